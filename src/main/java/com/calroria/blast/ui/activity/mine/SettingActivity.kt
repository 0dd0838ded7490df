/*
 * Lists the settings entries: change password, about, clear cache and logout. Each entry is routed
 * through one onClick by view id. Logout always ends in goLogin, whether the server call succeeds,
 * returns an error or fails on the network. goLogin wipes local storage, closes all activities and
 * opens LoginActivity.
 */
package com.calroria.blast.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.CleanUtils
import com.calroria.blast.R
import com.calroria.blast.base.AppManager
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.showToast
import com.calroria.blast.ui.activity.LoginActivity
import com.calroria.blast.utils.MMKVUtil

/**
 * Description : 设置
 */
class SettingActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        mTopBar.setTitle("设置")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.pwdLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.aboutLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.cacheLay).setOnClickListener(this)
        // Logout is a TextView, but it shares the same listener as the three row layouts.
        findViewById<TextView>(R.id.logout).setOnClickListener(this)
    }

    override fun start() {
        initData()
    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pwdLay -> {
                //修改密码
                startActivity(Intent(this, PwdActivity::class.java))
            }
            R.id.aboutLay -> {
                //关于
                startActivity(
                    Intent(this, AboutActivity::class.java)
                )
            }
            R.id.cacheLay -> {
                //清除缓存
                CleanUtils.cleanInternalCache()
                showToast(this, "清除成功")
            }
            R.id.logout -> {
                logout()
            }
        }
    }

    /**
     * Every outcome of the logout call leads to goLogin, so the local session is cleared even when
     * the server rejects the request or is unreachable.
     */
    private fun logout() {
        ApiServerResponse.getInstence().logout(object :
            RetrofitObserver<BaseResponse<Any>>(this@SettingActivity) {
            override fun onSuccess(response: BaseResponse<Any>) {
                goLogin()
            }

            // The server's msg is shown first, and then the user is sent to login anyway.
            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@SettingActivity, response.msg)
                goLogin()

            }

            override fun onNetError(e: Throwable) {
                // goLogin runs before handleException, so any error reporting happens after
                // navigation has begun.
                goLogin()
                ExceptionHandle.handleException(e)
            }
        })
    }

    fun goLogin() {
        // clearAll must come before the encode call. In the reverse order, the
        // "SP_KEY_SHOW_FIRST_DIALOG" flag would be wiped along with everything else.
        MMKVUtil.clearAll()
        MMKVUtil.encode("SP_KEY_SHOW_FIRST_DIALOG", true)
        // All activities are finished first, so LoginActivity starts as the only screen; the
        // Intent is built on baseContext.
        AppManager.finishAllActivity()
        startActivity(Intent(baseContext, LoginActivity::class.java))
    }
}
