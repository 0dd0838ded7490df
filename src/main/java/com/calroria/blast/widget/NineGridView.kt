/*
 * setUrlList adds, reuses or removes ImageView children to match up to nine URLs, binds each one
 * to Glide and to a preview click, and requests layout. onMeasure and onLayout both derive the
 * square cell from the current width through cellSize, so measured size and placement agree.
 */
package com.calroria.blast.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.calroria.blast.R
import com.calroria.blast.utils.glide.GlideUtils
import com.calroria.blast.utils.picture.ImagePreviewUtils

/**
 * 九宫格图片：最多九张，每行三张；只有一张时放大为两格宽。列表为空时隐藏。点击图片查看大图。
 */
class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    private val gap = (4 * resources.displayMetrics.density).toInt()

    fun setUrlList(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        val urls = list.take(9)
        // Existing children are reused, and views are removed only from the end, so a shorter list
        // keeps its first views.
        while (childCount > urls.size) removeViewAt(childCount - 1)
        while (childCount < urls.size) {
            addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
        }
        urls.forEachIndexed { i, url ->
            val image = getChildAt(i) as ImageView
            GlideUtils.showImageView(context, R.drawable.ic_image, url, image)
            // Each listener captures its own url, so every cell previews its own image.
            image.setOnClickListener { ImagePreviewUtils.largerView(context, url) }
        }
        requestLayout()
    }

    /** 格子边长：一行三格，只有一张图时占两格加间隔 */
    private fun cellSize(width: Int): Int {
        val cell = (width - paddingLeft - paddingRight - 2 * gap) / 3
        // At a width of 320 px, no padding and an 8 px gap, the cell is (320-16)/3 = 101 px, and a
        // single image gets 101*2+8 = 210 px.
        return if (childCount == 1) cell * 2 + gap else cell
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cell = cellSize(width)
        // This is the ceiling of count/3: 4 images give 2 rows and 0 images give 0 rows.
        val rows = (childCount + 2) / 3
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        val height = if (rows == 0) 0 else rows * cell + (rows - 1) * gap
        setMeasuredDimension(width, height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = cellSize(r - l)
        for (i in 0 until childCount) {
            val left = paddingLeft + (i % 3) * (cell + gap)
            val top = paddingTop + (i / 3) * (cell + gap)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }
}
