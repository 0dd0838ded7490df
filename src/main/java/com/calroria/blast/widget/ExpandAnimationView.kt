/*
 * Each main-button tap calls startAnimation, which flips expanded, flies every item out of or back
 * into the button, rotates the button, and then notifies the optional listener; tapping an item
 * reports its tag. The items are made once at construction and stacked above the button in a
 * vertical column.
 */
package com.calroria.blast.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 悬浮按钮：点击展开上方的 钻孔、装药、效果 三项（tag 即文字），再点收起。
 * 收起时三项不可见但仍占位，本身不消费点击，空白处的触摸交给下面的 View。
 */
class ExpandAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnExpandViewClickListener {
        fun onItemClick(tag: String)
        fun onExpand()
        fun onCollapse()
    }

    private val density = resources.displayMetrics.density
    private val items = ArrayList<TextView>()
    private val mainButton: TextView
    private var listener: OnExpandViewClickListener? = null
    private var expanded = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        for (tag in arrayOf("钻孔", "装药", "效果")) {
            val item = roundButton(tag, 14f, Color.rgb(0xFB, 0x8C, 0x00))
            item.tag = tag
            // Keeping the slot means the items' tops never move, and the shift computed in
            // startAnimation relies on that.
            item.visibility = INVISIBLE
            item.setOnClickListener { listener?.onItemClick(tag) }
            addView(item, LayoutParams(dp(48), dp(48)).apply { bottomMargin = dp(12) })
            items.add(item)
        }
        mainButton = roundButton("+", 28f, Color.rgb(0x42, 0x85, 0xF4))
        mainButton.setOnClickListener { startAnimation() }
        addView(mainButton, LayoutParams(dp(56), dp(56)))
    }

    fun setOnExpandViewClickListener(listener: OnExpandViewClickListener) {
        this.listener = listener
    }

    /** 展开与收起互相切换 */
    fun startAnimation() {
        expanded = !expanded
        for (item in items) {
            // 每一项从主按钮的位置飞出，收起时飞回
            val shift = (mainButton.top - item.top).toFloat()
            // Stops any unfinished animation; withEndAction runs only on a normal end, so a
            // collapse cut short by a new expand never hides the item.
            item.animate().cancel()
            if (expanded) {
                item.visibility = VISIBLE
                item.translationY = shift
                item.alpha = 0f
                item.animate().translationY(0f).alpha(1f).setDuration(DURATION).start()
            } else {
                item.animate().translationY(shift).alpha(0f).setDuration(DURATION)
                    .withEndAction { item.visibility = INVISIBLE }.start()
            }
        }
        // At 45 degrees the "+" turns into a cross while the menu is open.
        mainButton.animate().rotation(if (expanded) 45f else 0f).setDuration(DURATION).start()
        if (expanded) listener?.onExpand() else listener?.onCollapse()
    }

    private fun roundButton(text: String, textSizeSp: Float, color: Int) = TextView(context).apply {
        this.text = text
        textSize = textSizeSp
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    private fun dp(value: Int) = (value * density).toInt()

    companion object {
        private const val DURATION = 200L
    }
}
