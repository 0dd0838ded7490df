/*
 * Supplies WorkManager constraints that hold queued work until a network connection exists.
 */
package com.calroria.blast.work

import androidx.work.Constraints
import androidx.work.NetworkType

/**
 * 耗时操作相关逻辑工具类
 */
object WorkUtil {

    fun getConstraints(): Constraints {
        // Any connected network qualifies, whether metered or not.
        return Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    }
}
