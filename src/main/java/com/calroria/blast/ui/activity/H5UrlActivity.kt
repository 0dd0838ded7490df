/*
 * Web view screen configured entirely by launch extras: getData reads type, title, url and
 * content, puts the title in the top bar, then decides what the web view shows.
 */
package com.calroria.blast.ui.activity

import android.webkit.WebView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class H5UrlActivity : WebViewActivity() {

    private var type = 0
    private var title = ""
    private var url = ""
    private var content = ""
    private var timeStr = 0
    private var isCollection = false
    private var rightButton: QMUIAlphaImageButton? = null

    override fun setShareIcon() {}

    override fun initTolBar() {}

    override fun getData(webView: WebView) {
        val extras = intent.extras
        if (extras != null) {
            type = extras.getInt("type", 0)
            title = extras.getString("title", "")
            url = extras.getString("url", "")
            content = extras.getString("content", "")
            mTopBar.setTitle(title)
            // Type 0 renders the content text through showH5Info and type -1 loads the url; any
            // other type, or missing extras, leaves the web view untouched.
            when (type) {
                0 ->
                    showH5Info(content)
                -1 ->
                    webView.loadUrl(url)
            }
        }
    }
}
