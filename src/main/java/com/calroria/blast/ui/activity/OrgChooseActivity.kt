/*
 * Organization picker screen: the top bar shows a title and a back button that finishes it, and
 * tapping the orgChoose text opens OrgListActivity while this screen stays on the stack.
 */
package com.calroria.blast.ui.activity

import android.content.Intent
import android.widget.TextView

import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.ui.activity.contact.OrgListActivity

class OrgChooseActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_org_choose
    }

    override fun start() {
        initData()
    }

    override fun initData() {

    }

    override fun initView() {
        mTopBar.setTitle("切换组织")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        var orgChooseTv = findViewById<TextView>(R.id.orgChoose)
        orgChooseTv.setOnClickListener {
            startActivity(Intent(this,OrgListActivity::class.java))
        }
    }
}
