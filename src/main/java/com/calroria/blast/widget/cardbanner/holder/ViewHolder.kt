/*
 * BannerPager makes a fresh holder through its creator for each page it instantiates and calls
 * onBindView with itemView itself as view.
 */
package com.calroria.blast.widget.cardbanner.holder

import android.view.View

/**
 * BannerPager 的一页：itemView 为页面，onBindView 填入该页的数据。
 */
abstract class ViewHolder<T>(val itemView: View) {

    abstract fun onBindView(view: View, data: T, position: Int)
}
