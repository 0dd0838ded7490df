/*
 * Click listeners for adapter items and item children that drop any repeat click arriving within
 * 500 ms of the last handled one.
 */
package com.calroria.blast.ext

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** 两次点击间隔(毫秒), 间隔内的再次点击不处理 */
private const val CLICK_INTERVAL = 500L

/** 防重复点击的 item 点击 */
fun BaseQuickAdapter<*, *>.setNbOnItemClickListener(
    action: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    // Each listener keeps its own lastTime in the closure, so item clicks and child clicks are
    // throttled separately. Example: clicks at 1000, 1300 and 1600 ms run the action at 1000 and
    // 1600 only.
    var lastTime = 0L
    setOnItemClickListener { adapter, view, position ->
        val now = System.currentTimeMillis()
        if (now - lastTime >= CLICK_INTERVAL) {
            lastTime = now
            action(adapter, view, position)
        }
    }
}

/** 防重复点击的 item 子控件点击 */
fun BaseQuickAdapter<*, *>.setNbOnItemChildClickListener(
    action: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    var lastTime = 0L
    setOnItemChildClickListener { adapter, view, position ->
        val now = System.currentTimeMillis()
        if (now - lastTime >= CLICK_INTERVAL) {
            lastTime = now
            action(adapter, view, position)
        }
    }
}
