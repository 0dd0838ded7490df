/*
 * Runs the forgot-password flow. The send-code button checks the phone number, locks itself behind
 * a 60-second countdown and asks the server for an SMS code. The submit button validates every
 * field and then posts phone, code and new password, with the reply handled by
 * ForgotPasswordObserver, which is given this activity. The countdown timer is the only state held
 * between calls. sendCode replaces it, a service error on the code request cancels and resets it,
 * and onDestroy cancels it.
 */
package com.calroria.blast.ui.activity.mine

import android.os.CountDownTimer
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.showToast
import kotlinx.android.synthetic.main.activity_forgot_pwd.*

/**
 * Forgot-password screen: phone, SMS code and the new password twice.
 */
class ForgotPwdActivity : BaseActivity() {
    /** 验证码倒计时,60秒内不能重复发送 */
    private var timer: CountDownTimer? = null

    override fun layoutId(): Int {
        return R.layout.activity_forgot_pwd
    }

    override fun initView() {
        mTopBar.setTitle("忘记密码")
        // The back button only finishes this activity.
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        forgot_send_code.setOnClickListener {
            // RegexUtils.isMobileSimple is a format check on the text, and an invalid number never
            // reaches sendCode, so no countdown starts.
            if (RegexUtils.isMobileSimple(forgot_phone.text.toString())) {
                sendCode()
            } else {
                showToast(this, "请输入正确的手机号")
            }
        }
        forgot_submit.setOnClickListener {
            // checkInfo shows its own toast on failure, so nothing else happens when it returns
            // false.
            if (checkInfo()) {
                forgotPassword()
            }
        }
    }

    override fun start() {

    }

    override fun initData() {

    }

    /**
     * Checks run in order and stop at the first failure, as in PwdActivity.
     */
    private fun checkInfo(): Boolean {
        if (!RegexUtils.isMobileSimple(forgot_phone.text.toString())) {
            showToast(this, "请输入正确的手机号")
            return false
        }
        if (StringUtils.isTrimEmpty(forgot_code.text.toString())) {
            showToast(this, "请输入验证码")
            return false
        }
        if (StringUtils.isTrimEmpty(forgot_new_password.text.toString())) {
            showToast(this, "请输入新密码")
            return false
        }
        if (StringUtils.isTrimEmpty(forgot_again_password.text.toString())) {
            showToast(this, "请再次输入新密码")
            return false
        }
        // The comparison uses the raw, untrimmed text, so "abc " and "abc" differ. A password of
        // only spaces has already been rejected by the trim checks above.
        if (forgot_new_password.text.toString() != forgot_again_password.text.toString()) {
            showToast(this, "两次输入不一致")
            return false
        }
        return true
    }

    private fun forgotPassword() {
        showLoading()
        // Only the first password entry is sent, because the repeat exists just for the check in
        // checkInfo.
        val map = hashMapOf<String, Any>(
            "phone" to forgot_phone.text.toString(),
            "code" to forgot_code.text.toString(),
            "password" to forgot_new_password.text.toString()
        )
        ApiServerResponse.getInstence().forgotPassword(map, ForgotPasswordObserver(this))
    }

    /**
     * The countdown starts with the request; a service error shows its msg and frees the button.
     */
    private fun sendCode() {
        // The button is disabled before the timer starts, so another tap cannot request a second
        // code during the 60 seconds.
        forgot_send_code.isEnabled = false
        // The timer ticks every 1,000 ms, and integer division floors the label, so 59,998 ms left
        // shows as "59s".
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                forgot_send_code.text = "${millisUntilFinished / 1000}s"
            }

            // onFinish restores the label and re-enables the button. It is also called directly
            // after a service error.
            override fun onFinish() {
                forgot_send_code.isEnabled = true
                forgot_send_code.text = "获取验证码"
            }
        }.start()
        ApiServerResponse.getInstence().getCode(forgot_phone.text.toString(),
            object : RetrofitObserver<BaseResponse<Any>>(this@ForgotPwdActivity) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    showToast(this@ForgotPwdActivity, "验证码已发送")
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(this@ForgotPwdActivity, response.msg)
                    // cancel only stops further ticks and does not run onFinish, so onFinish is
                    // called by hand to free the button at once. Only the service-error callback
                    // resets the button here.
                    timer?.cancel()
                    timer?.onFinish()
                }
            })
    }

    override fun onDestroy() {
        // Cancelling stops the timer from ticking into the views of a destroyed activity.
        timer?.cancel()
        super.onDestroy()
    }
}
