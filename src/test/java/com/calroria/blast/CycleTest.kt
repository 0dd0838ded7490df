/*
 * Drives CycleActivity under Robolectric for plan 101 and checks the whole screen against the data
 * the service returns for that plan. The first test waits for three record rows and compares the
 * banner titles and counts line with the expected template. It then checks each row's content and
 * follows the add menu and each edit icon to the record screens, checking their intents and
 * prefilled fields. Finally it creates a record through RetrofitManager.service, pauses and
 * resumes to see it appear, and rebinds rows without end times. The second test shows the Room
 * cache serving the screen offline, with the menu and edit icons following the stored permissions.
 */
package com.calroria.blast

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.net.RetrofitManager
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.ui.activity.plan.CycleActivity
import com.calroria.blast.ui.activity.plan.CycleXiaoGuoActivity
import com.calroria.blast.ui.activity.plan.CycleZhuangYaoActivity
import com.calroria.blast.ui.activity.plan.CycleZuanKongActivity
import com.calroria.blast.ui.adapter.plan.CycleAdapter
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.widget.NineGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class CycleTest : AppTest() {

    /**
     * setup() runs the activity through create, start and resume, so callers get a live screen;
     * both tests reopen the same plan through this.
     */
    private fun open() = Robolectric.buildActivity(CycleActivity::class.java,
        Intent(app, CycleActivity::class.java).putExtra("planId", 101L).putExtra("cycleName", "DK100+350")).setup()

    private fun rows(a: CycleActivity) = a.findViewById<RecyclerView>(R.id.recycler).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /** The banner's page titles and the counts line. */
    private fun template(a: CycleActivity): List<String> {
        // Each page is selected in turn and waitFor { true } is called before its texts are read;
        // the texts of all pages are then merged with distinct(), because a text already collected
        // from an earlier selection is not kept twice.
        val pager = a.findViewById<ViewPager>(R.id.card_banner)
        return (0 until pager.adapter!!.count).flatMap { pager.currentItem = it; waitFor { true }; texts(pager) }.distinct() +
            a.findViewById<TextView>(R.id.planRigsNumber).text.toString()
    }

    /**
     * Four page titles followed by the counts line with 12 workers and 1 rig; both tests compare
     * template(a) against this list.
     */
    private val template = listOf("炮孔布置图", "剖面图", "段别图", "装药量图", "工人：12   钻机：1")

    @Test
    fun cycleScreenShowsThePlanAndOpensTheRecordScreens() {
        signIn()
        val c = open()
        val a = c.get()
        // Three rows, one per record, in drill, charge, effect order as destructured below.
        waitFor { rows(a).size == 3 }
        assertEquals(template, template(a))
        // drill, charge and effect rows, each in its layout
        val (drill, charge, effect) = rows(a)
        // The drill row nests its own list of two holes and a photo grid holding one image.
        assertEquals(2, drill.findViewById<RecyclerView>(R.id.recyclerView).childCount)
        assertTrue(texts(drill).containsAll(listOf("拱顶", "2分30秒", "1.40", "2小时30分钟")))
        assertEquals(1, drill.findViewById<NineGridView>(R.id.nineGridView).childCount)
        assertTrue(texts(charge).containsAll(listOf("182.4kg", "126根", "1小时15分钟")))
        // Every effect entry ends in a newline, so even a single entry carries the trailing "\n".
        assertTrue(texts(effect).containsAll(listOf("340cm", "左二,孔口,超挖,10-20\n", "拱顶,3\n")))
        // each item of the add menu opens its record screen for the plan
        val menu = a.findViewById<ViewGroup>(R.id.expanded_menu)
        menu.getChildAt(3).performClick()
        for ((tag, cls) in listOf("钻孔" to CycleZuanKongActivity::class.java, "装药" to CycleZhuangYaoActivity::class.java,
                "效果" to CycleXiaoGuoActivity::class.java)) {
            menu.findViewWithTag<View>(tag).performClick()
            val next = shadowOf(a).nextStartedActivity
            // recordId reads 0, the default of getLongExtra, so each menu item opens its screen
            // for a new record of plan 101.
            assertEquals(listOf(cls.name, 101L, 0L), listOf(next.component!!.className, next.getLongExtra("planId", 0), next.getLongExtra("recordId", 0)))
        }
        // each edit icon opens the record's screen filled from it
        val opened = (0..2).map {
            pastClickGuard()
            rows(a)[it].findViewById<View>(R.id.cycleEdit).performClick()
            val next = shadowOf(a).nextStartedActivity
            // The class is loaded by the name in the started intent and launched with that same
            // intent, so each record screen sees exactly the extras CycleActivity passed; rows 0,
            // 1 and 2 give the drill, charge and effect screens.
            Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(BaseActivity::class.java), next).setup().get()
        }
        assertEquals(2, opened[0].findViewById<RecyclerView>(R.id.list_project).adapter!!.itemCount)
        // The charge row shows 182.4kg, and its edit screen is filled with the bare number 182.4.
        assertEquals("182.4", opened[1].findViewById<EditText>(R.id.zhayao).text.toString())
        assertEquals("340", opened[2].findViewById<EditText>(R.id.jinchi).text.toString())
        // coming back reloads the records
        RetrofitManager.service.createExplosiveRecord(hashMapOf<String, Any>("planId" to 101, "mass" to 9)).blockingFirst()
        // Pausing and resuming is the return-to-screen path; the new record should appear only
        // through the reload it triggers.
        c.pause().resume()
        waitFor { rows(a).size == 4 }
        assertTrue(rows(a).any { texts(it).contains("9.0kg") })
        // rows bound again to records without an end time show no duration
        val adapter = a.findViewById<RecyclerView>(R.id.recycler).adapter as CycleAdapter
        // Subtracting the key builds a new map without endDatetime; assigning it back to each
        // item's value makes the next bind see records with no end time.
        adapter.data.forEach { it.value = (it.value as Map<*, *>) - "endDatetime" }
        adapter.notifyDataSetChanged()
        waitFor { true }
        // mapNotNull drops rows whose layout has no continueTime view, so three empty strings from
        // the four rows means one row lacks the view and the other three were blanked.
        assertEquals(listOf("", "", ""), rows(a).mapNotNull { it.findViewById<TextView>(R.id.continueTime)?.text?.toString() })
    }

    @Test
    fun cachedOfflineAndEditingNeedsRecordOrUserPermission() {
        signIn("13800000002") // permission "record" only
        val c = open()
        // The wait also needs plan 101's template in the Room cache, because the offline half
        // below reads it from there.
        waitFor { rows(c.get()).size == 3 && bg { PmpDataBase.getInstance(app).planDao().getPlanTemplate(101) } != null }
        assertEquals(View.VISIBLE, c.get().findViewById<View>(R.id.expanded_menu).visibility)
        assertTrue(rows(c.get()).all { it.findViewById<View>(R.id.cycleEdit).visibility == View.VISIBLE })
        // The first screen is torn down before the stored permissions change and a second screen
        // opens.
        c.pause().stop().destroy()
        // offline, without those permissions: the cached template and records, no menu, no edit icons
        MMKVUtil.encode("SP_KEY_PERMISSION", "[{\"code\":\"plan\"},{\"code\":\"cycle\"}]")
        goOffline()
        val a = open().get()
        waitFor { rows(a).size == 3 }
        assertEquals(template, template(a))
        // Row 1 is the charge record, still showing its mass from the cache.
        assertTrue(texts(rows(a)[1]).contains("182.4kg"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.expanded_menu).visibility)
        assertTrue(rows(a).none { it.findViewById<View>(R.id.cycleEdit).visibility == View.VISIBLE })
    }
}
