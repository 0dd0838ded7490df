/*
 * Supplies a base screen that hosts a WebView under a top bar with a progress bar; subclasses load
 * content in getData and set up the bar in initTolBar. Links go to the WebView, except mailto and
 * tel, which go to the system. Both the top-bar back button and the hardware Back key step back
 * through web history before closing. showH5Info wraps an HTML fragment in a mobile-friendly page,
 * and the lifecycle overrides pause, resume and destroy the WebView along with the activity.
 */
package com.calroria.blast.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import kotlinx.android.synthetic.main.activity_h5.*

abstract class WebViewActivity : BaseActivity() {
    override fun start() {

    }

    override fun initView() {
        // Steps back through web history first and closes the screen only when no history is left.
        mTopBar.addLeftBackImageButton().setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        // initTolBar runs here and again in initData, so subclass versions must give the same
        // result when run twice.
        initTolBar()
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // The later call wins, leaving SCROLLBARS_INSIDE_OVERLAY in effect.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webView.isVerticalScrollBarEnabled = false
        val webSettings: WebSettings = webView.settings
        //启用JavaScript
        webSettings.javaScriptEnabled = true
        //设置自适应屏幕，两者合用
        webSettings.useWideViewPort = true //将图片调整到适合webView的大小
        webSettings.loadWithOverviewMode = true //缩放至屏幕的大小  
        webSettings.domStorageEnabled = true
        //设置 WebView 是否应该加载网络图片资源
        webSettings.blockNetworkImage = false
        webSettings.domStorageEnabled = true
        //布局方式  
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean { //处理mailto和tel
                // Returning true stops the WebView from loading mail and phone links and passes
                // them to whichever app handles ACTION_VIEW.
                return if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    true
                } else { //使WebView能够处理重定向到的url
                    false
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The page's own title replaces the bar title only when the activity title is
                // exactly "wap" and the page title is not empty.
                if ("wap" == title) {
                    if (!TextUtils.isEmpty(view.title)) {
                        mTopBar.setTitle(view.title)
                    }
                }
            }
        })
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // The bar is hidden when progress reaches 100; nothing here shows it again for
                // later page loads.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    override fun initData() {
        // Content loads after initView has configured the WebView, so subclass loads use these
        // settings.
        getData(webView)
        initTolBar()

    }

    override fun layoutId(): Int {
        return R.layout.activity_h5
    }

    abstract fun getData(webView: WebView)

    abstract fun initTolBar()

    abstract fun setShareIcon()
    /**
     * 显示H5文本信息
     */
    fun showH5Info(content: String) {
        // A null base URL leaves relative links and images in the fragment with no base to resolve
        // against.
        val data = getHtmlData(content)
        webView.loadDataWithBaseURL(null, "" + data, "text/html", "utf-8", null)
    }

    /**
     *
     * 说明：拼接H5样式
     */
    private fun getHtmlData(bodyHTML: String): String {
        // The viewport matches the device width with user zoom turned off, and the style caps
        // images at the screen width and wraps long words.
        val head =
            "<html><head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                    "<style>img{max-width: 100%; width:auto; height:auto;}" +
                    "body{word-wrap:break-word}</style>" +
                    "</head><body>"
        val end = "</body></html>"
        return head + bodyHTML + end
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Timers are resumed before destroy, so any pause left from WebView timers does not
        // outlive this screen.
        webView.resumeTimers()
        webView.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware Back key follows the same history-first rule as the top-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
