/*
 * Small helpers shared by screens: toasts from a Context or a Fragment, an empty request-parameter
 * map, joining strings with the Chinese enumeration comma, and an EditText listener that reports
 * only the finished text.
 */
package com.calroria.blast

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment

fun showToast(context: Context, msg: String?) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

// 与上面的 showToast(context, msg) 在 JVM 上同签名, 换个名字
@JvmName("contextShowToast")
fun Context.showToast(msg: String?) {
    showToast(this, msg)
}

fun Fragment.showToast(msg: String?) {
    // When the Fragment is not attached, activity is null and no toast is shown.
    activity?.let { showToast(it, msg) }
}

/** 请求参数的公共部分, 调用方再往里加自己的参数 */
@Suppress("UNUSED_PARAMETER")
fun getCommonMap(context: Context): HashMap<String, Any> {
    return HashMap()
}

/** ["a", "b"] -> "a、b" */
fun List<String>.listSplitStr(): String {
    return joinToString("、")
}

/** 文字改变后回调当前文字 */
fun EditText.setTextChangeListener(afterChanged: (text: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Calling toString() on a null Editable yields the string "null", not an empty string.
            afterChanged(s.toString())
        }
    })
}
