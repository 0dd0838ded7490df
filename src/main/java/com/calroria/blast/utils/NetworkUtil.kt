/*
 * Reports whether the device currently has an active network that is connected, using
 * ConnectivityManager's deprecated NetworkInfo API.
 */
package com.calroria.blast.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /** 当前是否有可用的网络连接 */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network activeNetworkInfo is null, and the == true comparison turns that
        // into false.
        return cm.activeNetworkInfo?.isConnected == true
    }
}
