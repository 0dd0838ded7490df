/*
 * Binds read-only drill-hole rows with area name, 1-based row number, drill length, duration as
 * minutes and seconds, and a speed derived from length and duration. The duration text comes from
 * a local getMinutesAndSeconds that formats the same way as the editable rows.
 */
package com.calroria.blast.ui.adapter.plan

import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.DrillHole
import kotlin.math.roundToInt

class CycleListAdapter(data: MutableList<DrillHole>?) :
    BaseQuickAdapter<DrillHole, BaseViewHolder>(R.layout.item_project_plan, data) {


    override fun convert(holder: BaseViewHolder, item: DrillHole) {
        // ObjectUtils.isEmpty counts null as empty, so a missing length or speed leaves its cell
        // blank.
        holder.setText(R.id.month, item.areaName)
            .setText(R.id.plan_value, "${(holder.adapterPosition + 1)}")
            .setText(
                R.id.percentage,
                if (!ObjectUtils.isEmpty(item.drillLength)) "${item.drillLength}" else ""
            )
            .setText(
                R.id.speed,
                if (!ObjectUtils.isEmpty(item.drillSpeed)) "${item.drillSpeed}" else ""
            )

        val speed: TextView = holder.getView(R.id.speed)
        val value: TextView = holder.getView(R.id.value)



        var str = ""
        if (item.timeConsuming != null){
            str = getMinutesAndSeconds(item.timeConsuming!!)
        }
        value.setText(str)


        // This overwrites the drillSpeed text set above with length divided by a positive duration,
        // formatted to two decimals.
        if (!ObjectUtils.isEmpty(item.drillLength) && !ObjectUtils.isEmpty(item.timeConsuming)
            && item.timeConsuming!! > 0
        ) {
            // Unlike the editable rows, a zero length passes the check: 0.0 over 2.0 shows 0.00;
            // only the duration must be above zero.
            val result = item.drillLength!! / item.timeConsuming!!
            speed.text = String.format("%.2f", result)
        } else speed.text = ""


    }

    private fun getMinutesAndSeconds(time: Double): String {
        //1.453868
        return try {
            // For 2.995 the fraction 0.995 × 60 rounds to 60, so 60 / 60 adds one minute and 60 %
            // 60 leaves 0, giving 3分0秒; a parse failure is caught and yields an empty string.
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
