/*
 * Shows plan templates in a two-column grid, loading them from the local Room table and, when the
 * network is available, also from the server, whose response then replaces that table. loadData
 * starts a plain background thread; loadDataLocal queries the dao there and posts the list to the
 * UI thread, while loadDataNet updates the adapter and the LoadService state from its callbacks.
 * Both paths share baseList: the local path reassigns it and the network path clears and refills
 * it. initView must run before lazyLoad because loadsir is only set there. Tapping an item opens
 * PlanActivity with that plan's id.
 */
package com.calroria.blast.ui.fragment.plan

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ThreadUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseFragment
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
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.ui.activity.plan.PlanActivity
import com.calroria.blast.ui.adapter.plan.PlanAdapter
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.NetworkUtil
import com.kingja.loadsir.core.LoadService
import kotlinx.android.synthetic.main.fragment_plan.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlanFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun getInstance(title: String): PlanFragment {
            val fragment = PlanFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Wraps refreshLayout; its retry action calls lazyLoad, which shows the loading state and
     * reloads.
     */
    lateinit var loadsir: LoadService<Any>

    override fun getLayoutId(): Int = R.layout.fragment_plan

    var baseList = ArrayList<PlanBean>()

    override fun onClick(v: View?) {
    }

    /**
     * Built on first access around the baseList of that moment; later reassignments of baseList
     * reach the adapter only through setList.
     */
    internal val mAdapter: PlanAdapter by lazy {
        PlanAdapter(baseList)
    }

    override fun lazyLoad() {
        loadsir.showCallback(LoadingCallback::class.java)
        loadData()
    }

    override fun initView() {
        loadsir = LoadServiceInit(refreshLayout) { lazyLoad() }
        // 获取新数据
        refreshLayout.setOnRefreshListener { loadData() }
        refreshLayout.setEnableLoadMore(false)
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = GridLayoutManager(recycler.context, 2)
        recycler.adapter = mAdapter

        //添加子项点击监听
        mAdapter.setNbOnItemClickListener { adapter, view, position ->
            var planData = (adapter.getItem(position) as PlanBean);
            var bundle = Bundle()
            // The id is required: a clicked plan with a null id throws here.
            bundle.putLong("id",planData.id!!)
            startActivity(Intent(activity, PlanActivity::class.java)
                .putExtras(bundle))
        }
    }

    private fun loadData() {
        //查询是否有网，无网先读本地，有网请求网络数据
        Thread {
            // With network, cached rows are shown first and then replaced by the server result;
            // offline, a pull-to-refresh is only finished, and the local table is re-read only on
            // a non-refresh load.
            if (NetworkUtil.isNetworkAvailable(requireContext())) {
                //有网
                loadDataLocal()
                loadDataNet()
            } else {
                //无网
                if (refreshLayout != null && refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh()
                    return@Thread
                }
                loadDataLocal()
            }
        }.start()
    }

    /**
     * 本地数据刷新
     */
    private fun loadDataLocal() {
        //获取本地的计划数据
        baseList = PmpDataBase.getInstance(requireContext()).planDao().getPlan() as ArrayList<PlanBean>
        // The Room query above runs on the background thread; only the adapter and state updates
        // are posted to the main thread.
        ThreadUtils.runOnUiThread {
            mAdapter.setList(baseList)
            loadsir.showSuccess()
        }
    }

    private fun loadDataNet() {
        // The organisation id comes from MMKV under "SP_KEY_ORG_ID" and must be present, or the !!
        // throws before any request is made.
        ApiServerResponse.getInstence().getOrgPlanTemplate(MMKVUtil.decodeLong("SP_KEY_ORG_ID")!!, object : RetrofitObserver<BaseResponse<List<PlanBean>>>(this@PlanFragment) {
            // A network failure keeps whatever the local read already put in the adapter and shows
            // it as success.
            override fun onNetError(e: Throwable) {
                dismissRefresh(refreshLayout)
                loadsir.showSuccess()
                ExceptionHandle.handleException(e)
            }

            override fun onSuccess(response: BaseResponse<List<PlanBean>>) {
                dismissRefresh(refreshLayout)
                // An empty response shows the empty view, yet the adapter still gets the empty
                // list and the cached table is still cleared.
                if (response.data.isNotEmpty()) {
                    //加载数据
                    loadsir.showSuccess()
                } else {
                    //空布局
                    loadsir.showCallback(EmptyCallback::class.java)
                }
                baseList.clear()
                baseList.addAll(response.data)
                mAdapter.setList(baseList)
                // The plan table is replaced off the main thread, deleting first so rows missing
                // from the response do not stay in the cache.
                // The dao is taken while the fragment is attached; the coroutine may run after.
                val dao = PmpDataBase.getInstance(requireContext()).planDao()
                GlobalScope.launch(block = {
                    //先删除本地plan表
                    dao.delAllPlan()
                    //插入最新plan数据
                    dao.insertAllPlan(response.data)
                })
            }

            // A service error covers the list with ErrorCallback; its retry goes back through
            // lazyLoad.
            override fun onServiceError(response: BaseResponse<List<PlanBean>>) {
                dismissRefresh(refreshLayout)
                loadsir.showCallback(ErrorCallback::class.java)
            }
        })
    }
}
