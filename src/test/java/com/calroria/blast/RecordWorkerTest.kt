/*
 * Tests how the drilling, charging and effect record screens store records locally when they
 * cannot reach the server, and how RecordWorker later sends them. Before each test a fresh
 * WorkManager is started and a user signs in. The screens are then driven through the shared
 * helpers, and the network is switched with goOffline and goOnline. Results are checked in three
 * places: the local and cached record rows in Room, the records and files the server holds, and
 * the local-record flag in MMKV. A sync is expected only after goOnline with validated true, the
 * only case that meets WorkManager's network constraint.
 */
package com.calroria.blast

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.work.WorkInfo
import com.calroria.blast.bean.RecordDrillDto
import com.calroria.blast.bean.RecordEffectDto
import com.calroria.blast.bean.RecordExplosiveDto
import com.calroria.blast.ui.activity.plan.CycleActivity
import com.calroria.blast.ui.activity.plan.CycleXiaoGuoActivity
import com.calroria.blast.ui.activity.plan.CycleZhuangYaoActivity
import com.calroria.blast.ui.activity.plan.CycleZuanKongActivity
import com.calroria.blast.utils.MMKVUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Local records of the drilling, charging and effect screens (offline, or a failed call) and their sync by RecordWorker. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class RecordWorkerTest : AppTest() {

    @Before
    fun setUp() {
        // Starts WorkManager before any screen can enqueue RecordWorker, clearing what earlier
        // tests left behind.
        startWorkManager()
        signIn()
    }

    @Test
    fun recordScreensSaveLocallyAndEnqueueTheWorkerOnce() {
        // offline: new records
        goOffline()
        // A new drill record with only a photo, saved locally with record id 0.
        val d = openRecord(CycleZuanKongActivity::class.java)
        val photo = pickPhotos(d, "off.jpg")[0]
        submit(d)
        waitFor { d.isFinishing }
        val c = openRecord(CycleZhuangYaoActivity::class.java)
        charge(c, "11", "2024-06-03 11:00", "2024-06-03 12:00")
        submit(c)
        waitFor { c.isFinishing }
        // online, but the server does not answer: edits replace the cached row of their record
        goOnline(validated = false)
        // CycleActivity loads plan 101 online and caches its three server records, which the next
        // wait counts.
        Robolectric.buildActivity(CycleActivity::class.java, Intent(app, CycleActivity::class.java).putExtra("planId", 101L)).setup()
        waitFor { cachedRecords().count { it.recordLocal == 0 } == 3 }
        val drillDto = dtoOf(1001, RecordDrillDto::class.java)
        val chargeDto = dtoOf(1002, RecordExplosiveDto::class.java)
        // With the server stopped, the edit screens' calls fail, so they fall back to saving
        // locally.
        server.stop()
        val e = openRecord(CycleZuanKongActivity::class.java, 1001, "recordDrill", drillDto)
        submit(e)
        val f = openRecord(CycleZhuangYaoActivity::class.java, 1002, "recordExplosive", chargeDto)
        f.findViewById<EditText>(R.id.leiguan).setText("127")
        submit(f)
        // a new effect record whose upload URLs cannot be fetched
        val g = openRecord(CycleXiaoGuoActivity::class.java)
        g.findViewById<EditText>(R.id.jinchi).setText("300")
        pickOptions(g.findViewById(R.id.paozhi), 1)
        pickOptions(g.findViewById(R.id.kuaijin), 1)
        val effectPhoto = pickPhotos(g, "fail.jpg")[0]
        submit(g)
        waitFor { e.isFinishing && f.isFinishing && g.isFinishing }
        // Of the three cached rows, those for 1001 and 1002 are gone and only 1003 is left.
        assertEquals(listOf(1003L), cachedRecords().filter { it.recordLocal == 0 }.map { it.id })
        val local = localRecords()
        // New records show id 0 and update 0, and edits show the server id and update 1. The list
        // is sorted so the order of saving does not matter.
        assertEquals(listOf("drill 0 0", "drill 1001 1", "effect 0 0", "explosive 0 0", "explosive 1002 1"),
            local.map { "${it.recordType} ${it.recordId} ${it.recordUpdate}" }.sorted())
        // The local row keeps the picked file's local path, because nothing was uploaded.
        assertTrue(local.single { it.recordType == "drill" && it.recordId == 0L }.valueStr!!.contains(photo))
        assertTrue(local.single { it.recordId == 1002L }.valueStr!!.contains("\"detonators\":127"))
        assertTrue(local.single { it.recordType == "effect" }.valueStr!!.contains(effectPhoto))
        // Five saves still leave only one RecordWorker entry under its tag.
        assertEquals(true, MMKVUtil.decodeBoolean("SP_KEY_LOCAL_RECORD"))
        assertEquals(1, recordWork().size)
    }

    @Test
    fun workerSendsLocalRecordsWhenOnline() {
        // Fetched while online; the DTO carries the URL of the image the server already holds.
        val old = dtoOf(1003, RecordEffectDto::class.java)
        goOffline()
        // saved offline: a new drill record with a local photo, an edit of effect record 1003 adding
        // a local photo to its uploaded one, a new charge record without photos
        val d = openRecord(CycleZuanKongActivity::class.java)
        // Area position 7, 2 minutes 0 seconds, length 3. The server is expected to show that
        // position's area name below.
        hole(d, 7, 2, 0, "3")
        pickTime(d, R.id.startTimeLay, "2024-06-03 08:00")
        val f1 = pickPhotos(d, "w1.jpg")[0]
        submit(d)
        val e = openRecord(CycleXiaoGuoActivity::class.java, 1003, "recordEffect", old)
        val f2 = pickPhotos(e, "w2.jpg")[0]
        submit(e)
        val c = openRecord(CycleZhuangYaoActivity::class.java)
        charge(c, "20", "2024-06-03 11:00", "2024-06-03 12:00")
        submit(c)
        waitFor { localRecords().size == 3 }
        assertEquals(1, recordWork().size)

        goOnline(validated = true)
        // The server should end with five records, its three plus the new drill and charge
        // records, and 1003 should now list two images. The 20 s wait leaves the worker time to
        // start after the network change.
        waitFor(20_000) { serverRecords().size == 5 && (serverRecords()[1003]!!["imageList"] as List<*>).size == 2 }
        val server = serverRecords()
        val drill = server.values.single { it["startDatetime"] == "2024-06-03 08:00" }
        assertEquals("中部", ((drill["holeList"] as List<*>)[0] as Map<*, *>)["areaName"])
        uploaded((drill["imageList"] as List<*>).single(), f1)
        val urls = server[1003]!!["imageList"] as List<*>
        // The edit keeps the uploaded URL first and adds the new upload after it.
        assertEquals(old.imageList, urls.take(1))
        uploaded(urls[1], f2)
        // Exactly one charge record of mass 20 shows that it was not sent twice.
        assertEquals(1, server.values.count { it["mass"] == 20.0 })
        waitFor { localRecords().isEmpty() }
        // The flag is cleared only once no local rows are left.
        assertEquals(false, MMKVUtil.decodeBoolean("SP_KEY_LOCAL_RECORD"))
    }

    @Test
    fun workerKeepsWhatTheServerDidNotTakeAndRunsAgain() {
        // saved offline: a charge record, and an effect record whose photo is gone before the sync
        goOffline()
        val c = openRecord(CycleZhuangYaoActivity::class.java)
        charge(c, "33", "2024-06-03 11:00", "2024-06-03 12:00")
        submit(c)
        val e = openRecord(CycleXiaoGuoActivity::class.java)
        e.findViewById<EditText>(R.id.jinchi).setText("310")
        pickOptions(e.findViewById(R.id.paozhi), 1)
        pickOptions(e.findViewById(R.id.kuaijin), 1)
        // Deleting the picked file makes the effect record's photo upload fail when the worker
        // syncs.
        File(pickPhotos(e, "gone.jpg")[0]).delete()
        submit(e)
        waitFor { localRecords().size == 2 }

        goOnline(validated = true)
        // One attempt that ends back in ENQUEUED: the worker sent what it could, kept the effect
        // row and is set to run again.
        waitFor(20_000) { recordWork().single().let { it.runAttemptCount == 1 && it.state == WorkInfo.State.ENQUEUED } }
        assertEquals(1, serverRecords().values.count { it["mass"] == 33.0 })
        assertEquals(listOf("effect"), localRecords().map { it.recordType })
        assertEquals(0, serverRecords().values.count { it["cyclicFootage"] == 310.0 })
        assertEquals(true, MMKVUtil.decodeBoolean("SP_KEY_LOCAL_RECORD"))
    }

    @Test
    fun aPhotoThatCannotBeUploadedKeepsTheRecordLocal() {
        // A snapshot of the server's records; the loop below must leave it unchanged.
        val before = serverRecords()
        val d = openRecord(CycleZuanKongActivity::class.java)
        val c = openRecord(CycleZhuangYaoActivity::class.java)
        charge(c, "44", "2024-06-03 11:00", "2024-06-03 12:00")
        val e = openRecord(CycleXiaoGuoActivity::class.java)
        e.findViewById<EditText>(R.id.jinchi).setText("320")
        pickOptions(e.findViewById(R.id.paozhi), 1)
        pickOptions(e.findViewById(R.id.kuaijin), 1)
        for ((a, type) in listOf(d to "drill", c to "explosive", e to "effect")) {
            val photo = pickPhotos(a, "$type.jpg")[0]
            // The screens are online, but the deleted file cannot be uploaded. Each screen still
            // closes and keeps the record locally with the file's path.
            File(photo).delete()
            submit(a)
            waitFor { a.isFinishing }
            assertTrue(localRecords().single { it.recordType == type }.valueStr!!.contains(photo))
        }
        assertEquals(before, serverRecords())
    }

    @Test
    fun incompleteFormsAreNeitherSentNorSaved() {
        val before = serverRecords()
        // Runs once online and once offline; in both cases validation must stop all three forms.
        for (offline in listOf(false, true)) {
            if (offline) goOffline()
            val d = openRecord(CycleZuanKongActivity::class.java)
            d.findViewById<View>(R.id.zuanKongAdd).performClick() // an empty hole
            val c = openRecord(CycleZhuangYaoActivity::class.java)
            c.findViewById<EditText>(R.id.zhayao).setText("11") // no detonators
            val e = openRecord(CycleXiaoGuoActivity::class.java)
            for ((a, message) in listOf(d to "钻孔描述不能有空值", c to "请输入雷管数量", e to "请输入实际循环进尺")) {
                submit(a)
                assertEquals(message, ShadowToast.getTextOfLatestToast())
            }
            // Waits half a second and then once more through waitFor, giving a late save, send or
            // finish time to show in the checks below.
            Thread.sleep(500)
            waitFor { true }
            assertTrue(listOf(d, c, e).none { it.isFinishing })
            assertEquals(before, serverRecords())
            assertEquals(0, localRecords().size)
        }
    }
}
