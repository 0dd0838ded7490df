/*
 * Sets up process-wide libraries once, when the application starts and before any Activity runs.
 * onCreate first stores the application context in the companion. Code that has no Context of its
 * own, such as RetrofitManager's base URL lookup, reads it from there. MMKV and Utils are
 * initialised next. Then the LoadSir status pages and the SmartRefreshLayout header and footer
 * factories are registered as defaults for later layouts.
 */
package com.calroria.blast

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.calroria.blast.net.loadCallBack.EmptyCallback
import com.calroria.blast.net.loadCallBack.ErrorCallback
import com.calroria.blast.net.loadCallBack.LoadingCallback
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV

class App : Application() {

    companion object {
        /** 全局 Application context */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        MMKV.initialize(this)
        Utils.init(this)
        // 页面状态: 加载中 / 空数据 / 加载失败, 不设默认页
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(ErrorCallback())
            .commit()
        // 下拉刷新头和上拉加载尾; 没有它们 SmartRefreshLayout 既不能下拉刷新也不能加载更多
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }
}
