/*
 * Handles the reply to a password change sent from ForgotPwdActivity. On success it shows a toast,
 * calls dismiss, closes any open PwdActivity through AppManager and finishes the forgot-password
 * screen. On a network error it calls dismiss and hands the throwable to ExceptionHandle.
 */
package com.calroria.blast.ui.activity.mine

import com.calroria.blast.base.AppManager
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.showToast

class ForgotPasswordObserver(private val activity: ForgotPwdActivity) :
    RetrofitObserver<BaseResponse<Any>>(activity) {
    override fun onSuccess(response: BaseResponse<Any>) {
        showToast(activity, "修改成功")
        activity.dismiss()
        AppManager.finishActivity(PwdActivity::class.java)
        activity.finish()
    }

    override fun onNetError(e: Throwable) {
        activity.dismiss()
        ExceptionHandle.handleException(e)
    }
}
