/*
 * Handles the answer to updateEffectRecord: success calls dismiss, shows a toast and closes the
 * screen; a service error only calls dismiss and keeps the form open; a network error saves the
 * form locally instead.
 */
package com.calroria.blast.ui.activity.plan

import com.calroria.blast.showToast
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle

class UpdateEffectRecordObserver(private val activity: CycleXiaoGuoActivity) :
    RetrofitObserver<BaseResponse<Any>>(activity) {
    override fun onSuccess(response: BaseResponse<Any>) {
        activity.dismiss()
        showToast(activity, "修改成功")
        activity.finish()
    }

    override fun onServiceError(response: BaseResponse<Any>) {
        activity.dismiss()
    }

    override fun onNetError(e: Throwable) {
        activity.dismiss()
        activity.insertLocalDB()
        ExceptionHandle.handleException(e)
    }
}
