/*
 * Carries the files and names of one upload through the request for upload URLs. The returned URLs
 * start ossPostStart, and a network error saves the form locally.
 */
package com.calroria.blast.ui.activity.plan

import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import java.io.File

class UpdateImagesObserver(
    private val activity: CycleXiaoGuoActivity,
    private val files: ArrayList<File>,
    private val fileNames: ArrayList<String>
) : RetrofitObserver<BaseResponse<List<String>>>(activity) {
    override fun onSuccess(response: BaseResponse<List<String>>) {
        // The URLs are matched to the files by index; an empty list starts no upload.
        if (response.data.isNotEmpty()) {
            activity.ossPostStart(response.data, files, fileNames)
        }
    }

    override fun onNetError(e: Throwable) {
        activity.dismiss()
        activity.insertLocalDB()
        ExceptionHandle.handleException(e)
    }
}
