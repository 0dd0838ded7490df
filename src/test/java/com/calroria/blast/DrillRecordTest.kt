/*
 * Exercises CycleZuanKongActivity, the drill record form. createAndEditDrillRecord fills a hole,
 * the start and end times and two photos, submits, and checks the record the server stored,
 * including the hole fields and that every photo URL received its matching file. It then opens
 * record 1001 for editing, checks the prefill, adds one photo and checks that the old URL stays
 * first while only the new file is uploaded. holeTimeAndPhotoRules covers speed rounding, clearing
 * a hole's time, the start and end time rules, and the nine-photo limit.
 */
package com.calroria.blast

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calroria.blast.bean.RecordDrillDto
import com.calroria.blast.ui.activity.plan.CycleZuanKongActivity
import com.calroria.blast.ui.adapter.plan.CycleAddAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class DrillRecordTest : AppTest() {

    @Test
    fun createAndEditDrillRecord() {
        // Only the tests that submit and upload photos call startWorkManager;
        // holeTimeAndPhotoRules never submits and leaves it out.
        startWorkManager()
        signIn()
        val a = openRecord(CycleZuanKongActivity::class.java)
        // 2 min 30 s over a length of 5 gives a speed of 5 / 2.5 = 2.00, shown to two decimals.
        assertEquals(listOf("1", "拱顶", "2分30秒", "5.0", "2.00", "删除"), texts(hole(a, 3, 2, 30, "5")))
        pickTime(a, R.id.startTimeLay, "2024-06-01 08:00")
        pickTime(a, R.id.endTimeLay, "2024-06-01 10:30")
        assertEquals("2小时30分钟", a.findViewById<TextView>(R.id.continueTime).text)
        val files = pickPhotos(a, "p1.jpg", "p2.jpg")
        submit(a)
        waitFor { a.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // The new record is picked out by its start time, since other records already exist on the
        // server.
        val r = serverRecords().values.single { it["startDatetime"] == "2024-06-01 08:00" }
        assertEquals("2024-06-01 10:30", r["endDatetime"])
        // Time is stored in minutes, so 2 min 30 s becomes 2.5, and drillSpeed 2.0 is 5.0 / 2.5.
        assertEquals(listOf(mapOf("areaName" to "拱顶", "holeCode" to "1", "timeConsuming" to 2.5, "drillLength" to 5.0,
            "drillSpeed" to 2.0)), r["holeList"])
        // the record holds the URLs the photos were PUT to
        val urls = r["imageList"] as List<*>
        assertEquals(2, urls.size)
        // Each URL is paired with the file picked at the same index, so the image list keeps pick
        // order.
        urls.forEachIndexed { i, u -> uploaded(u, files[i]) }

        // edit record 1001: filled from it; its uploaded photo is kept and only the new one uploaded
        val old = dtoOf(1001, RecordDrillDto::class.java)
        // The existing DTO is handed over under the key recordDrill together with record id 1001,
        // the edit path of the form.
        val b = openRecord(CycleZuanKongActivity::class.java, 1001, "recordDrill", old)
        assertEquals("2小时30分钟", b.findViewById<TextView>(R.id.continueTime).text)
        assertEquals(listOf("2", "左一", "3分0秒", "3.6", "1.20", "删除"), texts(row(b, R.id.list_project, 1)))
        val file = pickPhotos(b, "new.jpg")[0]
        submit(b)
        waitFor { b.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val e = serverRecords()[1001]!!
        val kept = e["imageList"] as List<*>
        // Only the first entry is compared: the kept photo must lead, and the new upload is
        // appended after it.
        assertEquals(listOf(old.imageList!![0]), kept.take(1))
        uploaded(kept[1], file)
        assertEquals(2, (e["holeList"] as List<*>).size)
    }

    @Test
    fun holeTimeAndPhotoRules() {
        signIn()
        val a = openRecord(CycleZuanKongActivity::class.java)
        // speed = length / minutes to two decimals; 0 min 0 s clears time and speed
        assertEquals("2.33", hole(a, 0, 1, 30, "3.5").findViewById<TextView>(R.id.speed).text)
        pastClickGuard()
        pickOptions(row(a, R.id.list_project, 0).findViewById(R.id.valueEt), 0, 0)
        // After clearing, timeConsuming is null rather than 0.
        assertNull((a.findViewById<RecyclerView>(R.id.list_project).adapter as CycleAddAdapter).getItem(0).timeConsuming)
        // With time and speed gone, the row shows only four texts.
        assertEquals(listOf("1", "左一", "3.5", "删除"), texts(row(a, R.id.list_project, 0)))
        // an end not after the start is refused; a start after the end clears the end
        val end = a.findViewById<TextView>(R.id.endTime)
        pickTime(a, R.id.startTimeLay, "2024-06-01 10:00")
        pickTime(a, R.id.endTimeLay, "2024-06-01 10:00")
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast())
        assertEquals("", end.text)
        pickTime(a, R.id.endTimeLay, "2024-06-01 11:05")
        assertEquals("1小时5分钟", a.findViewById<TextView>(R.id.continueTime).text)
        // The start is moved past the 11:05 end.
        pickTime(a, R.id.startTimeLay, "2024-06-01 11:30")
        assertEquals("", end.text)
        // nine photos at most: the add tile goes
        pickPhotos(a, *Array(9) { "n$it.jpg" })
        assertNull(a.findViewById<View>(R.id.choose_img))
    }
}
