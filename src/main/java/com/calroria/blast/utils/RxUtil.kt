/*
 * Returns a transformer for use with compose: subscribeOn runs the upstream work on the io pool,
 * and observeOn delivers every emission and terminal event on the main thread.
 */
package com.calroria.blast.utils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {
    /** 在 io 线程请求, 回到主线程处理结果 */
    @JvmStatic
    fun <T> rxObservableSchedulerHelper(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
