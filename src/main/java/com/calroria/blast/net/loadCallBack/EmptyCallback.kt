/*
 * Status page shown when a load returns no data, drawn from layout_empty.
 */
package com.calroria.blast.net.loadCallBack

import com.calroria.blast.R
import com.kingja.loadsir.callback.Callback

/** 暂无数据, 点击重试 */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_empty
}
