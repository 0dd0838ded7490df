/*
 * Two independent checks on home UI pieces: HomeActivity shows a toast when tip1 is tapped, and
 * HomePageAdapter pages fragments with titles inside a ViewPager. Neither needs a signed-in user,
 * so the class does not extend AppTest.
 */
package com.calroria.blast

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerTitleStrip
import androidx.viewpager.widget.ViewPager
import com.calroria.blast.ui.activity.HomeActivity
import com.calroria.blast.ui.adapter.HomePageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /** HomeActivity: a tap on tip1 shows the toast. */
    @Test
    fun tipShowsToast() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tip1).performClick()
        assertEquals("这是头部", ShadowToast.getTextOfLatestToast())
    }

    /** HomePageAdapter: the pager shows the adapter's fragments and a title strip its titles; setData replaces both lists. */
    @Test
    fun adapterPagesFragmentsWithTitles() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The pager gets a view id, since fragments are placed into a container by its id.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        // isDecor keeps the title strip as a pager decoration instead of a page.
        pager.addView(PagerTitleStrip(activity), ViewPager.LayoutParams().apply { isDecor = true })
        activity.setContentView(pager)
        val plans = Fragment(); val templates = Fragment()
        val adapter = HomePageAdapter(activity.supportFragmentManager)
        adapter.setData(listOf(plans, templates), listOf("计划", "模板"))
        pager.adapter = adapter
        // Idling the looper lets the pending fragment transactions run before the checks.
        ShadowLooper.idleMainLooper()
        assertEquals(2, adapter.count)
        assertSame(templates, adapter.getItem(1))
        assertTrue(plans.isAdded && templates.isAdded)
        assertEquals(listOf("计划", "模板"), texts(activity))

        // The new lists replace the old ones rather than adding to them, so the count drops to 1.
        adapter.setData(listOf(templates), listOf("模板"))
        assertEquals(1, adapter.count)
        assertEquals("模板", adapter.getPageTitle(0))
    }
}
