/*
 * Drives LoginActivity under Robolectric through its account-and-password form and its
 * phone-and-code form. Each success is checked against the stored session, and each rejection
 * against toasts, a screen that stays open and an empty token. Every test builds its own activity
 * before any view helper runs, because all the helpers read the lateinit login field. A successful
 * login always ends in signedIn, which waits for the screen to finish and checks the started
 * activity and the stored ids. It then makes a real getUserInfo call, so the server is shown to
 * accept the new session.
 */
package com.calroria.blast

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.calroria.blast.bean.PermissionBean
import com.calroria.blast.net.RetrofitManager
import com.calroria.blast.net.exception.ErrorStatus
import com.calroria.blast.ui.activity.LoginActivity
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.utils.MMKVUtil
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    /**
     * Set by open() or directly by a test, and read by every helper below, so it must be assigned
     * before any of them is called.
     */
    private lateinit var login: LoginActivity

    private fun open() {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun type(id: Int, text: String) = login.findViewById<EditText>(id).setText(text)
    private fun click(id: Int) = login.findViewById<View>(id).performClick()
    /**
     * Yields false rather than failing when the id is not in the current layout: the safe call
     * gives null, and null == true is false.
     */
    private fun shown(id: Int) = login.findViewById<View>(id)?.isShown == true
    /**
     * Waits until the latest toast has exactly this text. It passes at once if that text is
     * already the latest toast, so consecutive checks in one test must expect different messages.
     */
    private fun toast(msg: String) = waitFor { ShadowToast.getTextOfLatestToast() == msg }

    /** The login screen closed, opened MainActivity, and stored a session the server accepts. */
    private fun signedIn(userId: Long) {
        waitFor { login.isFinishing }
        assertEquals(MainActivity::class.java.name, started(login))
        assertEquals(userId, MMKVUtil.decodeLong("SP_KEY_USER_ID"))
        assertEquals(1L, MMKVUtil.decodeLong("SP_KEY_ORG_ID"))
        // A blocking call through the app's own Retrofit service for this user. A SUCCESS code
        // shows the server accepts calls made after this login, not just that ids were written.
        assertEquals(ErrorStatus.SUCCESS, RetrofitManager.service.getUserInfo(userId).blockingFirst().code)
    }

    @Test
    fun accountLogin() { // account login
        open()
        type(R.id.account_phone, "13800000001")
        type(R.id.account_password, "123456")
        click(R.id.account_login_btn)
        signedIn(1)
        // The permissions are stored as a JSON string. The TypeToken keeps the element type, so
        // the codes can be compared in the order the server gave them.
        val perms: List<PermissionBean> = GsonUtils.fromJson(MMKVUtil.decodeString("SP_KEY_PERMISSION"),
            object : TypeToken<List<PermissionBean>>() {}.type)
        assertEquals(listOf("user", "cycle", "plan", "record", "collect"), perms.map { it.code })
    }

    @Test
    fun accountLoginChecksAndWrongPassword() { // account login: empty fields, server's message
        open()
        // The empty-field checks run in order: the account message comes first, and the password
        // message only once the account is filled.
        click(R.id.account_login_btn)
        toast("请输入账号")
        type(R.id.account_phone, "13800000001")
        click(R.id.account_login_btn)
        toast("请输入密码")
        assertNull(ShadowDialog.getLatestDialog()) // no loading: nothing sent
        type(R.id.account_password, "654321")
        click(R.id.account_login_btn)
        // The server's rejection text is shown as a toast, and the screen stays open.
        toast("密码错误")
        assertFalse(login.isFinishing)
        // After a failed login the token key still reads as an empty string, so no part of a
        // session was written.
        assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
    }

    @Test
    fun phoneLogin() { // phone login
        open()
        click(R.id.switch_login_may)
        waitFor { shown(R.id.phone_number) }
        type(R.id.phone_number, "13800000002")
        click(R.id.phone_send_code)
        // The code is taken from the server's record of the SMS it sent to this number, so the
        // test needs no fixed code.
        waitFor { server.lastSmsCode("13800000002") != null }
        type(R.id.phone_code, server.lastSmsCode("13800000002")!!)
        click(R.id.phone_login_btn)
        signedIn(2)
    }

    @Test
    fun phoneLoginChecksAndWrongCode() { // phone login: code only for a valid number, wrong code
        open()
        click(R.id.switch_login_may)
        waitFor { shown(R.id.phone_number) }
        // Seven digits fail the number check before any send, so the send button stays enabled for
        // another try.
        type(R.id.phone_number, "1380000")
        click(R.id.phone_send_code)
        toast("请输入正确的手机号")
        assertTrue(login.findViewById<View>(R.id.phone_send_code).isEnabled)
        type(R.id.phone_number, "13800000002")
        click(R.id.phone_send_code)
        toast("验证码已发送")
        // Only a successful send disables the button.
        assertFalse(login.findViewById<View>(R.id.phone_send_code).isEnabled)
        // Chooses whichever of the two codes differs from the one the server sent, so the login is
        // wrong whatever code was sent.
        type(R.id.phone_code, if (server.lastSmsCode("13800000002") == "000000") "111111" else "000000")
        click(R.id.phone_login_btn)
        toast("验证码错误")
        assertFalse(login.isFinishing)
        assertEquals("", MMKVUtil.decodeString("SP_KEY_TOKEN"))
    }

    @Test
    fun switchTogglesFormsAndLabel() { // switching the login forms
        open()
        val link = login.findViewById<TextView>(R.id.switch_login_may)
        link.performClick()
        waitFor { shown(R.id.phone_number) }
        assertFalse(shown(R.id.account_phone))
        // The link's label names the form it switches to, not the form currently shown.
        assertEquals("账号密码登录", link.text.toString())
        link.performClick()
        waitFor { shown(R.id.account_phone) }
        assertFalse(shown(R.id.phone_number))
        assertEquals("手机号快捷登录", link.text.toString())
    }

    @Test
    fun recreatedScreenShowsOneForm() { // switching the login forms after the screen is recreated (a rotation)
        // Keeps the controller so that this same activity can be recreated later.
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login = c.get()
        click(R.id.switch_login_may)
        waitFor { shown(R.id.phone_number) }
        // After recreation only the account form is shown. The switch that follows must still
        // leave exactly one form visible.
        login = c.recreate().get()
        waitFor { shown(R.id.account_phone) }
        assertFalse(shown(R.id.phone_number))
        click(R.id.switch_login_may)
        waitFor { shown(R.id.phone_number) }
        assertFalse(shown(R.id.account_phone))
    }
}
