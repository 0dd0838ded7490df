/*
 * Tests the home tab of MainActivity and WorkFaceActivity with its forms against
 * RetrofitManager.service and the Room cache, and defines helpers used across the tests: db, pull,
 * tap, view and Dialog.submit. HomeTest checks that the grid and plan list open their screens with
 * the right extras, that both lists reach the cache, that a pull picks up server changes, and that
 * the offline screen reuses the cache with card colours repeating. WorkFaceTest checks count
 * editing, creating a cycle through PlanChooseActivity's result, paging by load-more, both forms'
 * checks, the cached first page offline, permission-hidden buttons, and failed load-mores.
 */
package com.calroria.blast

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calroria.blast.bean.DirectoryBean
import com.calroria.blast.net.RetrofitManager
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.ui.activity.MainActivity
import com.calroria.blast.ui.activity.home.WorkFaceActivity
import com.calroria.blast.ui.activity.home.WorkFaceAddActivity
import com.calroria.blast.ui.activity.plan.CycleActivity
import com.calroria.blast.ui.activity.plan.PlanChooseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Runs [query] on the app's database off the main thread (Room refuses main-thread queries). */
fun <T> db(query: (PmpDataBase) -> T): T =
    Executors.newSingleThreadExecutor().run { submit<T> { query(PmpDataBase.getInstance(app)) }.get().also { shutdown() } }

/** Pulls the layout down (or up, [more]) and lets its animations run; false when it would not start. */
fun SmartRefreshLayout.pull(more: Boolean = false): Boolean {
    // Idling a second first lets earlier animations finish, so the layout is free to start a new
    // action.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // A delay of 0 starts at once; the returned flag says whether the refresh or load-more
    // started.
    val started = if (more) autoLoadMore(0) else autoRefresh(0)
    // The second idle runs the started animation and its callbacks before returning.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return started
}

/** Taps row [position] of a RecyclerView laid out on screen. */
fun RecyclerView.tap(position: Int) {
    // Only a row that has a view holder, meaning it is laid out, can be tapped; any other position
    // throws on !!.
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/**
 * The view type comes from the call site, as in view<RecyclerView>(R.id.recycler).
 */
fun <T : View> Activity.view(id: Int): T = findViewById(id)

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    // Reads the solid colour of the card's background, which must be a GradientDrawable.
    private fun cardColor(grid: RecyclerView, position: Int) = (grid.findViewHolderForAdapterPosition(position)!!
        .itemView.findViewById<View>(R.id.homeBgLayout).background as GradientDrawable).color!!.defaultColor

    /** The colour of bg_home[n]. */
    private fun bg(n: Int) = (app.getDrawable(listOf(R.drawable.bg_home1, R.drawable.bg_home2, R.drawable.bg_home3,
        R.drawable.bg_home4)[n - 1]) as GradientDrawable).color!!.defaultColor

    @Test
    fun homeTabShowsOrgDirectoriesAndPlansAndOpensThem() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { texts(main).containsAll(listOf("青峰隧道公司一工区", "大瑶山隧道出口", "DK102+120", "大瑶山隧道进口")) }
        main.view<RecyclerView>(R.id.recycler).tap(1)
        val face = shadowOf(main).nextStartedActivity
        assertEquals(WorkFaceActivity::class.java.name, face.component!!.className)
        // listOf<Any?> keeps the boxed types, so id must arrive as a Long extra and the two counts
        // as Int extras.
        assertEquals(listOf<Any?>(2L, "大瑶山隧道出口", 10, 2),
            listOf("id", "name", "workersNumber", "rigsNumber").map { face.extras!!.get(it) })
        main.view<RecyclerView>(R.id.recyclerPlan).tap(0)
        val cycle = shadowOf(main).nextStartedActivity
        assertEquals(listOf<Any?>(CycleActivity::class.java.name, 104L, "DK102+120"),
            listOf(cycle.component!!.className, cycle.getLongExtra("planId", 0), cycle.getStringExtra("cycleName")))
        // both lists land in the Room cache
        waitFor { db { it.homeDao().getDirectory().size == 2 && it.homeDao().getPlan().size == 4 } }
    }

    @Test
    fun pullToRefreshReloadsAndOfflineShowsTheCacheWithCyclingCards() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { texts(main).contains("DK102+120") }
        // a cycle created and counts changed elsewhere appear after a pull to refresh, and in the cache
        RetrofitManager.service.addCycle(hashMapOf<String, Any>("id" to 11L, "orgId" to 1L, "dirId" to 1L, "name" to "DK100+360"))
            .blockingFirst()
        RetrofitManager.service.editDirectory(mapOf<String, Any>("id" to 2L, "rigsNumber" to 7)).blockingFirst()
        // Refresh is the only path by which the new cycle and the rigs count of 7 can reach the
        // screen.
        main.view<SmartRefreshLayout>(R.id.refreshLayout).pull()
        waitFor { texts(main).contains("DK100+360") }
        waitFor { db { it.homeDao().getPlan().any { p -> p.name == "DK100+360" } && it.homeDao().getDirectory().any { d -> d.rigsNumber == 7 } } }

        // offline: five cached directories, the fifth card starts the backgrounds over
        db {
            // The cached directories are replaced by five with ids 1 to 5, so the offline grid has
            // five cards.
            it.homeDao().delAllDirectory()
            it.homeDao().insertAllDirectory((1..5).map { i -> DirectoryBean().apply { id = i.toLong(); name = "缓存目录$i" } })
        }
        goOffline()
        val offline = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { texts(offline).containsAll(listOf("缓存目录5", "DK100+360")) }
        // Positions 0 to 4 take bg_home4, 1, 2, 3 and then 4 again: the colours repeat every four
        // cards.
        assertEquals(listOf(4, 1, 2, 3, 4).map { bg(it) }, (0..4).map { cardColor(offline.view(R.id.recycler), it) })
    }
}

/** Clicks [buttonId] with [fields] typed in and answers the latest toast (or null). */
fun Dialog.submit(buttonId: Int, vararg fields: Pair<Int, String>): String? {
    // Reset first, so a toast from an earlier call cannot be returned as this one's.
    ShadowToast.reset()
    fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
    findViewById<View>(buttonId).performClick()
    // Null when the click raised no toast.
    return ShadowToast.getTextOfLatestToast()
}

@RunWith(RobolectricTestRunner::class)
class WorkFaceTest : AppTest() {

    /** Opens the face as the home grid does. */
    private fun open() = Robolectric.buildActivity(WorkFaceActivity::class.java,
        Intent(app, WorkFaceActivity::class.java).putExtra("id", 1L)
            .putExtra("name", "大瑶山隧道进口").putExtra("workersNumber", 12).putExtra("rigsNumber", 1)).setup()

    @Test
    fun workFaceListsEditsCountsAndCreatesACycle() {
        signIn()
        val controller = open()
        val face = controller.get()
        waitFor { texts(face).containsAll(listOf("DK100+357", "DK100+353.5", "DK100+350")) }
        // The top bar title comes from the name extra.
        assertEquals("大瑶山隧道进口", face.mTopBar.title)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.workFaceEdit, R.id.workFaceAdd).map { face.view<View>(it).visibility })

        // edit the counts
        face.view<View>(R.id.workFaceEdit).performClick()
        val edit = ShadowDialog.getLatestDialog()
        // btn2 confirms the dialog, with 15 workers and 3 rigs typed in.
        edit.submit(R.id.btn2, R.id.personNumber to "15", R.id.rigNumber to "3")
        waitFor { !edit.isShowing }
        assertEquals("工人数量：15    钻机数量：3", face.view<TextView>(R.id.content).text.toString())
        // The counts are read back from the service, so the edit must have been sent and not only
        // shown.
        val dir = RetrofitManager.service.getOrgDirectory(1L).blockingFirst().data.first { it.id == 1L }
        assertEquals(15 to 3, dir.workersNumber to dir.rigsNumber)

        // create a cycle: mileage, template from PlanChooseActivity, submit; the face lists it on return
        face.view<View>(R.id.workFaceAdd).performClick()
        val addIntent = shadowOf(face).nextStartedActivity
        assertEquals(1L, addIntent.getLongExtra("dirId", 0))
        val add = Robolectric.buildActivity(WorkFaceAddActivity::class.java, addIntent).setup().get()
        add.view<View>(R.id.planChooseLay).performClick()
        // Taken as started-for-result so the request can be answered below.
        val chooseIntent = shadowOf(add).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(PlanChooseActivity::class.java, chooseIntent.intent).setup().get()
        waitFor { texts(choose).contains("Ⅳ级围岩台阶法爆破方案") }
        choose.view<RecyclerView>(R.id.recycler).tap(1)
        assertTrue(choose.isFinishing)
        // Robolectric does not pass results between separately built activities, so choose's
        // result code and intent are delivered to add by hand.
        shadowOf(add).receiveResult(chooseIntent.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        assertEquals("Ⅲ级围岩全断面爆破方案", add.view<TextView>(R.id.choosePlan).text.toString())
        add.view<EditText>(R.id.number).setText("DK100+360.5")
        add.view<View>(R.id.workFaceAdd).performClick()
        waitFor { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // Pausing and resuming is the return path that reloads the list.
        controller.pause().resume()
        waitFor { texts(face).contains("DK100+360.5") }
    }

    @Test
    fun pagingFormChecksOfflineFirstPageAndPermission() {
        signIn()
        (1..22).forEach { // 25 plans: pages of 10, 10 and 5
            RetrofitManager.service.addCycle(mapOf<String, Any>("id" to 11L, "orgId" to 1L, "dirId" to 1L, "name" to "DK101+$it")).blockingFirst()
        }
        val face = open().get()
        val refresh = face.view<SmartRefreshLayout>(R.id.refreshLayout)
        val list = face.view<RecyclerView>(R.id.recycler).adapter!!
        // The first page holds 10 of the 25 plans.
        waitFor { list.itemCount == 10 }
        for (rows in listOf(20, 25)) {
            // Each load-more adds one page, giving 20 and then 25 rows.
            assertTrue(refresh.pull(more = true))
            waitFor { list.itemCount == rows }
        }
        assertFalse("load-more stops at the last page", refresh.pull(more = true))
        // A refused load-more leaves the page counter at 3.
        assertEquals(3, face.CURRENT_PAGE)
        // the three pages in the server's order (newest first), none lost or repeated
        assertEquals((22 downTo 1).map { "DK101+$it" } + listOf("DK100+357", "DK100+353.5", "DK100+350"),
            face.mAdapter.data.map { it.name })

        // the checks of both forms
        face.view<View>(R.id.workFaceEdit).performClick()
        val edit = ShadowDialog.getLatestDialog()
        // A lone space counts as an empty worker count.
        assertEquals("请输入工人数量", edit.submit(R.id.btn2, R.id.personNumber to " "))
        // The rig count is checked only after a worker count is given.
        assertEquals("请输入钻机数量", edit.submit(R.id.btn2, R.id.personNumber to "5", R.id.rigNumber to ""))
        // After failed checks the dialog stays open.
        assertTrue(edit.isShowing)
        val add = Robolectric.buildActivity(WorkFaceAddActivity::class.java, Intent().putExtra("dirId", 1L)).setup().get()
        add.view<View>(R.id.workFaceAdd).performClick()
        assertEquals("请输入里程桩号", ShadowToast.getTextOfLatestToast())
        add.view<EditText>(R.id.number).setText("DK100+370")
        add.view<View>(R.id.workFaceAdd).performClick()
        // Mileage is checked before the plan choice, so each toast shows only the first missing
        // field.
        assertEquals("请选择爆破方案", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)

        // offline: page 1 from the cache
        waitFor { db { it.planDao().getOrgPlan().size == 10 } }
        goOffline()
        val offline = open().get()
        waitFor { offline.mAdapter.data.size == 10 }
        // Only membership is compared: the cached page is the ten newest, DK101+13 to DK101+22.
        assertEquals((13..22).map { "DK101+$it" }.toSet(), offline.mAdapter.data.map { it.name }.toSet())

        // a user with permission "record" only sees neither button
        signIn("13800000002")
        val plain = open().get()
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.workFaceEdit, R.id.workFaceAdd).map { plain.view<View>(it).visibility })

        // a load-more that gets no page, offline or from an unreachable server, ends its spinner and keeps the page
        val more = offline.view<SmartRefreshLayout>(R.id.refreshLayout)
        for (online in listOf(false, true)) {
            // The second pass uses goOnline with validated set to false and stops the server, so
            // the request cannot reach it.
            if (online) goOnline(validated = false).also { server.stop() }
            assertTrue(more.pull(more = true))
            waitFor { !more.isLoading }
            // After each failed load-more, the page counter stays at 1 and all ten rows remain.
            assertEquals(1 to 10, offline.CURRENT_PAGE to offline.mAdapter.data.size)
        }
    }
}
