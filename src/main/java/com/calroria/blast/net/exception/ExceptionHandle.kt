/*
 * Turns a failed request's Throwable into a Chinese message for display. handleException checks
 * the type in order. A timeout, a missing host or refused connection, an HTTP error status and a
 * parse failure each get their own text, and anything else is reported as unknown.
 */
package com.calroria.blast.net.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/** 把请求失败转成提示文字 */
class ExceptionHandle {
    companion object {
        fun handleException(e: Throwable): String {
            return when (e) {
                is SocketTimeoutException -> "网络连接超时"
                is UnknownHostException, is ConnectException -> "网络连接异常，请检查网络"
                is HttpException ->
                    if (e.code() == ErrorStatus.GO_LOGIN) "登录已过期，请重新登录"
                    else "服务器异常(" + e.code() + ")"
                is JsonParseException, is MalformedJsonException, is JSONException, is ParseException -> "数据解析异常"
                else -> "未知错误"
            }
        }
    }
}
