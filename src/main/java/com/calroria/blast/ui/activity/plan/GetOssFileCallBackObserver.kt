/*
 * Finishes a submit once the uploads are confirmed. For an edit of an existing server record it
 * appends the returned paths to the kept ones and updates; in any other case it creates the record
 * with the returned paths.
 */
package com.calroria.blast.ui.activity.plan

import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver

class GetOssFileCallBackObserver(private val activity: CycleXiaoGuoActivity) :
    RetrofitObserver<BaseResponse<List<String>>>(activity) {
    override fun onSuccess(response: BaseResponse<List<String>>) {
        if (0L != activity.recordId && activity.recordUpdate != 0) {
            //增量oss图片返回上传成功
            activity.pathUpdateList.addAll(response.data)//连同先前已经上传oss成功图片的path
            activity.updateEffectRecord(activity.pathUpdateList)
        } else {
            activity.createEffectRecord(response.data)
        }
    }
}
