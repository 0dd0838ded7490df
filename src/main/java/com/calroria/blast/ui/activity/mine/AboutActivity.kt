/*
 * Fills the about screen with the version name, the app name and a fixed company footer. It also
 * makes two text rows open H5UrlActivity. Both rows share one click listener, onClick, which tells
 * them apart by view id and passes a bundle of type, title and url as intent extras.
 */
package com.calroria.blast.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.ui.activity.H5UrlActivity
import com.calroria.blast.utils.AppUtils
import android.os.Bundle

/**
 * Description : 关于
 */
class AboutActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        mTopBar.setTitle("关于")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        //版本
        val versionAbout: TextView = findViewById(R.id.version_about)
        // AppUtils.getVerName supplies the version string, which is prefixed with "Version ", for
        // example "Version 1.2".
        versionAbout.text = "Version " + AppUtils.getVerName(this)
        val nameAbout: TextView = findViewById(R.id.name_about)
        nameAbout.text = this.getString(R.string.app_name)
        val bottomAbout: TextView = findViewById(R.id.bottom_about)
        // The embedded \n characters split the footer into three lines inside one TextView.
        bottomAbout.text = "示例信息技术有限公司\ncopyright © 2020 exampleinfo\nAll Rigths Reserved"
        val serviceAgreementAbout: TextView = findViewById(R.id.service_agreement_about)
        // This activity is the listener for both agreement rows, so onClick must handle each
        // registered id.
        serviceAgreementAbout.setOnClickListener(this)
        val serviceAgreementAbout2: TextView = findViewById(R.id.service_agreement_about2)
        serviceAgreementAbout2.setOnClickListener(this)

    }

    override fun start() {
        initData()
    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {

    }


    /**
     * A view id that matches neither branch falls through the when and does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.service_agreement_about -> {//服务协议
                val bundle = Bundle()
                // Both branches send the same "type" value of -1. They differ in the title passed
                // along.
                bundle.putInt("type", -1)
                bundle.putString("title", "服务协议")
                bundle.putString("url", "https://legal.example/license.html")
                // The Intent is built on baseContext rather than the activity, and the bundle is
                // copied in with putExtras.
                startActivity(Intent(baseContext, H5UrlActivity::class.java).putExtras(bundle))
            }
            R.id.service_agreement_about2 -> {//隐私政策
                val bundle = Bundle()
                bundle.putInt("type", -1)
                bundle.putString("title", "隐私政策")
                bundle.putString("url", "https://legal.example/license.html")
                startActivity(Intent(baseContext, H5UrlActivity::class.java).putExtras(bundle))
            }

        }
    }
}
