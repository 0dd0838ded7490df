/*
 * Drives the settings screens through Robolectric. Each test builds SettingActivity or
 * PwdActivity, types into fields and taps views by id, then follows whatever a screen started
 * through open(), which checks the started class and builds that activity from the same intent.
 * Results are checked three ways: the latest toast text, whether activities are finishing, and,
 * for password changes, a real login request through RetrofitManager with the new password. The
 * logout test runs its sequence twice, the second time with the server stopped, and then reads
 * MMKV keys to see what was cleared and what was kept.
 */
package com.calroria.blast

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calroria.blast.net.RetrofitManager
import com.calroria.blast.net.exception.ErrorStatus
import com.calroria.blast.ui.activity.H5UrlActivity
import com.calroria.blast.ui.activity.LoginActivity
import com.calroria.blast.ui.activity.mine.AboutActivity
import com.calroria.blast.ui.activity.mine.ForgotPwdActivity
import com.calroria.blast.ui.activity.mine.PwdActivity
import com.calroria.blast.ui.activity.mine.SettingActivity
import com.calroria.blast.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /** Builds the activity that [from] started last, checking its class. */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so each call takes the
        // next started activity; if nothing was started the intent is null and the next line
        // throws.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Passing the caller's intent lets the new activity read the extras it was given; setup()
        // runs create, start and resume so its views exist before the test touches them.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Builds a fresh SettingActivity through its full lifecycle on each call, without any screen
     * having started it.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    /**
     * An id that is missing from the layout gives null here, so the test fails with a
     * NullPointerException instead of skipping that input.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Calls the app's Retrofit service directly and blocks on the first emission, so true means
     * the server now accepts this phone and password; an error emission is thrown by blockingFirst
     * rather than turned into false.
     */
    private fun logsIn(phone: String, password: String) = RetrofitManager.service
        .login(hashMapOf<String, Any>("phone" to phone, "password" to password)).blockingFirst().code == ErrorStatus.SUCCESS

    /**
     * Fills the old, new and confirmation fields and then taps the update button, so each call
     * submits exactly one attempt.
     */
    private fun Activity.changePassword(old: String, new: String, again: String) {
        type(R.id.input_old_password, old)
        type(R.id.input_new_password, new)
        type(R.id.input_again_password, again)
        click(R.id.update_btn_password)
    }

    @Test
    fun changePasswordFromSettings() { // settings: change password
        signIn()
        val settings = settings()
        // Tapping the password row must start PwdActivity; open() fails otherwise.
        settings.click(R.id.pwdLay)
        val pwd = open(settings, PwdActivity::class.java)
        pwd.changePassword("123456", "654321", "654321")
        // Waits until the screen closes after the request completes, so the toast read next
        // belongs to that request.
        waitFor { pwd.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Logging in with the new password shows the change reached the server, not only the
        // screen.
        assertTrue(logsIn("13800000001", "654321"))
    }

    @Test
    fun passwordChecksAndForgotPassword() { // settings: the four password checks, reset with a code
        signIn()
        val pwd = Robolectric.buildActivity(PwdActivity::class.java).setup().get()
        // Each row fails one check while the fields before it are valid, in the order the screen
        // checks them: empty old password, a new password of a single space (whitespace counts as
        // missing), no confirmation, then 654321 against 654322.
        for ((input, msg) in listOf(listOf("", "", "") to "请输入原密码", listOf("123456", " ", "") to "请输入新密码",
                listOf("123456", "654321", "") to "请再次输入新密码", listOf("123456", "654321", "654322") to "两次输入不一致")) {
            pwd.changePassword(input[0], input[1], input[2])
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
        }
        assertNull(ShadowDialog.getLatestDialog()) // no loading: nothing sent
        // Rejected input keeps the screen open.
        assertFalse(pwd.isFinishing)

        // Tapping the view with id RIGHT must start ForgotPwdActivity.
        pwd.findViewById<View>(R.id.RIGHT).performClick()
        val forgot = open(pwd, ForgotPwdActivity::class.java)
        forgot.type(R.id.forgot_phone, "13800000002")
        forgot.click(R.id.forgot_send_code)
        // The code is read from the stub server's record of SMS sent to this number; polling until
        // it exists means the send request has been handled.
        waitFor { server.lastSmsCode("13800000002") != null }
        forgot.type(R.id.forgot_code, server.lastSmsCode("13800000002")!!)
        forgot.type(R.id.forgot_new_password, "abcdef")
        forgot.type(R.id.forgot_again_password, "abcdef")
        forgot.click(R.id.forgot_submit)
        waitFor { forgot.isFinishing }
        // Completing the reset finishes the PwdActivity behind it too, not only ForgotPwdActivity.
        assertTrue(pwd.isFinishing)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(logsIn("13800000002", "abcdef"))
    }

    @Test
    fun aboutAndClearCache() { // settings: about, clear cache
        val settings = settings()
        settings.click(R.id.aboutLay)
        val about = open(settings, AboutActivity::class.java)
        // The label follows BuildConfig.VERSION_NAME with a "Version " prefix, so it tracks the
        // build.
        assertEquals("Version " + BuildConfig.VERSION_NAME, about.findViewById<TextView>(R.id.version_about).text.toString())
        // Each link must start H5UrlActivity with the matching title extra; the intents are read
        // from about, since that activity starts them.
        for ((id, title) in listOf(R.id.service_agreement_about to "服务协议", R.id.service_agreement_about2 to "隐私政策")) {
            about.click(id)
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(H5UrlActivity::class.java.name, intent.component!!.className)
            assertEquals(title, intent.getStringExtra("title"))
        }
        // A file is written into the cache dir first, so its absence after the tap proves the
        // cache row deletes files.
        val cached = File(settings.cacheDir, "old.tmp").apply { writeText("x") }
        settings.click(R.id.cacheLay)
        assertFalse(cached.exists())
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutClearsSessionEvenWhenServerFails() { // settings: log out
        // The order matters: the server is stopped only on the second pass, because nothing here
        // starts it again.
        for (serverUp in listOf(true, false)) {
            signIn()
            // The consent flag is set true first, so the check at the end proves logout keeps it
            // while clearing user data.
            MMKVUtil.encode("SP_KEY_SHOW_FIRST_DIALOG", true)
            MMKVUtil.encode("SP_KEY_USER_NAME", "张工")
            if (!serverUp) server.stop()
            // A PwdActivity built before settings stands for a screen left underneath; logout must
            // finish it as well.
            val behind = Robolectric.buildActivity(PwdActivity::class.java).setup().get()
            val settings = settings()
            settings.click(R.id.logout)
            waitFor { settings.isFinishing }
            assertTrue(behind.isFinishing)
            assertEquals(LoginActivity::class.java.name, started(settings))
            assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
            assertEquals("", MMKVUtil.decodeString("SP_KEY_USER_NAME"))
            assertEquals(0L, MMKVUtil.decodeLong("SP_KEY_USER_ID"))
            // Logout clears the user's data but keeps the first-start consent answer.
            assertTrue(MMKVUtil.decodeBoolean("SP_KEY_SHOW_FIRST_DIALOG")!!)
        }
    }
}
