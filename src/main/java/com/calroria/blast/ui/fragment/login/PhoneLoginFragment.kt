/*
 * Logs in with a phone number and an SMS code. The send button validates the number, starts a
 * 60-second countdown and requests a code. The login button validates both fields and hands the
 * server reply to PhoneLoginObserver, which receives this fragment. The countdown timer is the
 * only state. startCountDown replaces it, a service error on the code request cancels and resets
 * it, and onDestroy cancels it.
 */
package com.calroria.blast.ui.fragment.login

import android.os.CountDownTimer

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseFragment
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.showToast

import kotlinx.android.synthetic.main.fragment_phone_login.*

/**
 * 手机号快捷登录
 */
class PhoneLoginFragment : BaseFragment() {
    /** 验证码倒计时,60秒内不能重复发送 */
    private var timer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_phone_login
    }

    override fun initView() {
        phone_send_code.setOnClickListener {
            // RegexUtils.isMobileSimple is a format check, and an invalid number never reaches
            // sendCode, so no countdown starts.
            if (RegexUtils.isMobileSimple(phone_number.text.toString())) {
                sendCode()
            } else {
                showToast("请输入正确的手机号")
            }
        }
        phone_login_btn.setOnClickListener {
            // The number is checked again because it may have been edited after the code was sent.
            if (!RegexUtils.isMobileSimple(phone_number.text.toString())) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            if (StringUtils.isTrimEmpty(phone_code.text.toString())) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            // The loading dialog opens here, and PhoneLoginObserver takes over the result from
            // this point.
            showLoading()
            val map = hashMapOf<String, Any>(
                "phone" to phone_number.text.toString(),
                "code" to phone_code.text.toString()
            )
            ApiServerResponse.getInstence().phoneLogin(map, PhoneLoginObserver(this))
        }
    }

    override fun lazyLoad() {

    }

    /**
     * The countdown starts with the request; a service error shows its msg and frees the button.
     */
    private fun sendCode() {
        // The countdown starts before the request returns, so the button stays locked while the
        // request is pending.
        startCountDown()
        ApiServerResponse.getInstence().getCode(phone_number.text.toString(),
            object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    showToast("验证码已发送")
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(response.msg)
                    // cancel does not run onFinish, so onFinish is called by hand to restore the
                    // button right away.
                    timer?.cancel()
                    timer?.onFinish()
                }
            })
    }

    private fun startCountDown() {
        // The button stays disabled until onFinish, so a new timer is only created after the last
        // one has ended or been reset.
        phone_send_code.isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the seconds, so 59,998 ms left shows as "59s".
                phone_send_code.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                phone_send_code.isEnabled = true
                phone_send_code.text = "获取验证码"
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from writing into this fragment's views after it is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }
}
