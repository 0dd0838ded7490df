/*
 * Logs in with phone and password. The button rejects blank fields, then posts both values. On
 * success it stores the returned user id, token, org id and permission list through MMKVUtil,
 * finishes the host activity and opens MainActivity. Service and network failures close the
 * loading dialog and report the error without storing anything.
 */
package com.calroria.blast.ui.fragment.login

import android.content.Intent

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseFragment
import com.calroria.blast.bean.UserBean
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.showToast
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.utils.MMKVUtil

import kotlinx.android.synthetic.main.fragment_account_login.*

/**
 * 账号密码登录
 */
class AccountLoginFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_login
    }

    override fun initView() {
        account_login_btn.setOnClickListener {
            // isTrimEmpty rejects blank input, but the untrimmed text is what gets sent.
            if (StringUtils.isTrimEmpty(account_phone.text.toString())) {
                showToast("请输入账号")
                return@setOnClickListener
            }
            if (StringUtils.isTrimEmpty(account_password.text.toString())) {
                showToast("请输入密码")
                return@setOnClickListener
            }
            login()
        }
    }

    override fun lazyLoad() {

    }

    /**
     * PhoneLoginObserver only takes a PhoneLoginFragment, so the same session handling is
     * repeated here.
     */
    private fun login() {
        showLoading()
        val map = hashMapOf<String, Any>(
            "phone" to account_phone.text.toString(),
            "password" to account_password.text.toString()
        )
        // Each callback starts with dismiss(), so the loading dialog opened by showLoading closes
        // on every outcome handled here.
        ApiServerResponse.getInstence().login(map,
            object : RetrofitObserver<BaseResponse<UserBean>>(this) {
                override fun onSuccess(response: BaseResponse<UserBean>) {
                    dismiss()
                    // MMKVUtil.encode removes the key when the value is null, and it writes only
                    // String, Long or Boolean values.
                    MMKVUtil.encode("SP_KEY_USER_ID", response.data.id)
                    MMKVUtil.encode("SP_KEY_TOKEN", response.data.token)
                    MMKVUtil.encode("SP_KEY_ORG_ID", response.data.orgId)
                    // The permission list is stored as a JSON string, since MMKVUtil keeps only
                    // strings, longs and booleans.
                    MMKVUtil.encode("SP_KEY_PERMISSION", GsonUtils.toJson(response.data.permList))
                    // finish() only schedules the close, so the fragment is still attached when
                    // startActivity runs on the next line.
                    activity?.finish()
                    startActivity(Intent(activity, MainActivity::class.java))
                }

                override fun onServiceError(response: BaseResponse<UserBean>) {
                    dismiss()
                    showToast(response.msg)
                }

                override fun onNetError(e: Throwable) {
                    dismiss()
                    // Network failures go to ExceptionHandle, not to a toast with response.msg as
                    // service errors do.
                    ExceptionHandle.handleException(e)
                }
            })
    }
}
