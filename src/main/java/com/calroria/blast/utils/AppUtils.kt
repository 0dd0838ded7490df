/*
 * Reads this app's version code and version name from the PackageManager, and formats a count of
 * minutes as hours plus minutes.
 */
package com.calroria.blast.utils

import android.content.Context

object AppUtils {

    /** 版本号 versionCode */
    @Suppress("DEPRECATION")
    fun getVerCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /** 版本名 versionName */
    fun getVerName(context: Context): String {
        // A null versionName is returned as an empty string.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** 分钟数 -> "1小时30分钟" / "30分钟" */
    fun getHoursAndMinutesStr(minutes: Long): String {
        val hours = minutes / 60
        // For example, 90 gives hours 1 and remainder 30, which reads "1小时30分钟", and 45 reads
        // "45分钟". Zero or negative counts take the minutes-only branch.
        return if (hours > 0) "${hours}小时${minutes % 60}分钟" else "${minutes}分钟"
    }
}
