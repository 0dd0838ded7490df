/*
 * Screen built from activity_home whose only behavior is a click listener on the tip1 text that
 * pops a toast; start and initData do nothing.
 */
package com.calroria.blast.ui.activity

import android.view.View
import android.widget.TextView

import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.showToast

class HomeActivity : BaseActivity(), View.OnClickListener {
    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_home
    }

    override fun initData() {

    }

    override fun initView() {
        val textShow:TextView = findViewById<TextView>(R.id.tip1)
        textShow.setOnClickListener(this)
    }

    /**
     * Dispatches by view id, so only tip1 reacts even if this listener is attached to other views.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tip1 -> {
                showToast(this,"这是头部")
            }
        }
    }
}
