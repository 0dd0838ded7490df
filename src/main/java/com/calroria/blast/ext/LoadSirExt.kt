/*
 * Registers a view with the default LoadSir setup from App and calls retry when a status page that
 * allows reloading is tapped.
 */
package com.calroria.blast.ext

import android.view.View
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

/** 用 LoadSir 包住 view, 点击空/错误页时回调 retry */
@Suppress("UNCHECKED_CAST")
fun LoadServiceInit(view: View, retry: () -> Unit): LoadService<Any> {
    return LoadSir.getDefault().register(view) { retry() } as LoadService<Any>
}
