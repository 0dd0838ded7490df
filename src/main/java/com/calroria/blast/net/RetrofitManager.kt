/*
 * Lazily builds a single ApiService on first access to service. The base URL comes from the
 * base_url string resource through App.context, so App.onCreate must have run first. Requests
 * carry a token header and time out after 15 seconds for connect, read and write each; Gson parses
 * responses and RxJava 2 types carry them.
 */
package com.calroria.blast.net

import com.calroria.blast.App
import com.calroria.blast.R
import com.calroria.blast.api.ApiService
import com.calroria.blast.utils.MMKVUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {

    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(App.context.getString(R.string.base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(tokenInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /** 每个请求带上登录后保存的 token */
    private val tokenInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .header("token", MMKVUtil.decodeString("SP_KEY_TOKEN") ?: "")
            .build()
        // The token is read on every request, so a token saved after login applies without
        // rebuilding the client; when none is stored, the header is sent empty.
        chain.proceed(request)
    }
}
