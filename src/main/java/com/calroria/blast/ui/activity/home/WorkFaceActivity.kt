/*
 * Shows the plans of one work face directory as a paged list, falling back to plans cached in a
 * Room table, and lets users with a matching permission edit the face's worker and rig counts or
 * add a plan. initView reads the directory id, title and counts from the intent extras, wires
 * refresh, load-more and item clicks, then checks stored permissions. start and initData reset to
 * page 1, show the loading view and call loadData, which picks the cache, the server or both on a
 * background thread. A first server page replaces both the shown list and the cached rows.
 * CURRENT_PAGE is shared by the listeners and callbacks, which step it up and back.
 */
package com.calroria.blast.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.OrgPlanBean
import com.calroria.blast.bean.PermissionBean
import com.calroria.blast.bean.PlanPageBean
import com.calroria.blast.bean.UserBean
import com.calroria.blast.ext.LoadServiceInit
import com.calroria.blast.ext.setNbOnItemClickListener
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.net.loadCallBack.EmptyCallback
import com.calroria.blast.net.loadCallBack.ErrorCallback
import com.calroria.blast.net.loadCallBack.LoadingCallback
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.ui.activity.plan.CycleActivity
import com.calroria.blast.ui.adapter.home.WorkFaceAdapter
import com.calroria.blast.ui.dialog.WorkEditDialog
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.NetworkUtil
import com.kingja.loadsir.core.LoadService
import kotlinx.android.synthetic.main.activity_work_face.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Receives the edit dialog's new counts through onRefresh.
 */
class WorkFaceActivity : BaseActivity(), WorkEditDialog.OnButtonListener {

    lateinit var loadsir: LoadService<Any>
    /**
     * Rows handed to the adapter; loadDataLocal replaces it with the cached rows, and a first
     * server page clears it and refills it with that page.
     */
    var baseList = arrayListOf<OrgPlanBean>()
    val mAdapter: WorkFaceAdapter by lazy { WorkFaceAdapter(baseList) }

    /**
     * Set when opening the add screen so that coming back to this activity reloads from page 1
     * once.
     */
    private var isResume = false

    private var dirId = 0L
    private var name = ""
    private var workersNumber = 0
    private var rigsNumber = 0

    override fun layoutId(): Int = R.layout.activity_work_face

    override fun initView() {
        // Retrying from the load-state views reruns initData.
        loadsir = LoadServiceInit(refreshLayout) { initData() }

        intent.extras?.let {
            this.dirId = it.getLong("id")
            // A missing name becomes the text "null", because toString is called on a nullable
            // value.
            this.name = it.getString("name").toString()
            this.workersNumber = it.getInt("workersNumber")
            this.rigsNumber = it.getInt("rigsNumber")
        }
        mTopBar.setTitle(name)
        content.text = "工人数量：$workersNumber    钻机数量：$rigsNumber"
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Pull-to-refresh always asks for page 1 again.
        refreshLayout.setOnRefreshListener { refresh ->
            CURRENT_PAGE = 1
            loadData()
        }
        // Load-more advances the page before loading; loadData and onNetError step it back if the
        // request is skipped offline or fails.
        refreshLayout.setOnLoadMoreListener { load ->
            CURRENT_PAGE++
            loadData()
        }

        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter
        mAdapter.setNbOnItemClickListener { adapter, view, position ->
            var item = adapter.getItem(position) as OrgPlanBean

            val bundle = Bundle()
            // Every listed plan must have an id, since !! throws otherwise.
            bundle.putLong("planId", item.id!!)
            bundle.putString("cycleName", item.name)
            startActivity(
                Intent(
                    this,
                    CycleActivity::class.java
                ).putExtras(bundle)
            )
        }

        workFaceEdit.setOnClickListener {
            val editDialog = WorkEditDialog(this, dirId, workersNumber, rigsNumber)
            editDialog.setListener(this)
            editDialog.show()
        }

        workFaceAdd.setOnClickListener {
            isResume = true
            val bundle = Bundle()
            bundle.putLong("dirId", dirId)
            startActivity(
                Intent(
                    baseContext,
                    WorkFaceAddActivity::class.java
                ).putExtras(
                    bundle
                )
            )
        }

        // The edit and add buttons appear only if the stored permission JSON holds a permission
        // whose code is CYCLE or USER; an empty, "null" or unparsable value, or no match, leaves
        // them as the layout sets them.
        try {
            var data = MMKVUtil.decodeString("SP_KEY_PERMISSION")
            if (data != null && data != "" && data != "null") {
                var permissionList: ArrayList<PermissionBean> = GsonUtils.fromJson(
                    data,
                    GsonUtils.getListType(PermissionBean::class.java)
                )
                if (permissionList.isNotEmpty()) {
                    for (permission in permissionList) {
                        if (permission.code == UserBean.CYCLE || permission.code == UserBean.USER) {
                            workFaceEdit.visibility = View.VISIBLE
                            workFaceAdd.visibility = View.VISIBLE
                            // Returning here ends initView, so this block has to stay last.
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Runs on first show and after returning from the add screen, and always restarts at page 1.
     */
    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        loadsir.showCallback(LoadingCallback::class.java)
        loadData()
    }

    /**
     * Runs on a plain background thread because loadDataLocal queries the database directly. With
     * a network, the first page shows cached rows first, then the server page. Offline, a
     * pull-to-refresh only ends the spinner and does not reload, and a load-more ends its spinner
     * and keeps the page to ask for next time.
     */
    private fun loadData() {
        Thread {
            if (NetworkUtil.isNetworkAvailable(baseContext)) {
                if (CURRENT_PAGE == 1) loadDataLocal()
                loadDataNet()
            } else {
                if (refreshLayout != null && refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh()
                } else if (refreshLayout != null && refreshLayout.isLoading) {
                    CURRENT_PAGE--
                    refreshLayout.finishLoadMore()
                } else {
                    loadDataLocal()
                }
            }
        }.start()
    }

    /**
     * Reads every cached plan on the calling thread, which is only the thread started in loadData,
     * then hands the list to the adapter on the UI thread.
     */
    private fun loadDataLocal() {
        baseList = PmpDataBase.getInstance(baseContext).planDao()
            .getOrgPlan() as ArrayList<OrgPlanBean>
        ThreadUtils.runOnUiThread {
            mAdapter.setList(baseList)
            loadsir.showSuccess()
        }
    }

    private fun loadDataNet() {
        var parmas = HashMap<String, Any?>()
        // currPage and pageSize follow CURRENT_PAGE and PAGE_CAPACITY; an org id must be stored
        // under SP_KEY_ORG_ID, since !! throws if it is null.
        parmas["currPage"] = CURRENT_PAGE
        parmas["pageSize"] = PAGE_CAPACITY
        parmas["directoryId"] = dirId
        parmas["orgId"] = MMKVUtil.decodeLong("SP_KEY_ORG_ID")!!

        ApiServerResponse.getInstence().getOrgPlanList(
            parmas,
            object : RetrofitObserver<BaseResponse<PlanPageBean>>(this) {
                override fun onSuccess(response: BaseResponse<PlanPageBean>) {
                    dismissRefresh(refreshLayout)
                    loadsir.showSuccess()
                    mAdapter.run {
                        // An empty first page shows the empty view; an empty later page falls
                        // through and appends nothing.
                        if (response.data.list!!.isEmpty() && CURRENT_PAGE <= 1) {
                            loadsir.showCallback(EmptyCallback::class.java)
                        } else {
                            // Compares the page number with the response's pageSize field: with
                            // pageSize 3, page 3 ends load-more with no more data, while page 2
                            // keeps it open.
                            if (CURRENT_PAGE >= response.data.pageSize)
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            else
                                refreshLayout.setNoMoreData(false)

                            // A first page replaces the list, which may at this point hold the
                            // cached rows from loadDataLocal, and rewrites the cache in a
                            // coroutine: all rows are deleted, then this page is inserted, so the
                            // cache keeps only the newest first page.
                            if (CURRENT_PAGE == 1) {
                                baseList.clear()
                                GlobalScope.launch {
                                    PmpDataBase.getInstance(baseContext).planDao()
                                        .delAllOrgPlan()
                                    PmpDataBase.getInstance(baseContext).planDao()
                                        .insertAllOrgPlan(response.data.list!!)
                                }
                            }
                            baseList.addAll(response.data.list!!)
                            mAdapter.setList(baseList)
                        }
                    }
                }

                override fun onServiceError(response: BaseResponse<PlanPageBean>) {
                    dismissRefresh(refreshLayout)
                    // A server-side error shows the error view, whose retry reruns initData.
                    loadsir.showCallback(ErrorCallback::class.java)
                }

                override fun onNetError(e: Throwable) {
                    dismissRefresh(refreshLayout)
                    // A network failure keeps the content already shown, possibly cached rows,
                    // instead of switching to the error view; a failed load-more is asked for
                    // again next time.
                    if (CURRENT_PAGE > 1) CURRENT_PAGE--
                    loadsir.showSuccess()
                    ExceptionHandle.handleException(e)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Reloads only once after the add screen, not on every resume.
        if (isResume) {
            isResume = false
            start()
        }
    }

    /**
     * Called by WorkEditDialog with the new counts; both strings must be integers, since toInt
     * throws otherwise, and only the header text is updated here.
     */
    override fun onRefresh(personNumber: String, rigNumber: String) {
        workersNumber = personNumber.toInt()
        rigsNumber = rigNumber.toInt()
        content.text = "工人数量：$workersNumber    钻机数量：$rigsNumber"

    }


}
