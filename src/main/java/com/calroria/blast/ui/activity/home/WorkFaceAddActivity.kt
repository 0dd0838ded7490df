/*
 * Collects a mileage stake number and a chosen blasting plan, then sends them as a new cycle.
 * dirId comes from the launching intent, and planId comes from the result of PlanChooseActivity.
 * checkInfo blocks the request until both the text field and planId are set. addCycle builds the
 * request map from this state and closes the screen only when the server reports success.
 */
package com.calroria.blast.ui.activity.home

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.calroria.blast.Constants
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.showToast
import com.calroria.blast.ui.activity.plan.PlanChooseActivity
import com.calroria.blast.utils.MMKVUtil

class WorkFaceAddActivity : BaseActivity() {
    /**
     * Keeps 0 when there are no extras or no "dirId" key, because getLong defaults to 0.
     */
    private var dirId: Long = 0
    /**
     * 0 means that no plan has been chosen yet, and checkInfo treats it that way. Only
     * onActivityResult sets it.
     */
    private var planId: Long = 0

    override fun layoutId(): Int {
        return R.layout.activity_work_face_add
    }

    override fun initView() {
        if (intent.extras != null) {
            dirId = intent.extras!!.getLong("dirId")
        }
        mTopBar.setTitle("创建循环")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Constants.RESULT_CODE_1 is passed here as the request code, and onActivityResult matches
        // on the same value.
        findViewById<RelativeLayout>(R.id.planChooseLay).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    PlanChooseActivity::class.java
                ), Constants.RESULT_CODE_1
            )
        }
        findViewById<Button>(R.id.workFaceAdd).setOnClickListener {
            if (checkInfo()) {
                addCycle()
            }
        }
    }

    override fun start() {

    }

    override fun initData() {

    }

    private fun checkInfo(): Boolean {
        // isTrimEmpty rejects whitespace-only input such as "   " as well as an empty field.
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.number).text.toString())) {
            showToast(this, "请输入里程桩号")
            return false
        }
        if (planId == 0L) {
            showToast(this, "请选择爆破方案")
            return false
        }
        return true

    }

    private fun addCycle() {
        var map = HashMap<String, Any>()
        map["id"] = planId
        // The !! makes a null organisation id throw instead of sending the request without it.
        map["orgId"] = MMKVUtil.decodeLong("SP_KEY_ORG_ID")!!
        map["dirId"] = dirId
        // The stake number typed by the user is sent as the cycle's "name", untrimmed.
        map["name"] = findViewById<EditText>(R.id.number).text.toString()
        ApiServerResponse.getInstence().addCycle(
            map,
            object : RetrofitObserver<BaseResponse<Any>>(this@WorkFaceAddActivity) {
                // Only onSuccess is overridden, so the screen stays open unless the request
                // succeeds.
                override fun onSuccess(response: BaseResponse<Any>) {
                    showToast(this@WorkFaceAddActivity, "添加成功")
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.RESULT_CODE_1 && data != null) {
            // getLongExtra defaults to 0, so a result without "id" leaves planId unset and
            // checkInfo still blocks submission.
            planId = data.getLongExtra("id", 0)
            val name = data.getStringExtra("name")
            findViewById<TextView>(R.id.choosePlan).text = name

        }

    }
}
