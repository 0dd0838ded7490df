/*
 * Stacks an ImageView and a TextView as MATCH_PARENT children and keeps exactly one of them
 * visible, with setText and showImage switching between them. The circle drawable is the text's
 * background, so each setText call recolors it. onMeasure resolves the size and scales the text to
 * that size.
 */
package com.calroria.blast.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * 头像：GlideUtils.displayAvatar 把图片载入 imageView；没有图片时显示名字的第一个字，底色为圆形色块。
 * 未给定尺寸时为 40dp。
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val imageView = ImageView(context)
    private val textView = TextView(context)
    private val circle = GradientDrawable().apply { shape = GradientDrawable.OVAL }

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.background = circle
        textView.visibility = GONE
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** 显示名字的第一个字（颜色随这个字而定），隐藏图片 */
    fun setText(name: String?) {
        // Trims first so leading spaces never become the initial; a null name leaves the text
        // empty.
        val first = name?.trim()?.take(1) ?: ""
        textView.text = first
        // Unlike %, mod never gives a negative index for a negative hash code, so the index stays
        // in 0..4 and the same character always gets the same color.
        circle.setColor(COLORS[first.hashCode().mod(COLORS.size)])
        textView.visibility = VISIBLE
        imageView.visibility = GONE
    }

    /** 显示图片，隐藏文字 */
    fun showImage() {
        imageView.visibility = VISIBLE
        textView.visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val def = (40 * resources.displayMetrics.density).toInt()
        val w = resolveSize(def, widthMeasureSpec)
        val h = resolveSize(def, heightMeasureSpec)
        // The text is 45% of the shorter side: a default 40dp square at density 2 is 80 px, which
        // gives 36 px text.
        val textSize = minOf(w, h) * 0.45f
        if (textView.textSize != textSize) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // EXACTLY specs make both MATCH_PARENT children fill the resolved width and height.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
    }

    companion object {
        private val COLORS = intArrayOf(
            Color.rgb(0x42, 0x85, 0xF4), Color.rgb(0x34, 0xA8, 0x53),
            Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x8E, 0x24, 0xAA)
        )
    }
}
