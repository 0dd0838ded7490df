/*
 * Shows a dialog with two document links and decline or accept buttons. Each link opens
 * H5UrlActivity with a type, a title and a url in the extras, and leaves the dialog open
 * underneath. Declining closes both the dialog and the host activity. Accepting notifies the
 * listener first and then dismisses, so setListener must be called before the user can press
 * accept.
 */
package com.calroria.blast.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.calroria.blast.R
import com.calroria.blast.ui.activity.H5UrlActivity

class SplashDialog(var activity: Activity) : Dialog(activity, R.style.dialog_d) {

    private var onButtonListener: OnButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_main)
        val window = this.window!!
        window.getAttributes().gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.url_1).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", -1)
            bundle.putString("title", "服务协议")
            bundle.putString("url", "https://blast.example/license.html")
            activity.startActivity(Intent(activity, H5UrlActivity::class.java).putExtras(bundle))
        }

        findViewById<TextView>(R.id.url_2).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", -1)
            bundle.putString("title", "隐私政策")
            bundle.putString("url", "https://blast.example/license.html")
            activity.startActivity(Intent(activity, H5UrlActivity::class.java).putExtras(bundle))
        }

        findViewById<TextView>(R.id.btn1).setOnClickListener {
            // Dismissing before finish keeps the dialog from outliving the activity window it is
            // attached to.
            dismiss()
            activity.finish()
        }

        findViewById<TextView>(R.id.btn2).setOnClickListener {
            // The listener runs before dismiss, so it acts while the dialog is still showing.
            onButtonListener!!.onSendDialog()
            dismiss()
        }

    }

    fun setListener(onButtonListener: OnButtonListener): SplashDialog {
        this.onButtonListener=onButtonListener
        return this
    }

    interface OnButtonListener{
        fun onSendDialog()
    }

}
