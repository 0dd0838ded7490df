/*
 * Binds editable drill-hole rows showing area name, 1-based row number, drill length, duration as
 * minutes and seconds, and speed as length over duration. Text changes in the length field go to
 * the OnEditListener given to setListener with the row's current position, and the speed cell is
 * then recomputed.
 */
package com.calroria.blast.ui.adapter.plan

import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.DrillHole
import com.calroria.blast.setTextChangeListener
import kotlin.math.roundToInt

class CycleAddAdapter(data: MutableList<DrillHole>?) :
    BaseQuickAdapter<DrillHole, BaseViewHolder>(R.layout.item_project_edit, data) {


    /**
     * Stays null until setListener is called, so edits made before then are not reported.
     */
    private var onEditListener: OnEditListener? = null

    override fun convert(holder: BaseViewHolder, item: DrillHole) {
        val planValueEt = holder.getView<TextView>(R.id.plan_valueEt)
        val valueEt = holder.getView<TextView>(R.id.valueEt)
        val percentageEt = holder.getView<EditText>(R.id.percentageEt)
        val speedEt = holder.getView<TextView>(R.id.speed)
        holder.setText(R.id.monthEt, item.areaName)
            .setText(R.id.plan_valueEt, "${(holder.adapterPosition + 1)}")
            .setText(R.id.percentageEt, if (item.drillLength != null) "${item.drillLength}" else "")
        var str = ""
            if (item.timeConsuming != null){
                str = getMinutesAndSeconds(item.timeConsuming!!)
            }
        valueEt.setText(str)
        // Both values must be present and above zero, so a zero duration never reaches the
        // division; for example 3.0 over 1.5 shows 2.00.
        if (item.drillLength != null && item.drillLength!! > 0
            &&
            item.timeConsuming != null && item.timeConsuming!! > 0
        ) {
            val result = item.drillLength!! / item.timeConsuming!!
            speedEt.text = String.format("%.2f", result)
        } else speedEt.text = ""

        // The position is read when the text changes rather than at bind time, and speed is
        // recomputed from the item's stored fields, not from the typed text.
        percentageEt.setTextChangeListener {
            this.onEditListener?.onSendDialog(it, holder.adapterPosition, 3)
            if (item.drillLength != null && item.drillLength!! > 0
                &&
                item.timeConsuming != null && item.timeConsuming!! > 0
            ) {
                val result = item.drillLength!! / item.timeConsuming!!
                speedEt.text = String.format("%.2f", result)
            } else speedEt.text = ""

        }

    }

    /**
     * Returns the adapter itself so the call can be chained after construction.
     */
    fun setListener(onEditListener: OnEditListener) = apply {
        this.onEditListener = onEditListener
    }

    interface OnEditListener {
        fun onSendDialog(editsString: String, adapterPosition: Int, type: Int)
    }


    private fun getMinutesAndSeconds(time: Double): String {
        //1.453868
        return try {
            // Treats the value as minutes: 1.453868 splits into "1" and "0.453868", 0.453868 × 60
            // rounds to 27, giving 1分27秒, and any parse failure yields an empty string.
            val frontStr = time.toString().split(".")[0]
            var backStr = time.toString().replaceFirst(frontStr, "0")
            // Seconds that round up to 60 carry into the minutes.
            val seconds = (backStr.toDouble() * 60).roundToInt()
            (frontStr.toInt() + seconds / 60).toString() + "分" + seconds % 60 + "秒"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }
}
