/*
 * Main screen with four bottom tabs, each backed by a fragment that is created on first use and
 * then kept alive by hiding and showing. initData checks connectivity on a worker thread; when
 * online it fetches user info, caches it in MMKV, and then either builds the tabs or sends a user
 * without an organization to OrgChooseActivity. When offline it builds the tabs on the UI thread
 * straight away. mIndex holds the selected tab, survives recreation through the saved bundle, and
 * is the tab restored once the tabs exist. Back must be pressed twice within two seconds to
 * finish.
 */
package com.calroria.blast.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.FragmentTransaction

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.TabEntity
import com.calroria.blast.bean.UserBean
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.showToast
import com.calroria.blast.ui.fragment.contact.ContactFragment
import com.calroria.blast.ui.fragment.home.HomeFragment
import com.calroria.blast.ui.fragment.mine.MineFragment
import com.calroria.blast.ui.fragment.plan.PlanFragment
import com.calroria.blast.utils.MMKVUtil
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    /**
     * Selected tab position (0 home, 1 plan, 2 contact, 3 mine); written by switchFragment and
     * restored from the "currTabIndex" entry.
     */
    var mIndex: Int = 0
    /**
     * 首页
     */
    private var mHomeFragment: HomeFragment? = null
    /**
     * 模板
     */
    private var mPlanFragment: PlanFragment? = null
    /**
     * 联系人
     */
    private var mContactFragment: ContactFragment? = null
    /**
     * 我的
     */
    private var mMineFragment: MineFragment? = null

    private var isUser = false
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press never exits because the current time minus 0 is far above 2000.
     */
    private var mExitTime: Long = 0

    /**
     * 底部导航文字信息
     */
    private val mTitles = arrayOf("首页", "模板", "联系人", "我的")
    /**
     * 底部导航栏---未选中状态
     */
    private val mIconUnSelectIds = intArrayOf(
        R.mipmap.ic_home_normal, R.mipmap.ic_plan_normal,
        R.mipmap.ic_contact_normal, R.mipmap.ic_my_normal
    )
    /**
     * 底部导航栏---选中状态
     */
    private val mIconSelectIds = intArrayOf(
        R.mipmap.ic_home_selected, R.mipmap.ic_plan_selected,
        R.mipmap.ic_contact_selected, R.mipmap.ic_my_selected
    )
    /**
     * 底部导航数据集合
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved index is read before super.onCreate, so it is already set when the base
        // class's creation steps run.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("currTabIndex")
        }
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        // Runs the Room query off the main thread and only logs the record count.
        GlobalScope.launch {
            // GlobalScope ties this job to no lifecycle, so the query may finish after the
            // activity is gone; it touches no views.
            var appDataBase = PmpDataBase.getInstance(applicationContext)
            var list = appDataBase.planDao().getLocalRecordList()
            LogUtils.d("RecordDoWorkMain",""+list.size)
        }
    }

    override fun initView() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun start() {

    }

    /**
     * 初始化Tab
     */
    private fun initTab() {
        // mTitles and both icon arrays are read by the same index, so all three must keep the same
        // length and order; entries are appended, so a second call would double the list.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(mTabEntities)
        // Selecting a tab routes through switchFragment; reselecting the current tab does nothing.
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     *
     * 设置 Fragment 切换逻辑
     *
     * @param position 位置
     */
    fun switchFragment(position: Int) {
        // One transaction hides every created fragment, then shows or adds the target and commits
        // at the end, so the switch lands as a single change.
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(mFragmentTransaction)
        // The base top layout is hidden only on tab 3 and shown for tabs 0 to 2.
        mBaseLayout.visibility = if (3 == position) View.GONE else View.VISIBLE
        if (position == 0) {
            // let returns show's result, which is never null, so the body runs only when
            // mHomeFragment is null; the fragment is then created, added with tag "home" and kept
            // for later shows.
            if (mHomeFragment?.let {
                    mFragmentTransaction.show(
                        it
                    )
                } == null) {
                mHomeFragment = HomeFragment.getInstance(mTitles[position])
                mFragmentTransaction.add(
                    R.id.fl_container,
                    mHomeFragment!!, "home"
                )
            }
        } else if (position == 1) {
            // Same create-or-show pattern as tab 0, here with tag "plan".
            if (mPlanFragment?.let {
                    mFragmentTransaction.show(
                        it
                    )
                } == null) {
                mPlanFragment = PlanFragment.getInstance(mTitles[position])
                mFragmentTransaction.add(
                    R.id.fl_container,
                    mPlanFragment!!, "plan"
                )
            }
        } else if (position == 2) {
            // Same create-or-show pattern, with tag "contact".
            if (mContactFragment?.let {
                    mFragmentTransaction.show(
                        it
                    )
                } == null) {
                mContactFragment = ContactFragment.getInstance(mTitles[position])
                mFragmentTransaction.add(
                    R.id.fl_container,
                    mContactFragment!!, "contact"
                )
            }
        } else if (position == 3) {
            // Same create-or-show pattern, with tag "mine".
            if (mMineFragment?.let {
                    mFragmentTransaction.show(
                        it
                    )
                } == null) {
                mMineFragment = MineFragment.getInstance(mTitles[position])
                mFragmentTransaction.add(
                    R.id.fl_container,
                    mMineFragment!!, "mine"
                )
            }
        }
        // A position outside 0..3 matches no branch and leaves every fragment hidden, yet it is
        // still stored and passed to the tab layout.
        mIndex = position
        findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(mIndex)
        // commitAllowingStateLoss lets the commit go through even after state was saved, for
        // example when a network callback arrives late; such a change may not survive a restore.
        mFragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏fragment
     */
    private fun hideFragments(fragmentTransaction: FragmentTransaction) {
        // Only fragments already created are hidden, since null ones were never added; the target
        // is hidden here too and shown again in the same transaction.
        if (null != mHomeFragment) {
            fragmentTransaction.hide(mHomeFragment!!)
        }

        if (null != mPlanFragment) {
            fragmentTransaction.hide(mPlanFragment!!)
        }
        if (null != mContactFragment) {
            fragmentTransaction.hide(mContactFragment!!)
        }
        if (null != mMineFragment) {
            fragmentTransaction.hide(mMineFragment!!)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The index is stored under the key onCreate reads, and only when the tab layout is found
        // in the current layout.
        if (findViewById<CommonTabLayout>(R.id.tab_layout) != null) {
            outState.putInt("currTabIndex", mIndex)
        }
    }

    override fun initData() {
        // The loading indicator stays up until one of the paths below calls dismiss.
        showLoading()
        // isAvailableByDns performs a DNS lookup, which is blocking network I/O, so it runs on a
        // plain thread rather than the main thread.
        Thread{
            if (NetworkUtils.isAvailableByDns()){
                // In the online path the tabs are built only after the user info request answers,
                // inside loadUserInfo's callbacks.
                loadUserInfo()
            }else{
                // In the offline path the view work goes back to the UI thread, and the tabs are
                // built without any user info.
                runOnUiThread {
                    dismiss()
                    initTab()
                    // Both the tab layout and switchFragment get the restored mIndex, so a
                    // recreated activity reopens on the tab it had.
                    findViewById<CommonTabLayout>(R.id.tab_layout).currentTab = mIndex
                    switchFragment(mIndex)
                }

            }

        }.start()


    }

    private fun loadUserInfo(){
        // Requests the profile for the id stored under "SP_KEY_USER_ID"; the !! throws if
        // decodeLong returns null.
        ApiServerResponse.getInstence().getUserInfo(
            MMKVUtil.decodeLong("SP_KEY_USER_ID")!!,object : RetrofitObserver<BaseResponse<UserBean>>(this){
                override fun onSuccess(response: BaseResponse<UserBean>) {
                    dismiss()
                    // Success assumes response.data is present; the !! throws otherwise.
                    val userBean = response.data!!
                    // Name, avatar, org id, org name and the permission list (as Gson JSON) are
                    // cached in MMKV under fixed keys.
                    MMKVUtil.encode("SP_KEY_USER_NAME", response.data!!.nickname)
                    MMKVUtil.encode("SP_KEY_USER_AVATAR", response.data!!.avatar)
                    MMKVUtil.encode("SP_KEY_ORG_ID", userBean.orgId)
                    MMKVUtil.encode("SP_KEY_ORG_NAME",userBean.orgName)
                    MMKVUtil.encode("SP_KEY_PERMISSION",GsonUtils.toJson(response.data!!.permList))
                    // With orgId above 0 the tabs are built; otherwise, for example with 0,
                    // OrgChooseActivity opens and this screen finishes without ever building tabs.
                    if (userBean.orgId>0){
                        initTab()
                        findViewById<CommonTabLayout>(R.id.tab_layout).currentTab = mIndex
                        switchFragment(mIndex)
                    }else{
                        startActivity(Intent(this@MainActivity, OrgChooseActivity::class.java))
                        finish()
                    }
                }

                // A service error still opens the tabs, without fresh user data; the MMKV values
                // stay as they were.
                override fun onServiceError(response: BaseResponse<UserBean>) {
                    dismiss()
                    initTab()
                    findViewById<CommonTabLayout>(R.id.tab_layout).currentTab = mIndex
                    switchFragment(mIndex)
                }

                // On a network failure the tabs open as well, and the exception is then passed to
                // ExceptionHandle.
                override fun onNetError(e: Throwable) {
                    dismiss()
                    initTab()
                    findViewById<CommonTabLayout>(R.id.tab_layout).currentTab = mIndex
                    switchFragment(mIndex)
                    ExceptionHandle.handleException(e)
                }

            }
        )
    }

    /**
     * Back exits only on a second press within 2000 ms. Presses at t=10000 and t=11500 differ by
     * 1500, so the second one finishes; a press at t=12500 differs by 2500, so it shows the toast
     * again and restarts the window.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (System.currentTimeMillis() - mExitTime <= 2000){
                finish()
            }else{
                mExitTime = System.currentTimeMillis()
                showToast(this,"再按一次退出程序")
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }



}
