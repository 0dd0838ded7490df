/*
 * Shows a fading splash logo, then either a first-run dialog or an update check, and finally opens
 * the login or main screen. When the animation ends, a stored flag decides the branch;
 * onSendDialog stores that flag and joins the same path as a returning launch. checkUpdate fetches
 * version data over HTTP, and a newer version is passed to handler on the main thread, where
 * appUpdate starts a forced download. Every other outcome ends in redirectTo, which finishes the
 * splash.
 */
package com.calroria.blast.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.Update
import com.calroria.blast.net.exception.ErrorStatus
import com.calroria.blast.ui.dialog.SplashDialog
import com.calroria.blast.utils.AppUtils
import com.calroria.blast.utils.MMKVUtil
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SplashActivity : BaseActivity(), SplashDialog.OnButtonListener {
    private var alphaAnimation: AlphaAnimation? = null
    override fun start() {

    }

    override fun initView() {
        mBaseLayout.visibility = View.GONE
        // Fades the logo from 30% to full opacity over 2000 ms; the rest of the launch flow starts
        // only in onAnimationEnd.
        alphaAnimation = AlphaAnimation(0.3f, 1f)
        alphaAnimation?.duration = 2000
        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // The flag stays false until the dialog is confirmed in onSendDialog, so a first
                // launch shows the dialog and later launches go straight to the network check.
                val showFirst = MMKVUtil.decodeBoolean("SP_KEY_SHOW_FIRST_DIALOG")!!
                if (!showFirst) {
                    val splashDialog = SplashDialog(this@SplashActivity)
                    splashDialog.setListener(this@SplashActivity)
                    splashDialog.show()
                } else {
                    // The network check runs on a worker thread so it does not block the main
                    // thread.
                    Thread {
                        if (!NetworkUtils.isAvailable()) {
                            redirectTo()
                        } else {
                            checkUpdate()
                        }
                    }.start()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        if (alphaAnimation != null) {
            findViewById<ImageView>(R.id.welcome).startAnimation(alphaAnimation)
        }
    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_splash;
    }

    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Code 0 is the only message sent, and only from checkUpdate when a newer version is
            // found.
            if (msg.what == 0) {
                val data = msg.data
                val update = data.getParcelable<Update>("update")!!
                appUpdate(update)
            }
        }
    }

    private fun checkUpdate() {
        // enqueue is asynchronous, so this thread only builds the 5-second-timeout client and
        // issues the call; the callbacks run on OkHttp's own threads.
        Thread {
            val okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder()
                .url(getString(R.string.update_url))
                .build()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    redirectTo()
                }

                @SuppressLint("SuspiciousIndentation")
                override fun onResponse(call: Call, response: Response) {
                    val responseStr = response.body()!!.string();
                    Log.i("response===========>", responseStr)
                    // Any HTTP status other than ErrorStatus.SUCCESS, like a network failure,
                    // skips the update and redirects.
                    if (ErrorStatus.SUCCESS == response.code()) {
                        try {
                            val update: Update = GsonUtils.fromJson(responseStr, Update::class.java)
                            // Only a strictly greater server version triggers the update: with 12
                            // from the server and installed code 11 it updates, but with 11 it
                            // redirects. The update path never calls redirectTo, so the splash
                            // stays open behind the download dialog.
                            if (update.version > AppUtils.getVerCode(this@SplashActivity)) {

                                Looper.prepare()
                                val message = Message.obtain()
                                message.what = 0
                                val bundle = Bundle()
                                bundle.putParcelable("update", update)
                                message.data = bundle
                                handler.sendMessage(message)
                                // Nothing is posted to this thread's looper, so it ends at once.
                                Looper.myLooper()!!.quitSafely()
                                Looper.loop()
                            } else {
                                redirectTo()
                            }

                        } catch (e: Exception) {
                            // A JSON parse failure or any other exception in this block falls back
                            // to the normal redirect.
                            e.printStackTrace()
                            redirectTo()
                        }
                    } else {
                        redirectTo()
                    }
                }
            });
        }.start()
    }


    fun redirectTo() {
        // Only an exactly empty token string opens LoginActivity; any other result from
        // decodeString, null included, opens MainActivity.
        val token = MMKVUtil.decodeString("SP_KEY_TOKEN");
        LogUtils.d("token", token)
        if ("" == token){
            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
        }else{
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }
        // finish removes the splash so Back from the next screen does not return here.
        finish()
    }

    fun appUpdate(update: Update) {
        val configuration = UpdateConfiguration()
        // setForcedUpgrade makes the update mandatory, and setJumpInstallPage opens the installer
        // once the download ends.
        configuration.setEnableLog(true)
            .setJumpInstallPage(true)
            .setDialogImage(R.drawable.ic_update_2)
            .setDialogButtonColor(resources.getColor(R.color.colorPrimary))
            .setDialogButtonTextColor(Color.WHITE)
            .setShowNotification(true)
            .setForcedUpgrade(true)

        // The download is saved as blast.apk, and the authority must match the app's declared file
        // provider so the installer can read the file.
        DownloadManager.getInstance(this).setApkName("blast.apk")
            .setApkUrl(update.installUrl)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setConfiguration(configuration)
            .setApkVersionCode(update.version)
            .setApkVersionName(update.versionShort)
            .setApkSize(update.apkSize)
            .setAuthorities("com.calroria.blast.fileprovider")
            .setApkDescription(update.changelog)
            .download()
    }

    override fun onSendDialog() {
        // Storing true here stops the first-run dialog from appearing on later launches.
        MMKVUtil.encode("SP_KEY_SHOW_FIRST_DIALOG", true)
        Thread {
            if (!NetworkUtils.isAvailable()) {
                redirectTo()
            } else {
                checkUpdate()
            }
        }.start()
    }


}
