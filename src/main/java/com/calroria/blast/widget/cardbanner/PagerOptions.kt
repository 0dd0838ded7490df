/*
 * Holds BannerPager settings that are copied from a mutable Builder when build is called; every
 * Builder setter returns the Builder so calls can be chained.
 */
package com.calroria.blast.widget.cardbanner

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * BannerPager 的参数，尺寸都是 px。
 */
class PagerOptions private constructor(builder: Builder) {

    val pageTransformer: ViewPager.PageTransformer? = builder.pageTransformer
    val indicatorSize = builder.indicatorSize
    val pagePadding = builder.pagePadding
    val prePagerWidth = builder.prePagerWidth
    val indicatorVisibility = builder.indicatorVisibility
    val indicatorMarginBottom = builder.indicatorMarginBottom

    class Builder(context: Context) {
        internal var pageTransformer: ViewPager.PageTransformer? = null
        /**
         * The defaults are 6dp dots, a bottom margin of twice that size, no padding or peek width,
         * visible dots and no transformer.
         */
        internal var indicatorSize = (6 * context.resources.displayMetrics.density).toInt()
        internal var pagePadding = 0
        internal var prePagerWidth = 0
        internal var indicatorVisibility = View.VISIBLE
        /**
         * This is computed once from the default size, so a later setIndicatorSize call does not
         * change it.
         */
        internal var indicatorMarginBottom = indicatorSize * 2

        /** 切换效果 */
        fun setPageTransformer(transformer: ViewPager.PageTransformer) = apply { pageTransformer = transformer }

        /** 指示器圆点直径 */
        fun setIndicatorSize(size: Int) = apply { indicatorSize = size }

        /** 页与页之间的间隔 */
        fun setPagePadding(px: Int) = apply { pagePadding = px }

        /** 左右两侧露出的相邻页宽度 */
        fun setPrePagerWidth(px: Int) = apply { prePagerWidth = px }

        /** 指示器是否可见（View.VISIBLE / View.GONE） */
        fun setIndicatorVisibility(visibility: Int) = apply { indicatorVisibility = visibility }

        /** 指示器距底部的距离 */
        fun setIndicatorMarginBottom(marginBottom: Int) = apply { indicatorMarginBottom = marginBottom }

        /**
         * Each build takes a snapshot of the current values, so one builder can produce several
         * different options.
         */
        fun build() = PagerOptions(this)
    }
}
