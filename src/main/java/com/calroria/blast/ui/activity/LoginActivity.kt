package com.calroria.blast.ui.activity

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.ui.fragment.login.AccountLoginFragment
import com.calroria.blast.ui.fragment.login.PhoneLoginFragment

class LoginActivity : BaseActivity(),View.OnClickListener{
    override fun start() {

    }

    /** 当前Fragment下标,默认显示账号密码登录 */
    private var currentIndex = 0
    /** Fragment集合 */
    private var fragments: ArrayList<Fragment>? = null
    /** 登录Fragment */
    private var accountLoginFragment: AccountLoginFragment? = null
    /** 手机号快捷登录Fragment */
    private var phoneLoginFragment: PhoneLoginFragment? = null

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Only the account fragment is put in here; the phone fragment is added lazily on its first
     * switch. This relies on getLoginFragment having created accountLoginFragment first. replace
     * drops the login fragments a recreated activity gets back, so the new ones are all it shows.
     */
    override fun initData() {
        fragments = getLoginFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_login, accountLoginFragment as AccountLoginFragment)
            .commit()
    }

    override fun initView() {
        mBaseLayout.visibility = View.GONE
        val viewTip = findViewById<TextView>(R.id.switch_login_may)
        viewTip.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            //切换登录方式
            R.id.switch_login_may -> switchLoginWay()
        }
    }
    /**
     * Index 0 must stay the account fragment and index 1 the phone fragment, because currentIndex
     * and switchLoginView use these positions.
     */
    private fun getLoginFragment(): ArrayList<Fragment> {
        fragments = ArrayList()
        accountLoginFragment = AccountLoginFragment()
        phoneLoginFragment = PhoneLoginFragment()
        fragments!!.add(accountLoginFragment!!)
        fragments!!.add(phoneLoginFragment!!)
        return fragments as ArrayList<Fragment>
    }

    /**
     * The label names the other login mode, so after switching to phone login (1) it offers
     * account login, and the reverse.
     */
    private fun switchLoginWay(){
        val viewTip = findViewById<TextView>(R.id.switch_login_may)
        if (currentIndex == 0) {
            switchLoginView(1)
            viewTip.text = "账号密码登录"
        } else {
            switchLoginView(0)
            viewTip.text = "手机号快捷登录"
        }
    }

    /**
     * 切换登录
     * @param targetIndex 目的下标 0账号密码登录 1手机号快捷登录
     */
    private fun switchLoginView(targetIndex: Int) {
        val ft = supportFragmentManager.beginTransaction()
        var currentFragment = fragments!![currentIndex]
        val targetFragment = fragments!![targetIndex]
        if (!targetFragment.isAdded) {
            ft.add(R.id.container_login, targetFragment).hide(currentFragment).commit()
        } else {
            ft.show(targetFragment).hide(currentFragment).commit()
        }

        currentIndex = targetIndex
    }

}
