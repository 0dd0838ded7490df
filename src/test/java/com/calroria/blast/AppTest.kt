package com.calroria.blast

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.calroria.blast.base.AppManager
import com.calroria.blast.net.RetrofitManager
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.utils.MMKVUtil
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the stub server on the app's base URL port for each test and idles the main looper. */
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        val baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url)
        // The server listens on the port of the app's base URL, so the app's requests reach it.
        server = StubServer.start(Uri.parse(baseUrl).port)
        ShadowNetworkUtils.online = true
        // one database per test application
        PmpDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Robolectric never destroys the activities of earlier tests
        (AppManager::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Idles the main looper until [done] holds, while background threads and the server work. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // The deadline is wall-clock time, not looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Checks after every idle pass, so a condition that is already true returns at once.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            // The sleep lets background threads and the server answer between passes.
            Thread.sleep(10)
        }
    }

    /** Signs in through the app's own API and stores the session keys that the login screens store. */
    fun signIn(phone: String = "13800000001") {
        // blockingFirst waits on the test thread for the login response.
        val user = RetrofitManager.service.login(hashMapOf<String, Any>("phone" to phone, "password" to "123456"))
            .blockingFirst().data
        MMKVUtil.encode("SP_KEY_TOKEN", user.token)
        MMKVUtil.encode("SP_KEY_USER_ID", user.id)
        MMKVUtil.encode("SP_KEY_ORG_ID", user.orgId)
        MMKVUtil.encode("SP_KEY_PERMISSION", GsonUtils.toJson(user.permList))
    }
}

/** Every text shown under [view], in layout order. */
fun texts(view: View): List<String> =
    if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else if (view is TextView && view.isShown && view.text.isNotEmpty()) listOf(view.text.toString())
    else emptyList()

/**
 * Starts from the decor view, so dialogs in their own windows are not included.
 */
fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
