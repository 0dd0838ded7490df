/*
 * Shows a date dialog followed by a time dialog and reports the combined value as text. One
 * Calendar, seeded from the TextView's current text, supplies both dialogs' starting values and
 * then receives the picked fields before formatting.
 */
package com.calroria.blast.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object AppDatePicker {

    /**
     * 先选日期再选时间, 回调 "yyyy-MM-dd HH:mm"; 从 textView 里已有的时间开始, 没有则从现在开始。
     * 文字由调用方设置
     */
    fun showDateAndTimePicker(textView: TextView, onPicked: (datetime: String) -> Unit) {
        val context = textView.context
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val calendar = Calendar.getInstance()
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over instead of failing. A ParseException leaves the calendar at now.
            format.parse(textView.text.toString())?.let { calendar.time = it }
        } catch (e: Exception) {
            // 没有时间或格式不对, 从现在开始
        }
        // The time dialog opens only after a date is chosen, and cancelling either dialog calls
        // nothing. The month is 0-based in both DatePickerDialog and Calendar, so it passes
        // through unchanged.
        DatePickerDialog(context, { _, year, month, day ->
            TimePickerDialog(context, { _, hour, minute ->
                calendar.set(year, month, day, hour, minute)
                // Seconds and milliseconds keep the calendar's old values, but the pattern drops
                // them from the output.
                onPicked(format.format(calendar.time))
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
