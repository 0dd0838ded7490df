/*
 * ViewPager calls transformPage for each page as it scrolls; scaleY is interpolated linearly
 * between full height and MIN_SCALE by the distance from center, clamped to one page.
 */
package com.calroria.blast.widget.cardbanner

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

/**
 * 居中的页面原大，偏离中间的页面按偏离程度纵向缩小，最小 85%。
 */
class ScaleTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // ViewPager 给的位置把左侧 padding 也算在内，这里换算成相对居中页的偏移
        var offset = position
        val pager = page.parent as? ViewPager
        if (pager != null) {
            val clientWidth = pager.measuredWidth - pager.paddingLeft - pager.paddingRight
            // With a left padding of 60 and a content width of 240, the centered page arrives at
            // 0.25 and becomes 0.
            if (clientWidth > 0) offset -= pager.paddingLeft.toFloat() / clientWidth
        }
        // Half a page off center gives 0.85 + 0.15 * 0.5 = 0.925.
        page.scaleY = MIN_SCALE + (1 - MIN_SCALE) * (1 - min(abs(offset), 1f))
    }

    companion object {
        private const val MIN_SCALE = 0.85f
    }
}
