/*
 * Lets the user edit a nickname and saves it to the server, with the field prefilled with the
 * current value. Save rejects blank or whitespace-only input with a toast. Otherwise it builds the
 * request from the common map plus the stored user id and the field's text. Only onSuccess is
 * overridden, and it is the only place that dismisses, so on any other outcome the dialog stays
 * open. setListener must be called before a save succeeds, because onSuccess dereferences the
 * listener with !!.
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
import com.calroria.blast.getCommonMap
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.showToast
import com.calroria.blast.utils.MMKVUtil

class NickNameDialog(var activity: Activity, var nickName: String) : Dialog(activity, R.style.dialog_d) {

    private var onButtonListener: OnButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_nickname)
        val window = this.window!!
        window.getAttributes().gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        findViewById<EditText>(R.id.nickNameEt).setText(nickName)

        findViewById<TextView>(R.id.btn1).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btn2).setOnClickListener {
            if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.nickNameEt).text.toString())) {
                activity.showToast("请输入昵称")
            } else {
                editNickName()
            }
        }

    }

    private fun editNickName() {
        val map: MutableMap<String, Any> = getCommonMap(activity)
        val id = MMKVUtil.decodeLong("SP_KEY_USER_ID")
        // If decodeLong yields null, the !! throws here, before any request is sent.
        map["id"] = id!!
        map["nickname"] = findViewById<EditText>(R.id.nickNameEt).text.toString()

        ApiServerResponse.getInstence().editUserInfo(map,
                object : RetrofitObserver<BaseResponse<Any>>(activity as BaseActivity) {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        activity.showToast("修改成功")
                        // The text is read again from the field when the response arrives, so the
                        // listener gets whatever the field holds at that moment.
                        onButtonListener!!.onSendDialog(findViewById<EditText>(R.id.nickNameEt).text.toString())
                        dismiss()
                    }
                })
    }

    fun setListener(onButtonListener: OnButtonListener): NickNameDialog {
        this.onButtonListener=onButtonListener
        return this
    }

    interface OnButtonListener {
        fun onSendDialog(editsString: String)
    }

}
