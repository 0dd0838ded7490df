/*
 * Shows the user's organizations in a pull-to-refresh list and lets them switch to another one.
 * initView wires up the LoadSir state view, the top bar, refresh and item taps. start then calls
 * initData, which shows the loading state and fetches through loadData. loadData refills baseList,
 * marks the org whose id matches the stored org id as the default, and switches the state view to
 * success, empty or error. Tapping a non-default org calls switchOrg, which on success clears the
 * activity stack and opens MainActivity.
 */
package com.calroria.blast.ui.activity.contact

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.calroria.blast.R
import com.calroria.blast.base.AppManager
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.OrgBean
import com.calroria.blast.ext.LoadServiceInit
import com.calroria.blast.ext.setNbOnItemClickListener
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.net.loadCallBack.EmptyCallback
import com.calroria.blast.net.loadCallBack.ErrorCallback
import com.calroria.blast.net.loadCallBack.LoadingCallback
import com.calroria.blast.showToast
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.ui.adapter.contact.OrgAdapter
import com.calroria.blast.utils.MMKVUtil
import com.kingja.loadsir.core.LoadService
import kotlinx.android.synthetic.main.common_list_top10.*

class OrgListActivity : BaseActivity() {

    // Backing list shared with mAdapter; loadData clears and refills this same instance rather
    // than replacing it.
    var baseList = arrayListOf<OrgBean>()
    val mAdapter: OrgAdapter by lazy { OrgAdapter(baseList) }
    private var isResume = false
    private var id2 = 0
    lateinit var loadsir : LoadService<Any>

    override fun initView() {
        // The callback reruns initData, so a retry shows the loading state again before fetching.
        loadsir =  LoadServiceInit(refreshLayout) {
            initData()
        }

        mTopBar.setTitle("切换组织")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        refreshLayout.setOnRefreshListener {
           // Pull-to-refresh calls loadData directly and skips the loading state, so the list
           // stays visible while it refreshes.
           loadData()
        }
        refreshLayout.setEnableLoadMore(false)


        recycler.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }

        mAdapter.setNbOnItemClickListener { adapter1, view, position ->
            //注意这里获取数据是用adapter1，参数一模一样
            val enity = adapter1.getItem(position) as OrgBean
            // Tapping the org that is already the default does nothing; for any other org, id!!
            // throws if its id is null.
            if(!enity.defaultOrg){
                switchOrg(enity.id!!)
            }
        }
    }



    override fun start() {
        initData()
    }

    override fun layoutId(): Int {
        return R.layout.common_list_top10
    }

    override fun initData() {
        loadsir.showCallback(LoadingCallback::class.java)
        loadData()
    }


    private fun loadData(){
        ApiServerResponse.getInstence().getUserOrgList(object : RetrofitObserver<BaseResponse<List<OrgBean>>>(this){
            override fun onSuccess(response: BaseResponse<List<OrgBean>>) {
                dismissRefresh(refreshLayout)
                // The state view is chosen before baseList is refilled; an empty response shows
                // EmptyCallback.
                if(response.data.isNotEmpty()){
                    loadsir.showSuccess()
                }else{
                    loadsir.showCallback(EmptyCallback::class.java)
                }
                baseList.clear()
                baseList.addAll(response.data)
                val orgId = MMKVUtil.decodeLong("SP_KEY_ORG_ID")
                for (org in baseList){
                    // For example, a stored id of 7 marks only the org with id 7 as default; if no
                    // id matches, no org is marked.
                    org.defaultOrg = org.id == orgId
                }
                mAdapter.setList(baseList)
            }

            override fun onServiceError(response: BaseResponse<List<OrgBean>>) {
                dismissRefresh(refreshLayout)
                loadsir.showCallback(ErrorCallback::class.java)
            }

            override fun onNetError(e: Throwable) {
                dismissRefresh(refreshLayout)
                loadsir.showCallback(ErrorCallback::class.java)
                // Network failures are also passed to ExceptionHandle, while service errors only
                // show the error view.
                ExceptionHandle.handleException(e)
            }
        })
    }


    private fun switchOrg(orgId : Long){
        ApiServerResponse.getInstence().switchOrg(orgId,object : RetrofitObserver<BaseResponse<Any>>(this){
            // Only onSuccess is overridden, so failures fall back to RetrofitObserver's own
            // handling; on success every activity is finished before a new MainActivity starts.
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast("切换成功")
                AppManager.finishAllActivity()
                finish()
                val intent = Intent(baseContext, MainActivity::class.java)
                startActivity(intent)
            }
        })
    }


}
