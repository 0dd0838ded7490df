/*
 * Exercises CycleXiaoGuoActivity, the blasting-effect record form. The create test types the
 * footage, picks the two single options, adds two over/under-excavation rows and two residual-hole
 * rows through multi-column pickers, and deletes one of each. It then attaches a photo, submits,
 * and checks the stored record field by field. The edit test opens record 1003, checks its
 * prefill, changes the footage, adds a photo, and checks that the kept URL leads the image list
 * and the new file was uploaded.
 */
package com.calroria.blast

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calroria.blast.bean.RecordEffectDto
import com.calroria.blast.ui.activity.plan.CycleXiaoGuoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class EffectRecordTest : AppTest() {

    /**
     * Each adapter item is reached through row(), and only its first text, the comma-joined
     * summary, is kept.
     */
    private fun rowTexts(a: CycleXiaoGuoActivity, listId: Int): List<String> {
        val n = a.findViewById<RecyclerView>(listId).adapter!!.itemCount
        return (0 until n).map { texts(row(a, listId, it))[0] }
    }

    @Test
    fun createAndEditEffectRecord() {
        startWorkManager()
        signIn()
        val a = openRecord(CycleXiaoGuoActivity::class.java)
        a.findViewById<EditText>(R.id.jinchi).setText("350")
        pickOptions(a.findViewById(R.id.paozhi), 3)
        pickOptions(a.findViewById(R.id.kuaijin), 4)
        // The over/under-excavation picker takes four column indexes, matching the four
        // comma-separated parts of each row text.
        pickOptions(a.findViewById(R.id.qianwaLay), 1, 0, 0, 0)
        pickOptions(a.findViewById(R.id.qianwaLay), 3, 1, 1, 2)
        // The residual-hole picker takes two column indexes, giving area and count.
        pickOptions(a.findViewById(R.id.canliuLay), 3, 2)
        pickOptions(a.findViewById(R.id.canliuLay), 0, 6)
        assertEquals(listOf("左二,孔口,超挖,10-20", "拱顶,孔底,欠挖,30-40"), rowTexts(a, R.id.qianwaRecycler))
        assertEquals(listOf("拱顶,2", "左一,6及以上"), rowTexts(a, R.id.canliuRecycler))
        // each row removable
        row(a, R.id.qianwaRecycler, 0).findViewById<View>(R.id.cycleDel).performClick()
        row(a, R.id.canliuRecycler, 1).findViewById<View>(R.id.cycleDel).performClick()
        assertEquals(listOf("拱顶,孔底,欠挖,30-40"), rowTexts(a, R.id.qianwaRecycler))
        assertEquals(listOf("拱顶,2"), rowTexts(a, R.id.canliuRecycler))
        val f1 = pickPhotos(a, "e1.jpg")[0]
        submit(a)
        waitFor { a.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // Footage is stored as the Double 350.0, so the record is found by a Double comparison.
        val r = serverRecords().values.single { it["cyclicFootage"] == 350.0 }
        // The pick on paozhi lands in throwDistance, and the pick on kuaijin lands in
        // maxBlockDiameter.
        assertEquals(listOf("30-40", "20-30"), listOf(r["throwDistance"], r["maxBlockDiameter"]))
        assertEquals(listOf(mapOf("areaName" to "拱顶", "excavatedPosition" to "孔底", "excavatedType" to "欠挖",
            "excavatedValue" to "30-40")), r["overUnderExcavatedList"])
        // The residual count is sent as the string "2", not a number.
        assertEquals(listOf(mapOf("areaName" to "拱顶", "residualNumber" to "2")), r["residualHoleList"])
        uploaded((r["imageList"] as List<*>).single(), f1)

        // edit record 1003: filled from it; its uploaded photo is kept and only the new one uploaded
        val old = dtoOf(1003, RecordEffectDto::class.java)
        val b = openRecord(CycleXiaoGuoActivity::class.java, 1003, "recordEffect", old)
        assertEquals(listOf("340", "30-40", "20-30"), listOf(b.findViewById<EditText>(R.id.jinchi).text.toString(),
            b.findViewById<TextView>(R.id.paozhi).text, b.findViewById<TextView>(R.id.kuaijin).text))
        assertEquals(listOf("左二,孔口,超挖,10-20"), rowTexts(b, R.id.qianwaRecycler))
        b.findViewById<EditText>(R.id.jinchi).setText("360")
        val f2 = pickPhotos(b, "e2.jpg")[0]
        submit(b)
        waitFor { b.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val e = serverRecords()[1003]!!
        assertEquals(360.0, e["cyclicFootage"])
        val urls = e["imageList"] as List<*>
        // Comparing the whole old list with take(1) also requires record 1003 to have held exactly
        // one image.
        assertEquals(old.imageList, urls.take(1))
        uploaded(urls[1], f2)
    }
}
