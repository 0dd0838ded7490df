/*
 * Shows one plan template, picked by the long extra "id", as four text lines and four images that
 * open a larger preview when tapped. initView wraps nestScroll in a load-state service and reads
 * the id, and start calls initData. initData shows the loading state and calls loadData, which
 * works on a plain thread. loadData first paints the cached database row, if there is one. When
 * the network is available it then asks the server, paints the answer over the cached row and
 * stores it under planId.
 */
package com.calroria.blast.ui.activity.plan

import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.PlanTemplateBean
import com.calroria.blast.ext.LoadServiceInit
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.net.loadCallBack.ErrorCallback
import com.calroria.blast.net.loadCallBack.LoadingCallback
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.showToast
import com.calroria.blast.utils.NetworkUtil
import com.calroria.blast.utils.glide.GlideUtils
import com.calroria.blast.utils.picture.ImagePreviewUtils
import com.kingja.loadsir.core.LoadService
import kotlinx.android.synthetic.main.activity_plan.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlanActivity : BaseActivity(), View.OnClickListener {

    /**
     * Wraps nestScroll; the lambda given to LoadServiceInit calls initData again. Its state is
     * switched both from runOnUiThread blocks and from the request callbacks.
     */
    lateinit var loadsir : LoadService<Any>
    /**
     * Stays 0 when the activity starts without extras; this value is both the cache key and the
     * request parameter.
     */
    var planId : Long = 0

    override fun layoutId(): Int = R.layout.activity_plan

    override fun initView() {
        loadsir = LoadServiceInit(nestScroll) { initData() }

        intent.extras?.let {
            planId = it.getLong("id")
        }
        getMTopBar().addLeftBackImageButton().setOnClickListener{
            finish()
        }
    }

    override fun start() {
        initData()
    }

    override fun initData() {
        loadsir.showCallback(LoadingCallback::class.java)
        loadData()
    }

    /**
     * The cache path and the network path both call this on the UI thread, so it can run twice;
     * each call overwrites the texts and replaces the click listeners, so the last data wins. For
     * example, holesCount 120 gives "炮孔总数：120个".
     */
    fun initCycleInfo(planTemplate: PlanTemplateBean) {
        getMTopBar().setTitle(planTemplate.name)
        tip1.text = "施工工法：" + planTemplate.excavationMethod1
        tip2.text = "台式架：" + planTemplate.trolleyType
        tip3.text = "炮孔总数：" + planTemplate.holesCount + "个"
        tip4.text = "装药总量：" + planTemplate.charge + "kg"

        GlideUtils.showImageView(baseContext,R.drawable.ic_image,planTemplate.holeImage,image1)
        GlideUtils.showImageView(baseContext,R.drawable.ic_image,planTemplate.sectionImage,image1_1)
        GlideUtils.showImageView(baseContext,R.drawable.ic_image,planTemplate.detonateImage,image2)
        GlideUtils.showImageView(baseContext,R.drawable.ic_image,planTemplate.outlineImage,image3)

        image1.setOnClickListener {
            // Appending "" hands largerView a non-null String; a null path becomes the text
            // "null".
            ImagePreviewUtils.largerView(this,planTemplate.holeImage + "")
        }

        image1_1.setOnClickListener {
            ImagePreviewUtils.largerView(this,planTemplate.sectionImage + "")
        }

        image2.setOnClickListener {
            ImagePreviewUtils.largerView(this,planTemplate.detonateImage + "")
        }

        image3.setOnClickListener {
            ImagePreviewUtils.largerView(this,planTemplate.outlineImage + "")
        }
    }

    private fun loadData() {
        // The cache query runs on this plain thread, and every view change is posted back with
        // runOnUiThread.
        Thread {
            if (NetworkUtil.isNetworkAvailable(baseContext)) {
                // 先加载离线数据
                loadDataLocal()
                // Starts only after any cached repaint has been posted, so the server answer
                // paints over the cached data.
                loadDataNet()
            } else {
                // 无网络时加载离线数据; without a cached row there is nothing to wait for
                loadDataLocal()
                ThreadUtils.runOnUiThread { loadsir.showSuccess() }
            }
        }.start()
    }

    private fun loadDataLocal() {
        // Returns null when nothing has been stored for planId yet.
        val dao = PmpDataBase.getInstance(baseContext).planDao()
        val item = dao.getPlanTemplate(planId)
        // A plan with no cached row leaves the views untouched and the loading state stays until
        // the request answers (offline, loadData ends it).
        item?.let {
            ThreadUtils.runOnUiThread {
                initCycleInfo(it)
                loadsir.showSuccess()
            }
        }
    }


    private fun loadDataNet() {
        ApiServerResponse.getInstence()
            .getPlanTemplate(planId,object : RetrofitObserver<BaseResponse<PlanTemplateBean>>(this) {
                override fun onSuccess(response: BaseResponse<PlanTemplateBean>) {
                    loadsir.showSuccess()
                    initCycleInfo(response.data)
                    // Setting planId on the answer lets loadDataLocal find this row again by the
                    // same id; the insert runs in a coroutine off the calling thread.
                    GlobalScope.launch {
                        response.data.planId = planId
                        PmpDataBase.getInstance(baseContext).planDao()
                            .insertPlanTemplate(response.data)
                    }
                }
                override fun onServiceError(response: BaseResponse<PlanTemplateBean>) {
                    showToast(this@PlanActivity, response.msg)
                    // A server-side error replaces any cached content with the error page.
                    loadsir.showCallback(ErrorCallback::class.java)
                }

                override fun onNetError(e: Throwable) {
                    // Showing success keeps any content painted from the cache visible; with no
                    // cached row the views stay empty.
                    loadsir.showSuccess()
                    ExceptionHandle.handleException(e)
                }
            })
    }

    /**
     * No view ids are matched, so clicks routed here do nothing.
     */
    override fun onClick(v : View){
        when(v.id){

        }
    }
}
