package com.calroria.blast.net

/** 接口统一返回 {code, msg, data}, code 200 为成功 */
class BaseResponse<T>(val code: Int, val msg: String, val data: T)
