/*
 * Handles the outcome of a phone-login request made from PhoneLoginFragment, and every callback
 * first dismisses that fragment. On success it stores the user's id, token, org id and permission
 * list through MMKVUtil and opens MainActivity; server-side and network failures are only
 * reported.
 */
package com.calroria.blast.ui.fragment.login

import android.content.Intent

import com.blankj.utilcode.util.GsonUtils
import com.calroria.blast.bean.UserBean
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.showToast
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.utils.MMKVUtil

class PhoneLoginObserver(private val fragment: PhoneLoginFragment) :
    RetrofitObserver<BaseResponse<UserBean>>(fragment) {
    override fun onSuccess(response: BaseResponse<UserBean>) {
        fragment.dismiss()
        MMKVUtil.encode("SP_KEY_USER_ID", response.data.id)
        MMKVUtil.encode("SP_KEY_TOKEN", response.data.token)
        MMKVUtil.encode("SP_KEY_ORG_ID", response.data.orgId)
        // The permission list is saved as a Gson JSON string, so readers must parse it back.
        MMKVUtil.encode("SP_KEY_PERMISSION",GsonUtils.toJson(response.data.permList))
        fragment.activity?.finish()
        // Starting MainActivity still works here because finish() only schedules the host activity
        // to close.
        fragment.startActivity(Intent(fragment.activity, MainActivity::class.java))
    }

    override fun onServiceError(response: BaseResponse<UserBean>) {
        fragment.dismiss()
        // Shows the server's own msg text as the toast.
        fragment.showToast(response.msg)
    }

    override fun onNetError(e: Throwable) {
        fragment.dismiss()
        ExceptionHandle.handleException(e)
    }
}
