/*
 * Status page shown when a load fails, drawn from layout_error.
 */
package com.calroria.blast.net.loadCallBack

import com.calroria.blast.R
import com.kingja.loadsir.callback.Callback

/** 加载失败, 点击重试 */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error
}
