package com.calroria.blast

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.View
import com.calroria.blast.bean.Update
import com.calroria.blast.ui.activity.H5UrlActivity
import com.calroria.blast.ui.activity.LoginActivity
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.ui.activity.SplashActivity
import com.calroria.blast.ui.dialog.SplashDialog
import com.calroria.blast.utils.AppUtils
import com.calroria.blast.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Name of the activity [activity] started last. */
fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {

    /** Starts the splash and runs its 2 s fade-in. */
    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        return splash
    }

    @Test
    fun firstStartAgreeOpensLogin() { // job 1
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as SplashDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn2).performClick()
        assertTrue(MMKVUtil.decodeBoolean("SP_KEY_SHOW_FIRST_DIALOG")!!)
        waitFor { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, started(splash))
    }

    @Test
    fun linksDeclineAndSignedInStart() { // job 1: links, decline, token -> main
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        for ((id, title) in listOf(R.id.url_1 to "服务协议", R.id.url_2 to "隐私政策")) {
            dialog.findViewById<View>(id).performClick()
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(H5UrlActivity::class.java.name, intent.component!!.className)
            assertEquals(title, intent.getStringExtra("title"))
            assertEquals(-1, intent.getIntExtra("type", 0))
        }
        dialog.findViewById<View>(R.id.btn1).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(dialog.isShowing)
        assertFalse(MMKVUtil.decodeBoolean("SP_KEY_SHOW_FIRST_DIALOG")!!)

        signIn()
        MMKVUtil.encode("SP_KEY_SHOW_FIRST_DIALOG", true)
        val again = launch()
        waitFor { again.isFinishing }
        assertEquals(MainActivity::class.java.name, started(again))
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun newerVersionOpensUpdateDialog() { // job 2, from the message checkUpdate sends
        MMKVUtil.encode("SP_KEY_SHOW_FIRST_DIALOG", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(BuildConfig.VERSION_CODE, AppUtils.getVerCode(splash))
        val update = Update().apply {
            version = BuildConfig.VERSION_CODE + 1
            versionShort = "1.0.11"
            installUrl = "http://127.0.0.1:${server.port()}/files/blast.apk"
            changelog = "修复若干问题"
        }
        splash.handler.sendMessage(Message.obtain().apply { what = 0; data = Bundle().apply { putParcelable("update", update) } })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val shown = texts(dialog.window!!.decorView)
        assertTrue(shown.toString(), shown.contains("发现新版本 1.0.11") && shown.contains("修复若干问题"))
    }
}
