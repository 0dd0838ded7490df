/*
 * Keeps the list of live Activities that BaseActivity adds itself to in onCreate and removes
 * itself from in onDestroy, so any screen can close one class of Activity or all of them.
 */
package com.calroria.blast.base

import android.app.Activity

/** 打开着的 Activity, BaseActivity 创建时加入、销毁时移除 */
object AppManager {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** 关闭某一类 Activity */
    @JvmStatic
    fun finishActivity(cls: Class<*>) {
        // The class must match exactly, so subclasses of cls are not finished.
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    /** 关闭全部 Activity */
    @JvmStatic
    fun finishAllActivity() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
