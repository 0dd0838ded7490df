/*
 * Status page for a load in progress, drawn from layout_loading; its reload handler reports taps
 * as already handled.
 */
package com.calroria.blast.net.loadCallBack

import android.content.Context
import android.view.View
import com.calroria.blast.R
import com.kingja.loadsir.callback.Callback

/** 加载中 */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading

    // 加载中点击不重试
    override fun onReloadEvent(context: Context?, view: View?): Boolean = true
}
