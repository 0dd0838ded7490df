/*
 * setPagerOptions stores the options and applies padding, page margin and transformer. setPages
 * wraps the list in an adapter that calls creator for every page instantiated, and dispatchDraw
 * reads the stored options to paint the dots, so no dots appear before setPagerOptions is called.
 * The click listener is looked up at click time, so it can be set before or after setPages.
 */
package com.calroria.blast.widget.cardbanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calroria.blast.widget.cardbanner.holder.ViewHolder

/**
 * 卡片式轮播：当前页居中，左右露出相邻页的一部分（PagerOptions.prePagerWidth），
 * 每页由 setPages 的 creator 生成的 ViewHolder 绑定数据。
 */
class BannerPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var options: PagerOptions? = null
    private var onItemClick: ((View, Int) -> Unit)? = null
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPagerOptions(options: PagerOptions): BannerPager<T> {
        this.options = options
        // 两侧 padding = 露出宽度 + 间隔，页间距 = 间隔，相邻页正好露出 prePagerWidth
        val side = options.prePagerWidth + options.pagePadding
        setPadding(side, paddingTop, side, paddingBottom)
        // Without this, children would be clipped at the padding and the neighbouring pages would
        // not show.
        clipToPadding = false
        pageMargin = options.pagePadding
        setPageTransformer(false, options.pageTransformer)
        return this
    }

    fun setPages(list: List<T>, creator: () -> ViewHolder<T>) {
        adapter = object : PagerAdapter() {
            override fun getCount() = list.size

            // Each page is keyed by its own view, which instantiateItem returns.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // A new holder and view are made whenever a page is instantiated; destroyItem only
                // removes the view.
                val holder = creator()
                val view = holder.itemView
                holder.onBindView(view, list[position], position)
                view.setOnClickListener { onItemClick?.invoke(it, position) }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
    }

    fun setOnItemClickListener(listener: (view: View, position: Int) -> Unit) {
        onItemClick = listener
    }

    /** 底部居中的圆点指示器，当前页为白色 */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val o = options ?: return
        val count = adapter?.count ?: 0
        if (o.indicatorVisibility != View.VISIBLE || count < 2) return
        val radius = o.indicatorSize / 2f
        val step = o.indicatorSize * 2f
        // scrollX keeps the dots fixed on screen while the canvas scrolls. With 6 px dots and 3
        // pages, the step is 12 and the row spans 24 px, centered on the width.
        val startX = scrollX + (width - step * (count - 1)) / 2f
        val y = height - o.indicatorMarginBottom - radius
        for (i in 0 until count) {
            dotPaint.color = if (i == currentItem) Color.WHITE else Color.GRAY
            canvas.drawCircle(startX + i * step, y, radius, dotPaint)
        }
    }
}
