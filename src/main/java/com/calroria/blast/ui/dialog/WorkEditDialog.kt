/*
 * Edits the worker and rig counts of one directory entry identified by id, with both fields
 * prefilled with the current counts. Confirm first checks that neither field is blank, then posts
 * the id, the stored org id and both texts to editDirectory. On success the listener gets the two
 * field texts and the dialog closes, so setListener must be called before then. Unlike the other
 * dialogs, the request map starts empty instead of from getCommonMap, so only these four keys are
 * sent.
 */
package com.calroria.blast.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.showToast
import com.calroria.blast.utils.MMKVUtil

class WorkEditDialog(var activity: Activity, var id: Long, var workersNumber: Int, var rigsNumber: Int) : Dialog(activity, R.style.dialog_d) {

    private var onButtonListener: OnButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_work_edit)
        val window = this.window!!
        window.getAttributes().gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        // The Int counts become text here, e.g. 12 shows as "12".
        findViewById<EditText>(R.id.personNumber).setText(workersNumber.toString())
        findViewById<EditText>(R.id.rigNumber).setText(rigsNumber.toString())

        findViewById<TextView>(R.id.btn1).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn2).setOnClickListener {

            if (checkInfo()) {
                editDirectory()
            }
        }

    }

    /**
     * Toasts for the first blank field and returns false, checking workers before rigs, so with
     * both fields empty only the worker prompt appears.
     */
    private fun checkInfo(): Boolean{
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.personNumber).text.toString())) {
            activity.showToast("请输入工人数量")
            return false
        } else if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.rigNumber).text.toString())) {
            activity.showToast("请输入钻机数量")
            return false
        }
        return true
    }

    private fun editDirectory() {
        val map: MutableMap<String, Any> = HashMap()
        map["id"] = id
        val orgId = MMKVUtil.decodeLong("SP_KEY_ORG_ID")
        // If decodeLong yields null, the !! throws here and no request is made.
        map["orgId"] = orgId!!
        // Both counts are sent as the raw field strings, not converted back to Int, e.g. "12"
        // rather than 12.
        map["workersNumber"] = findViewById<EditText>(R.id.personNumber).text.toString()
        map["rigsNumber"] = findViewById<EditText>(R.id.rigNumber).text.toString()

        ApiServerResponse.getInstence().editDirectory(map,
                object : RetrofitObserver<BaseResponse<Any>>(activity as BaseActivity) {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        // The callback receives strings, not ints, read from the fields when the
                        // response arrives.
                        onButtonListener!!.onRefresh(findViewById<EditText>(R.id.personNumber).text.toString(), findViewById<EditText>(R.id.rigNumber).text.toString())
                        dismiss()
                    }
                })
    }

    fun setListener(onButtonListener: OnButtonListener): WorkEditDialog {
        this.onButtonListener=onButtonListener
        return this
    }

    interface OnButtonListener{
        fun onRefresh(personNumber: String, rigNumber: String)
    }



}
