/*
 * Lists the members of the current organization, fetched from the server with the organization id
 * stored in MMKV, and shows loading, empty or error states through a LoadSir service wrapped
 * around the refresh layout. initView must run before any load, because it creates loadsir and
 * attaches the adapter. lazyLoad shows the loading state and then calls loadData, while
 * pull-to-refresh and onRefresh call loadData directly. baseList is the adapter's backing list and
 * is replaced on each successful response, and a stored permission list decides whether the
 * add-member button is shown.
 */
package com.calroria.blast.ui.fragment.contact

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseFragment
import com.calroria.blast.bean.PermissionBean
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
import com.calroria.blast.ui.activity.contact.OrgListActivity
import com.calroria.blast.ui.adapter.contact.ContactAdapter
import com.calroria.blast.ui.dialog.ContactDialog
import com.calroria.blast.ui.dialog.OrgMemberDialog
import com.calroria.blast.utils.MMKVUtil
import com.kingja.loadsir.core.LoadService
import kotlinx.android.synthetic.main.fragment_contact.*

class ContactFragment : BaseFragment(), View.OnClickListener, OrgMemberDialog.OnButtonListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_contact
    }

    override fun onRefresh() {
        loadData()
    }

    override fun lazyLoad() {
        // The loading overlay is set only here, so pull-to-refresh keeps the current content
        // visible while it reloads.
        loadsir.showCallback(LoadingCallback::class.java)
        loadData()
    }

    companion object {
        fun getInstance(title: String): ContactFragment {
            val fragment = ContactFragment()
            // The title parameter is not read, and the fragment gets an empty arguments Bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    // It is lateinit, so lazyLoad or loadData touching it before initView would throw
    // UninitializedPropertyAccessException.
    lateinit var loadsir: LoadService<Any>
    var baseList: ArrayList<UserBean> = ArrayList()
    private val mAdapter by lazy { ContactAdapter(baseList) }

    /** 本地权限数据*/
    private var permList: ArrayList<PermissionBean> = ArrayList()

    override fun initView() {
        // The retry action on the error or empty view goes through lazyLoad, so a retry shows the
        // loading state again.
        loadsir = LoadServiceInit(refreshLayout) {
            lazyLoad()
        }
        refreshLayout.setOnRefreshListener { loadData() }
        refreshLayout.setEnableLoadMore(false)
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter
        // A tapped row opens a dialog with that member's nickname and phone.
        mAdapter.setNbOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as UserBean
            ContactDialog(requireActivity(), bean.nickname.toString(), bean.phone.toString()).show()
        }
        addMember.setOnClickListener {
            val dialog = OrgMemberDialog(requireActivity())
            dialog.setListener(this)
            dialog.show()
        }
        switchOrg.setOnClickListener {
            val intent = Intent(activity, OrgListActivity::class.java);
            startActivity(intent);
        }

        /** 权限判断开始*/
        try {
            val permStr = MMKVUtil.decodeString("SP_KEY_PERMISSION")
            // It skips parsing when the stored value is null, empty or the literal text "null".
            if (permStr != null && permStr != "" && permStr != "null") {

                // 返回为对象数组
                permList = GsonUtils.fromJson(permStr, GsonUtils.getListType(PermissionBean::class.java));
                if (permList.isNotEmpty()) {
                    // 添加人员
                    if (permList.any { item -> item.code.equals(UserBean.USER) }) {
                        addMember.visibility = View.VISIBLE
                    }
                }

            }
        } catch (e: Exception) {
            // malformed permission data leaves the add button hidden
        }

    }

    private fun loadData() {
        // The !! throws NullPointerException when decodeLong returns null for SP_KEY_ORG_ID.
        ApiServerResponse.getInstence().getOrgUserList(MMKVUtil.decodeLong("SP_KEY_ORG_ID")!!,
                object : RetrofitObserver<BaseResponse<List<UserBean>>>(this) {
                    override fun onSuccess(response: BaseResponse<List<UserBean>>) {
                        // Every callback stops the refresh indicator, so a finished request never
                        // leaves the spinner running.
                        dismissRefresh(refreshLayout)
                        if (response.data.isNotEmpty()) {
                            loadsir.showSuccess()
                        } else {
                            loadsir.showCallback(EmptyCallback::class.java)
                        }
                        // An empty response still clears the list, so rows from an earlier load do
                        // not stay under the empty view.
                        baseList.clear()
                        baseList.addAll(response.data)
                        mAdapter.setList(baseList)
                    }

                    override fun onServiceError(response: BaseResponse<List<UserBean>>) {
                        dismissRefresh(refreshLayout)
                        // Service and network errors both show the error view and leave baseList
                        // unchanged.
                        loadsir.showCallback(ErrorCallback::class.java)
                    }

                    override fun onNetError(e: Throwable) {
                        dismissRefresh(refreshLayout)
                        loadsir.showCallback(ErrorCallback::class.java)
                        ExceptionHandle.handleException(e)
                    }
                })
    }

    override fun onClick(v: View?) {

    }
}
