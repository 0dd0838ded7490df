/*
 * Builds the splash activity and advances the main looper three seconds. It then builds whichever
 * activity the splash started, reusing the started intent, and falls back to the splash itself if
 * none was started. When a dialog is showing, it is drawn over the screen's bitmap and its texts
 * are printed instead of the screen's.
 */
package com.calroria.blast

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.calroria.blast.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The host's part in starting the app (README: mvn test -Pstart): launches the manifest's launcher
 * activity against the stub server, runs the main looper through the splash animation and the
 * screen it opens, prints that screen's texts and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTest() {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idleFor advances the looper clock, so delayed splash work runs without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        // The started intent is passed on so the next activity sees the same extras.
        val screen = if (next != null) Robolectric.buildActivity(Class.forName(next.component!!.className)
            .asSubclass(android.app.Activity::class.java), next).setup().get() else splash
        // waitFor idles the main looper once before checking, so even a condition that is always
        // true flushes pending work.
        waitFor { true }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (dialog != null) {
            val top = dialog.window!!.decorView
            // A semi-transparent black layer dims the screen before the dialog is drawn in the
            // middle.
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((root.width - top.width) / 2f, (root.height - top.height) / 2f)
            top.draw(canvas)
        }
        println("Screen: ${screen.javaClass.simpleName}" + if (dialog != null) " with a dialog" else "")
        (if (dialog != null) texts(dialog.window!!.decorView) else texts(screen)).forEach { println("  $it") }
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
    }
}
