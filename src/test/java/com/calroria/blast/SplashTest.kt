/*
 * Drives SplashActivity through Robolectric. launch() builds it and advances the main looper past
 * the fade-in, after which the splash either shows the consent SplashDialog on a first start or
 * asks the stub server for an update and moves on. Tests tap dialog views by id, then use
 * started() to see which activity came next and SP_KEY_SHOW_FIRST_DIALOG in MMKV to see the
 * consent answer. The update test publishes a newer version, follows the download to the installer
 * intent and compares the apk bytes, then swaps the server for one serving an HTML page to show
 * that an unreadable answer does not stop the start.
 */
package com.calroria.blast

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import com.calroria.blast.ui.activity.H5UrlActivity
import com.calroria.blast.ui.activity.LoginActivity
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.ui.activity.SplashActivity
import com.calroria.blast.ui.dialog.SplashDialog
import com.calroria.blast.utils.MMKVUtil
import org.junit.Assert.assertArrayEquals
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
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** Name of the activity [activity] started last. */
fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {

    /** Starts the splash and runs its 2 s fade-in. */
    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idleFor runs every task and animation frame due within that span; the extra 100 ms past
        // the fade makes sure its end callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        return splash
    }

    @Test
    fun firstStartAgreeOpensLogin() { // splash consent
        val splash = launch()
        // With no consent stored, the latest dialog must be a SplashDialog; the cast fails
        // otherwise.
        val dialog = ShadowDialog.getLatestDialog() as SplashDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn2).performClick()
        // Tapping btn2 agrees: the flag is stored true, and only then does the splash go on to
        // login.
        assertTrue(MMKVUtil.decodeBoolean("SP_KEY_SHOW_FIRST_DIALOG")!!)
        waitFor { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, started(splash))
    }

    @Test
    fun linksDeclineAndSignedInStart() { // splash consent: links, decline, token -> main
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        for ((id, title) in listOf(R.id.url_1 to "服务协议", R.id.url_2 to "隐私政策")) {
            dialog.findViewById<View>(id).performClick()
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(H5UrlActivity::class.java.name, intent.component!!.className)
            assertEquals(title, intent.getStringExtra("title"))
            assertEquals(-1, intent.getIntExtra("type", 0))
        }
        // Tapping btn1 declines: the splash finishes at once, the dialog closes and the flag is
        // stored false.
        dialog.findViewById<View>(R.id.btn1).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(dialog.isShowing)
        assertFalse(MMKVUtil.decodeBoolean("SP_KEY_SHOW_FIRST_DIALOG")!!)

        signIn()
        // The flag is set by hand so the second launch skips consent; signed in, the splash then
        // goes to MainActivity.
        MMKVUtil.encode("SP_KEY_SHOW_FIRST_DIALOG", true)
        val again = launch()
        waitFor { again.isFinishing }
        assertEquals(MainActivity::class.java.name, started(again))
        // The same dialog still being the latest proves the second launch showed no dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun updateCheckGoesOnOrDownloadsTheNewerVersion() { // app update, against the stub server
        // With consent given and nothing newer published yet, the start goes straight to login.
        MMKVUtil.encode("SP_KEY_SHOW_FIRST_DIALOG", true)
        val same = launch()
        waitFor { same.isFinishing }
        assertEquals(LoginActivity::class.java.name, started(same))

        // VERSION_CODE + 1 makes the offer newer than the running build, so the update dialog
        // appears.
        server.publish(BuildConfig.VERSION_CODE + 1, "1.0.11", "修复若干问题")
        val splash = launch()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val shown = texts(dialog.window!!.decorView)
        assertTrue(shown.toString(), shown.contains("发现新版本 1.0.11") && shown.contains("修复若干问题"))
        val update = arrayListOf<View>().also { dialog.window!!.decorView.findViewsWithText(it, "立即升级", View.FIND_VIEWS_WITH_TEXT) }
            .single() as Button
        // White text shows the app's button text colour reached the dialog.
        assertEquals(Color.WHITE, update.currentTextColor)
        update.performClick()
        // The download runs off the main thread, so this polls until the installer has been
        // started.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val install = shadowOf(splash).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive"), listOf(install.action, install.type))
        val apk = File(splash.cacheDir, "blast.apk").readBytes()
        // The bytes in the cache file must match what the server serves for the apk path.
        assertArrayEquals(serverFile("http://127.0.0.1:${server.port()}/files/blast.apk"), apk)
        assertFalse(splash.isFinishing)

        // a host answering with a page that is not an update: the start goes on
        val port = server.port()
        // Stopping the stub server frees its port for a plain HTTP server that answers every path
        // with an HTML page.
        server.stop()
        val page = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            // A length of 0 in sendResponseHeaders makes the JDK server send the body chunked,
            // with no length known in advance.
            createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("<html>维护中</html>".toByteArray()) } }
            start()
        }
        try {
            val unparsed = launch()
            waitFor { unparsed.isFinishing }
            // A reply that cannot be read as an update counts as no update, and the start goes on
            // to login.
            assertEquals(LoginActivity::class.java.name, started(unparsed))
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            page.stop(0)
        }
    }
}
