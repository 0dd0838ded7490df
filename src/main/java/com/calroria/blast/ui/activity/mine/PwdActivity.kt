/*
 * Changes the password after the user confirms the old one and types the new one twice. checkInfo
 * gates the request, and changePassword sends it. The screen finishes only on success. A top-bar
 * button opens ForgotPwdActivity, whose ForgotPasswordObserver closes this activity after a
 * successful reset.
 */
package com.calroria.blast.ui.activity.mine

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.StringUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.getCommonMap
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.showToast

class PwdActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_password
    }

    override fun initView() {
        mTopBar.setTitle("修改密码")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // R.id.RIGHT is the id given to the added right-hand text button.
        mTopBar.addRightTextButton("忘记原密码", R.id.RIGHT)
            .setOnClickListener {
                startActivity(Intent(this, ForgotPwdActivity::class.java))
            }
        findViewById<Button>(R.id.update_btn_password).setOnClickListener {
            if (checkInfo()) {
                changePassword()
            }
        }

    }

    override fun start() {
        initData()
    }

    override fun initData() {

    }


    /**
     * The checks run in order and stop at the first failure, so each attempt shows at most one
     * toast. For example, with the old password filled and the new one blank, only "请输入新密码"
     * appears.
     */
    private fun checkInfo(): Boolean {
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.input_old_password).text.toString())) {
            showToast(this, "请输入原密码")
            return false
        }
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.input_new_password).text.toString())) {
            showToast(this, "请输入新密码")
            return false
        }
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.input_again_password).text.toString())) {
            showToast(this, "请再次输入新密码")
            return false
        }
        // This compares the raw text, not the trimmed text, so "abc " and "abc" count as
        // different.
        if (findViewById<EditText>(R.id.input_new_password).text.toString() != findViewById<EditText>(
                R.id.input_again_password
            ).text.toString()
        ) {
            showToast(this, "两次输入不一致")
            return false
        }
        return true

    }

    private fun changePassword() {
        // showLoading is paired with dismiss in onSuccess. This method has no other dismiss call.
        showLoading()
        // getCommonMap supplies the base request map. Only the old and new passwords are added,
        // and the confirmation field is never sent.
        var map = getCommonMap(baseContext)
        map["password"] = findViewById<EditText>(R.id.input_old_password).text.toString()
        map["newPassword"] = findViewById<EditText>(R.id.input_new_password).text.toString()
        ApiServerResponse.getInstence().changePassword(
            map,
            object : RetrofitObserver<BaseResponse<Any>>(this@PwdActivity) {
                // Only the success path is overridden here. The screen finishes after the toast
                // and dismiss.
                override fun onSuccess(response: BaseResponse<Any>) {
                    showToast(this@PwdActivity, "修改成功")
                    dismiss()
                    finish()
                }
            })
    }
}
