/*
 * Tests the plan-template tab and its detail screen, the empty-list and offline cases, and the web
 * screen. It also defines view helpers that other tests reuse. mainOnTab starts MainActivity,
 * waits for the home fragment, runs an optional hook and taps a tab title. inTab, tapText and
 * tapUp then reach views inside the tab fragments and click them through the nearest clickable
 * ancestor. The offline test first fills the Room cache while online, so the same screens can
 * later be shown from that cache after goOffline.
 */
package com.calroria.blast

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calroria.blast.ui.activity.H5UrlActivity
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.ui.activity.plan.PlanActivity
import com.calroria.blast.utils.MMKVUtil
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens MainActivity, waits for its tabs, runs [before] and taps tab [index]. */
fun AppTest.mainOnTab(index: Int, before: () -> Unit = {}): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Waits until the home fragment has been added, so the hook and the tap happen once the tab
    // fragments exist.
    waitFor { main.supportFragmentManager.findFragmentByTag("home") != null }
    // The hook runs before the tap, so a value it stores is read by the tab's first load. For
    // example, organisation 99 gives the empty page.
    before()
    // The title view itself need not take clicks; tapUp climbs from it to the tab view that does.
    tapUp(main.view<CommonTabLayout>(R.id.tab_layout).getTitleView(index))
    return main
}

/** A view of the tab fragment with this tag. */
fun <T : View> FragmentActivity.inTab(tag: String, id: Int): T =
    supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById(id)

/** Taps the shown TextView with [text], or the nearest parent that takes clicks. */
fun tapText(root: View, text: String) {
    // Searches depth-first in child order and returns the first shown TextView whose text matches
    // exactly. The !! below fails the test when nothing matches.
    fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    tapUp(find(root)!!)
}

/** Taps [view] or the nearest parent that takes clicks. */
fun tapUp(view: View) {
    var v = view
    // Climbs parents until one has a click listener. Past the root view the parent is not a View,
    // so the cast throws if no ancestor listens.
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

@RunWith(RobolectricTestRunner::class)
class PlanTest : AppTest() {

    /**
     * The title and four fields that PlanActivity shows for template 11, matched as a subset of
     * all the texts on the screen.
     */
    private val infoOf11 = listOf("Ⅲ级围岩全断面爆破方案", "施工工法：全断面法", "台式架：三臂凿岩台车", "炮孔总数：128个", "装药总量：186.5kg")

    private fun detail(id: Long) =
        Robolectric.buildActivity(PlanActivity::class.java, Intent(app, PlanActivity::class.java).putExtra("id", id)).setup().get()

    /**
     * Puts the top bar title first, followed by every text in the activity, so the title and the
     * fields can be matched with one containsAll.
     */
    private fun PlanActivity.info() = listOf(mTopBar.title.toString()) + texts(this)

    @Test
    fun templatesTabOpensATemplateWithItsImagesFullScreen() {
        signIn()
        val main = mainOnTab(1)
        waitFor { texts(main).containsAll(listOf("Ⅲ级围岩全断面爆破方案", "全断面法、Ⅲ级围岩", "Ⅳ级围岩台阶法爆破方案")) }
        // Taps list position 1, the template whose details are infoOf11. PlanActivity is then
        // built from the very intent that the tap started.
        main.inTab<RecyclerView>("plan", R.id.recycler).tap(1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PlanActivity::class.java.name, intent.component!!.className)
        val plan = Robolectric.buildActivity(PlanActivity::class.java, intent).setup().get()
        waitFor { plan.info().containsAll(infoOf11) }
        val images = listOf(R.id.image1, R.id.image1_1, R.id.image2, R.id.image3).map { plan.view<ImageView>(it) }
        // Each of the four images must end up as a decoded bitmap before the full-screen check.
        waitFor { images.all { it.drawable is BitmapDrawable } }

        plan.view<View>(R.id.image1).performClick()
        val full = ShadowDialog.getLatestDialog()
        assertTrue(full.isShowing)
        // The dialog's content is a single ImageView, which loads the image again at full size.
        val big = full.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        waitFor { big.drawable is BitmapDrawable }
    }

    @Test
    fun emptyListShowsTheEmptyPageAndBothScreensShowTheCacheOffline() {
        signIn()
        // an organisation without templates: the empty page, whose tap reloads
        val main = mainOnTab(1) { MMKVUtil.encode("SP_KEY_ORG_ID", 99L) }
        waitFor { texts(main).contains("暂无数据") }
        // Organisation 1 is stored before the tap, so the reload returns templates.
        MMKVUtil.encode("SP_KEY_ORG_ID", 1L)
        tapText(main.window.decorView, "暂无数据")
        waitFor { texts(main).contains("Ⅳ级围岩台阶法爆破方案") }
        // Opening template 11 while online caches it. The wait checks that Room holds both list
        // rows and that template's 128 holes.
        detail(11L)
        waitFor { db { it.planDao().getPlan().size == 2 && it.planDao().getPlanTemplate(11L)?.holesCount == 128 } }

        goOffline()
        val offline = mainOnTab(1)
        waitFor { texts(offline).containsAll(listOf("Ⅲ级围岩全断面爆破方案", "Ⅳ级围岩台阶法爆破方案")) }
        val plan = detail(11L)
        waitFor { plan.info().containsAll(infoOf11) }
        // a template never opened online: the loading page ends
        val uncached = detail(12L)
        // The scroll content being shown means loading has ended, even though this template was
        // never cached.
        waitFor { uncached.view<View>(R.id.nestScroll).isShown }
    }
}

@RunWith(RobolectricTestRunner::class)
class H5Test : AppTest() {

    private fun open(vararg extras: Pair<String, Any>): H5UrlActivity {
        val intent = Intent(app, H5UrlActivity::class.java)
        // Int values go in as int extras; every other value is cast to String.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(H5UrlActivity::class.java, intent).setup().get()
    }

    @Test
    fun webScreenLoadsAUrlOrWrapsHtml() {
        val url = "http://127.0.0.1:${server.port()}/files/outline.png"
        // Type -1 makes the screen load the given URL directly.
        val page = open("type" to -1, "title" to "用户协议", "url" to url)
        assertEquals("用户协议", page.mTopBar.title.toString())
        assertEquals(url, shadowOf(page.view<WebView>(R.id.webView)).lastLoadedUrl)

        // Type 0 makes the screen wrap the content in an html document with a head and a body,
        // loaded as text/html data.
        val html = open("type" to 0, "title" to "关于", "content" to "<p>爆破记录</p>")
        assertEquals("关于", html.mTopBar.title.toString())
        val data = shadowOf(html.view<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertEquals("text/html", data.mimeType)
        // The data itself is the assertion message, so a failure prints the whole document.
        assertTrue(data.data, data.data.startsWith("<html><head>") && data.data.endsWith("<body><p>爆破记录</p></body></html>"))
    }
}
