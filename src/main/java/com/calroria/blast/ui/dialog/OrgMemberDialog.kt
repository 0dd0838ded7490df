/*
 * Collects a phone number and adds that person as a member of the organization whose id is stored
 * locally. Confirm first runs the input through a simple mobile-number check. A failing number
 * only shows a toast, and a passing one builds a request from the common map plus the stored org
 * id and the phone text. A successful response shows a toast, asks the listener to refresh and
 * closes the dialog, so setListener must have been called by then.
 */
package com.calroria.blast.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.getCommonMap
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.showToast
import com.calroria.blast.utils.MMKVUtil

class OrgMemberDialog(var activity: Activity) : Dialog(activity, R.style.dialog_d) {

    private var onButtonListener: OnButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_org_member)
        val window = this.window!!
        window.getAttributes().gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.btn1).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn2).setOnClickListener {
            // isMobileSimple checks only the shape of the number, not whether it exists.
            if (RegexUtils.isMobileSimple(findViewById<EditText>(R.id.phoneNumber).text.toString())){
                addOrgMember()
            }else{
                activity.showToast("请输入正确的手机号")
            }


        }
    }

    private fun addOrgMember() {
        val map: MutableMap<String, Any> = getCommonMap(activity)
        val orgId = MMKVUtil.decodeLong("SP_KEY_ORG_ID")
        // If decodeLong yields null for the org id, the !! throws here and no request is made.
        map["orgId"] = orgId!!
        map["phone"] = findViewById<EditText>(R.id.phoneNumber).text.toString()

        ApiServerResponse.getInstence().addOrgMember(map,
                object : RetrofitObserver<BaseResponse<Any>>(activity as BaseActivity) {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        activity.showToast("添加成功")

                        onButtonListener!!.onRefresh()
                        dismiss()
                    }
                })
    }


    fun setListener(onButtonListener: OnButtonListener): OrgMemberDialog {
        this.onButtonListener=onButtonListener
        return this
    }

    interface OnButtonListener{
        fun onRefresh()
    }

}
