/*
 * Wraps MMKV's default instance, with one write method that dispatches on the value's type and
 * typed read methods.
 */
package com.calroria.blast.utils

import com.tencent.mmkv.MMKV

/** 键值存储; 没有的键读出 "" / 0 / false */
object MMKVUtil {

    private val kv: MMKV
        get() = MMKV.defaultMMKV()!!

    fun encode(key: String, value: Any?) {
        // A value of any other type, such as an Int or a Double, matches no branch and nothing is
        // written, so an Int 5 is not stored as a Long.
        when (value) {
            null -> kv.removeValueForKey(key)
            is String -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
        }
    }

    /**
     * The return types are nullable, but each read passes a default value for missing keys.
     */
    fun decodeString(key: String): String? = kv.decodeString(key, "")

    fun decodeLong(key: String): Long? = kv.decodeLong(key, 0L)

    fun decodeBoolean(key: String): Boolean? = kv.decodeBool(key, false)

    fun removeKey(key: String) {
        kv.removeValueForKey(key)
    }

    fun clearAll() {
        kv.clearAll()
    }
}
