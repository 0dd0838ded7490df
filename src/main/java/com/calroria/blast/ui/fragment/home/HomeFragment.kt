/*
 * Shows an organization's home screen: a two-column grid of directory entries and a vertical list
 * of recent plans, where tapping an item opens a detail screen with its id and name in a bundle.
 * initView wires up the refresh layout, the load-state service and both adapters, and lazyLoad
 * then shows the loading state and calls loadData on a worker thread. With a network, the Room
 * cache is shown first, then two Retrofit calls each replace one list and rewrite its cache.
 * Offline, only the cache is read, unless a pull-to-refresh is running, in which case it is just
 * ended.
 */
package com.calroria.blast.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ThreadUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseFragment
import com.calroria.blast.bean.DirectoryBean
import com.calroria.blast.bean.LatelyPlanBean
import com.calroria.blast.ext.LoadServiceInit
import com.calroria.blast.ext.setNbOnItemClickListener
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.net.loadCallBack.ErrorCallback
import com.calroria.blast.net.loadCallBack.LoadingCallback
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.ui.activity.home.WorkFaceActivity
import com.calroria.blast.ui.activity.plan.CycleActivity
import com.calroria.blast.ui.adapter.home.Home1Adapter
import com.calroria.blast.ui.adapter.home.Home2Adapter
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.NetworkUtil
import com.kingja.loadsir.core.LoadService
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment(),View.OnClickListener{

    companion object {
        //创建HomeFragment实例
        fun getInstance(title: String): HomeFragment {
        // Builds the fragment with an empty argument bundle.
        val fragment = HomeFragment()
        val bundle = Bundle()
        fragment.arguments = bundle
        return fragment
        }
    }

    /**
     * Assigned in initView, so it must not be used before initView has run.
     */
    lateinit var loadsir: LoadService<Any>
    var baseList: ArrayList<DirectoryBean> = ArrayList()
    var base2List: ArrayList<LatelyPlanBean> = ArrayList()
    val mAdapter: Home1Adapter by lazy { Home1Adapter(baseList) }
    val mAdapter2: Home2Adapter by lazy { Home2Adapter(base2List) }

    /**
     * Read once when the fragment is constructed; the !! throws if the stored value comes back
     * null, and both requests send this id.
     */
    private val orgId: Long = MMKVUtil.decodeLong("SP_KEY_ORG_ID")!!

    override fun lazyLoad() {
        loadsir.showCallback(LoadingCallback::class.java)
        loadData()
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }
    override fun initView() {
        // Retrying from the error view goes through lazyLoad, so the loading view is shown again
        // before reloading.
        loadsir = LoadServiceInit(refreshLayout) { lazyLoad() }

        orgName.text = MMKVUtil.decodeString("SP_KEY_ORG_NAME")

        // Pull-to-refresh calls loadData directly and skips the full-screen loading view.
        refreshLayout.setOnRefreshListener { loadData() }

        refreshLayout.setEnableLoadMore(false)

        recycler.apply {
            //设置是否保持固定大小,这样可以提高RecyclerView的性能
            setHasFixedSize(true)
            //禁用嵌套滚动
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(context, 2)
            adapter = mAdapter
        }

        // Passes the directory's id, name, worker count and rig count to WorkFaceActivity; a null
        // id throws at the !!.
        mAdapter.setNbOnItemClickListener { adapter, view, position ->
            val dataBean = adapter.getItem(position) as DirectoryBean
            // 数据传递
            val bundle = Bundle()
            bundle.putLong("id", dataBean.id!!)
            bundle.putString("name", dataBean.name)
            bundle.putInt("workersNumber", dataBean.workersNumber)
            bundle.putInt("rigsNumber", dataBean.rigsNumber)
            startActivity(Intent(activity, WorkFaceActivity::class.java).putExtras(bundle))
        }

        recyclerPlan.apply {
            //设置是否保持固定大小,这样可以提高RecyclerView的性能
            setHasFixedSize(true)
            //禁用嵌套滚动
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter2
        }

        // Passes the plan id and name to CycleActivity; a null id throws at the !!.
        mAdapter2.setNbOnItemClickListener { adapter, view, position ->
            val dataBean = adapter.getItem(position) as LatelyPlanBean
            // 数据传递
            val bundle = Bundle()
            bundle.putLong("planId", dataBean.id!!)
            bundle.putString("cycleName", dataBean.name)
            startActivity(Intent(activity, CycleActivity::class.java).putExtras(bundle))
        }

    }

    private fun loadData() {
        // Room queries may not run on the main thread, so the network check and cache reads run on
        // this plain thread.
        Thread {
            // 子线程需要执行的内容
            if (NetworkUtil.isNetworkAvailable(requireContext())) {
                // 有网 先显示本地数据再网络请求数据
                loadDataLocal()
                getOrgDirectory()
                getOrgPlan()
            } else {
                // 没网 从数据库获取数据
                if (null != refreshLayout && refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh()
                } else {
                    loadDataLocal()
                }
            }
        }.start()
    }

    private fun loadDataLocal(){
        // These lines point the list fields at new lists; the cast to ArrayList throws if the DAO
        // returns another List type.
        baseList = PmpDataBase.getInstance(requireContext()).homeDao().getDirectory() as ArrayList<DirectoryBean>
        base2List = PmpDataBase.getInstance(requireContext()).homeDao().getPlan() as ArrayList<LatelyPlanBean>
        // Adapter and load-state changes must happen on the main thread, so they are posted there
        // after both queries finish.
        ThreadUtils.runOnUiThread { 
            mAdapter.setList(baseList)
            mAdapter2.setList(base2List)
            loadsir.showSuccess()
        }
    }

    // 主页目录列表
    private fun getOrgDirectory() {
        ApiServerResponse.getInstence()
            .getOrgDirectory(orgId, object : RetrofitObserver<BaseResponse<List<DirectoryBean>>>(this@HomeFragment) {
                // A server-side error stops the spinner and replaces the whole screen with the
                // error view, whose retry runs lazyLoad.
                override fun onServiceError(response: BaseResponse<List<DirectoryBean>>) {
                    dismissRefresh(refreshLayout)
                    loadsir.showCallback(ErrorCallback::class.java)
                }

                override fun onSuccess(response: BaseResponse<List<DirectoryBean>>) {
                    dismissRefresh(refreshLayout)
                    loadsir.showSuccess()
                    // The list is cleared and refilled in place, then handed to the adapter, so
                    // the screen shows only the server's entries.
                    baseList.clear()
                    baseList.addAll(response.data)
                    mAdapter.setList(baseList)

                    // The cache is cleared and then refilled with the same server list, so the
                    // next offline start shows exactly this response.
                    // The dao is taken while the fragment is attached; the coroutine may run after.
                    val dao = PmpDataBase.getInstance(requireContext()).homeDao()
                    GlobalScope.launch {
                        dao.delAllDirectory()
                        dao.insertAllDirectory(response.data)
                    }
                }

                // A network failure keeps whatever is already shown, such as the cached lists
                // loaded first, and only stops the spinner and reports the exception.
                override fun onNetError(e: Throwable) {
                    loadsir.showSuccess()
                    dismissRefresh(refreshLayout)
                    //异常处理类
                    ExceptionHandle.handleException(e)
                }
            })
    }

    // 最近计划列表
    private fun getOrgPlan() {
        ApiServerResponse.getInstence()
            .getOrgPlan(orgId, object : RetrofitObserver<BaseResponse<List<LatelyPlanBean>>>(this@HomeFragment) {
                override fun onServiceError(response: BaseResponse<List<LatelyPlanBean>>) {
                    dismissRefresh(refreshLayout)
                    loadsir.showCallback(ErrorCallback::class.java)
                }

                // This follows the same order as the directory success path: show the new list
                // first, then clear and rewrite the plan cache in a coroutine.
                override fun onSuccess(response: BaseResponse<List<LatelyPlanBean>>) {
                    dismissRefresh(refreshLayout)
                    loadsir.showSuccess()
                    base2List.clear()
                    base2List.addAll(response.data)
                    mAdapter2.setList(base2List)

                    // The dao is taken while the fragment is attached, since requireContext throws
                    // once it is detached.
                    val dao = PmpDataBase.getInstance(requireContext()).homeDao()
                    GlobalScope.launch {
                        dao.delAllPlan()
                        dao.insertAllPlan(response.data)
                    }
                }

                // Like the directory request, a failed plan request leaves the current plan list
                // on screen.
                override fun onNetError(e: Throwable) {
                    loadsir.showSuccess()
                    dismissRefresh(refreshLayout)
                    //异常处理类
                    ExceptionHandle.handleException(e)
                }
            })
    }

    override fun onClick(v: View) {
    }
}
