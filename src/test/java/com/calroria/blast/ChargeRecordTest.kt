/*
 * Tests the charge record screen end to end against the stub server. One test creates a record,
 * checks it and its uploaded photo on the server, then reopens and edits it; the other submits a
 * locally saved record again. Each test starts the work manager and signs in before opening the
 * screen.
 */
package com.calroria.blast

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.calroria.blast.bean.RecordExplosiveDto
import com.calroria.blast.ui.activity.plan.CycleZhuangYaoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChargeRecordTest : AppTest() {

    @Test
    fun createAndEditChargeRecord() {
        startWorkManager()
        signIn()
        val a = openRecord(CycleZhuangYaoActivity::class.java)
        a.findViewById<EditText>(R.id.zhayao).setText("150.5")
        a.findViewById<EditText>(R.id.leiguan).setText("98")
        // an end not after the start is refused; a start after the end clears the end
        val end = a.findViewById<TextView>(R.id.endTime)
        pickTime(a, R.id.startTimeLay, "2024-06-02 08:00")
        pickTime(a, R.id.endTimeLay, "2024-06-02 07:30")
        // 07:30 is before the 08:00 start, so the pick is refused with a toast and the end stays
        // empty.
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast())
        assertEquals("", end.text)
        pickTime(a, R.id.endTimeLay, "2024-06-02 09:15")
        // The duration label follows from 08:00 to 09:15, which is 75 minutes.
        assertEquals("1小时15分钟", a.findViewById<TextView>(R.id.continueTime).text)
        pickTime(a, R.id.startTimeLay, "2024-06-02 09:30")
        assertEquals("", end.text)
        pickTime(a, R.id.endTimeLay, "2024-06-02 10:00")
        val f1 = pickPhotos(a, "c1.jpg")[0]
        submit(a)
        waitFor { a.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // Finds the new record by its start time, which is unique in this test, and keeps its id
        // for the edit.
        val (id, r) = serverRecords().entries.single { it.value["startDatetime"] == "2024-06-02 09:30" }
        // The detonator count is expected as 98.0, a double like the mass.
        assertEquals(listOf(150.5, 98.0, "2024-06-02 10:00"), listOf(r["mass"], r["detonators"], r["endDatetime"]))
        val url1 = (r["imageList"] as List<*>).single() as String
        // The single image URL must serve the bytes of the picked file.
        uploaded(url1, f1)

        // edit: filled from the record; the uploaded photo is kept and only the new one uploaded
        val b = openRecord(CycleZhuangYaoActivity::class.java, id, "recordExplosive", dtoOf(id, RecordExplosiveDto::class.java))
        assertEquals("150.5", b.findViewById<EditText>(R.id.zhayao).text.toString())
        // The edit reopens with the record's 09:30 to 10:00 times, which gives 30 minutes.
        assertEquals("30分钟", b.findViewById<TextView>(R.id.continueTime).text)
        b.findViewById<EditText>(R.id.leiguan).setText("120")
        val f2 = pickPhotos(b, "c2.jpg")[0]
        submit(b)
        waitFor { b.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val e = serverRecords()[id]!!
        assertEquals(120.0, e["detonators"])
        val urls = e["imageList"] as List<*>
        // The URL kept from the first save stays first, and the new upload follows it.
        assertEquals(listOf(url1), urls.take(1))
        uploaded(urls[1], f2)
    }

    @Test
    fun aRecordStillToBeCreatedIsCreatedWithItsPhotos() { // a local record (recordUpdate 0) sent again online, unchanged
        startWorkManager()
        signIn()
        val photo = File(app.cacheDir, "local.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        val dto = RecordExplosiveDto().apply {
            planId = 101; mass = 12.0; detonators = 30; imageList = mutableListOf(photo)
            startDatetime = "2024-06-04 08:00"; endDatetime = "2024-06-04 09:00"
        }
        val a = Robolectric.buildActivity(CycleZhuangYaoActivity::class.java, Intent(app, CycleZhuangYaoActivity::class.java)
            .putExtra("planId", 101L).putExtra("recordId", 7L).putExtra("recordUpdate", 0).putExtra("recordExplosive", dto)).setup().get()
        submit(a)
        waitFor { a.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        val r = serverRecords().values.single { it["startDatetime"] == "2024-06-04 08:00" }
        // The server's copy of the photo holds the same three bytes that were written to the cache
        // file.
        assertArrayEquals(byteArrayOf(1, 2, 3), serverFile((r["imageList"] as List<*>).single() as String))
    }
}
