/*
 * Lists the organisation's plan templates in a two-column grid and hands the tapped one back to
 * the caller. initView hides the embedded plan_topbar, sets the title, wires pull-to-refresh to
 * loadData and builds the grid. start shows the loading page and requests the templates for the
 * org id stored under "SP_KEY_ORG_ID". The answer refills baseList, which the adapter shares. A
 * tap finishes with RESULT_OK and the extras "id" and "name".
 */
package com.calroria.blast.ui.activity.plan

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.PlanBean
import com.calroria.blast.ext.LoadServiceInit
import com.calroria.blast.ext.setNbOnItemClickListener
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.net.loadCallBack.EmptyCallback
import com.calroria.blast.net.loadCallBack.ErrorCallback
import com.calroria.blast.net.loadCallBack.LoadingCallback
import com.calroria.blast.ui.adapter.plan.PlanAdapter
import com.calroria.blast.utils.MMKVUtil
import com.kingja.loadsir.core.LoadService
import kotlinx.android.synthetic.main.fragment_plan.*

/**
 * 选择方案模板
 */
class PlanChooseActivity : BaseActivity(), View.OnClickListener {

    // Moves between the loading, empty, error and success pages; its lambda calls initData again.
    lateinit var loadsir : LoadService<Any>
    // This same list instance is handed to PlanAdapter, and onSuccess clears and refills it in
    // place.
    var baseList = arrayListOf<PlanBean>() //数据list
    private val mAdapter: PlanAdapter by lazy { PlanAdapter(baseList) }

    override fun layoutId(): Int = R.layout.fragment_plan

    override fun initView() {
        loadsir = LoadServiceInit(refreshLayout) { initData() }

        plan_topbar.visibility = View.GONE
        getMTopBar().setTitle("选择方案模板")

        getMTopBar().addLeftBackImageButton().setOnClickListener{
            finish()
        }

        // 下拉刷新
        refreshLayout.setOnRefreshListener { loadData() }
        // All templates come in one response, so there is no paging.
        refreshLayout.setEnableLoadMore(false)

        initRecycler()

    }

    override fun start() {
        initData()
    }

    override fun initData() {
        loadsir.showCallback(LoadingCallback::class.java)
        loadData()
    }

    private fun initRecycler() {
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = GridLayoutManager(recycler.context, 2)
        recycler.adapter = mAdapter

        mAdapter.setNbOnItemClickListener { adapter, view, position ->
            val itemBean = adapter.getItem(position) as PlanBean
            // The caller receives the Long id of the template, asserted non-null, together with
            // its name.
            setResult(RESULT_OK, Intent().apply {
                putExtra("id",itemBean.id!!)
                putExtra("name",itemBean.name)
            })
            finish()
        }
    }

    private fun loadData() {
        ApiServerResponse.getInstence()
            .getOrgPlanTemplate(MMKVUtil.decodeLong("SP_KEY_ORG_ID")!!,object : RetrofitObserver<BaseResponse<List<PlanBean>>>(this) {
                /**
                 * 服务器请求成功，服务器没异常
                 * @param response BaseResponse<List<PlanBean>>
                 */
                override fun onSuccess(response: BaseResponse<List<PlanBean>>) {
                    // Each callback stops the refresh indicator first, whether the call came from
                    // pull-to-refresh or from initData.
                    dismissRefresh(refreshLayout)
                    mAdapter.setList(baseList.apply {
                        // The page is chosen from the new data before the list changes. An empty
                        // answer shows EmptyCallback and still clears the old items, while three
                        // items show the success page and a grid of three.
                        if(response.data.isNotEmpty()){
                            loadsir.showSuccess()
                        }else{
                            loadsir.showCallback(EmptyCallback::class.java)
                        }
                        clear()
                        addAll(response.data)
                    })
                }

                /**
                 * 服务器请求成功，但是服务器报错
                 * @param response BaseResponse<List<PlanBean>>
                 */
                override fun onServiceError(response: BaseResponse<List<PlanBean>>) {
                    dismissRefresh(refreshLayout)
                    // A service error shows the error page and leaves the previous items in
                    // baseList untouched.
                    loadsir.showCallback(ErrorCallback::class.java)
                }

                /**
                 * 服务器请求失败：throwable ->网络连接异常,404 ...
                 */
                override fun onNetError(e: Throwable) {
                    dismissRefresh(refreshLayout)
                    loadsir.showCallback(ErrorCallback::class.java)
                    ExceptionHandle.handleException(e)
                }
            })
    }

    // No view ids are matched, so clicks routed here do nothing.
    override fun onClick(v : View){
        when(v.id){

        }
    }
}
