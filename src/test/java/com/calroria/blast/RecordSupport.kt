package com.calroria.blast

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import com.blankj.utilcode.util.GsonUtils
import com.calroria.blast.bean.Record
import com.calroria.blast.net.RetrofitManager
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.work.RecordWorker
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.Assert.assertArrayEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.Executors

// Test-only helpers for the cycle screen, the three record screens and RecordWorker (plan 101).

val app: Context get() = RuntimeEnvironment.getApplication()
private val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
/**
 * The NetworkInfo from before the first goOffline, kept so goOnline can restore it; null until
 * goOffline runs.
 */
private var connected: NetworkInfo? = null

/** The app's own NetworkUtil (ConnectivityManager) and MainActivity's DNS check both answer "no network". */
fun goOffline() {
    // When already offline, the earlier value is kept, so a second goOffline does not lose it.
    connected = cm.activeNetworkInfo ?: connected
    shadowOf(cm).setActiveNetworkInfo(null)
    ShadowNetworkUtils.online = false
}

/** The network back; only a validated one (Robolectric's default is not) meets WorkManager's CONNECTED. */
fun goOnline(validated: Boolean) {
    shadowOf(cm).setActiveNetworkInfo(connected)
    ShadowNetworkUtils.online = true
    val caps = ShadowNetworkCapabilities.newInstance()
    if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    // Registered callbacks, WorkManager's network tracker among them, are told directly so they
    // see the new capabilities.
    shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
}

/**
 * Starts WorkManager as androidx.startup's WorkManagerInitializer does: Robolectric does not create the
 * manifest's InitializationProvider, and WorkManagerImpl and its trackers keep the last test's instances.
 */
fun startWorkManager() {
    // Clears WorkManager's static instances so initialize builds a new one instead of reusing the
    // previous test's.
    for (f in listOf("sDelegatedInstance", "sDefaultInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
    }
    // Drops the cached Trackers so new ones are made for this test's application.
    Trackers.setInstance(null)
    WorkManager.initialize(app, Configuration.Builder().build())
}

/** Off the main thread: Room and WorkManager refuse main-thread queries. */
fun <T> bg(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

/**
 * Each bg call uses a new single-thread executor; get() blocks and rethrows a failure as
 * ExecutionException.
 */
fun localRecords(): List<Record> = bg { PmpDataBase.getInstance(app).planDao().localRecordList }

fun cachedRecords(): List<Record> = bg { PmpDataBase.getInstance(app).planDao().getRecordList(101) }

fun recordWork(): List<WorkInfo> = bg { WorkManager.getInstance(app).getWorkInfosByTag(RecordWorker::class.java.name).get() }

/** The server's records, as value maps by id. */
fun serverRecords(): Map<Long, Map<String, Any?>> = RetrofitManager.service.recordList(101).blockingFirst().data
    .associate { it.id!! to GsonUtils.fromJson<Map<String, Any?>>(GsonUtils.toJson(it.value), Map::class.java) }

/** The server's record [id] as the DTO CycleActivity hands to its editor. */
fun <T> dtoOf(id: Long, cls: Class<T>): T = GsonUtils.fromJson(GsonUtils.toJson(
    RetrofitManager.service.recordList(101).blockingFirst().data.first { it.id == id }.value), cls)

/** The bytes the server holds at [url], or null. */
fun serverFile(url: String): ByteArray? = (URL(url).openConnection() as HttpURLConnection).run {
    // Any status but 200 gives null; a refused connection throws instead.
    if (responseCode == 200) inputStream.readBytes() else null
}

/** A record screen opened as CycleActivity opens it (for an edit: the record's id and DTO). */
fun <A : Activity> openRecord(cls: Class<A>, recordId: Long = 0, key: String? = null, dto: Parcelable? = null): A {
    val i = Intent(app, cls).putExtra("planId", 101L)
    // An edit also carries recordUpdate -1 and the DTO under key; a new record carries only
    // planId.
    if (recordId != 0L) i.putExtra("recordId", recordId).putExtra("recordUpdate", -1).putExtra(key, dto)
    return Robolectric.buildActivity(cls, i).setup().get()
}

fun submit(a: Activity) = a.findViewById<View>(R.id.RIGHT).performClick()

/** Picks new files of the cache dir: the add tile, then the gallery's result listener. */
fun pickPhotos(a: Activity, vararg names: String): List<String> {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    // the gallery ignores an opening within 800 ms of its (static) last one
    DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    a.findViewById<View>(R.id.choose_img).performClick()
    // Each file's bytes are its own name, so the files differ and an upload can be compared byte
    // for byte.
    val files = names.map { File(app.cacheDir, it).apply { writeBytes(it.toByteArray()) }.path }
    // The gallery's static result listener is called directly with the files, as the gallery would
    // on returning.
    PictureSelectionConfig.listener.onResult(files.map { LocalMedia().apply { realPath = it; path = it } })
    return files
}

/** Taps a time row and answers AppDatePicker's date and time dialogs with "yyyy-MM-dd HH:mm". */
fun pickTime(a: Activity, layId: Int, datetime: String) {
    a.findViewById<View>(layId).performClick()
    // "2024-06-03 08:00" splits into 2024, 6, 3, 8 and 0; DatePicker months start at 0, hence mo -
    // 1.
    val (y, mo, d, h, mi) = datetime.split('-', ' ', ':').map { it.toInt() }
    (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(y, mo - 1, d); getButton(BUTTON_POSITIVE).performClick() }
    // Idling lets the time dialog, shown after the date is confirmed, appear before it is read.
    shadowOf(Looper.getMainLooper()).idle()
    (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(h, mi); getButton(BUTTON_POSITIVE).performClick() }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Answers the option picker that [opener] shows with these wheel positions. */
fun pickOptions(opener: View, vararg positions: Int) {
    opener.performClick()
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // The wheels are the NumberPickers of the custom view's first child, in the order of
    // positions.
    val wheels = dialog.window!!.decorView.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ViewGroup
    positions.forEachIndexed { i, p -> (wheels.getChildAt(i) as NumberPicker).value = p }
    dialog.getButton(BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Fills the charge form's required fields: explosive mass, detonators, start and end. */
fun charge(a: Activity, mass: String, start: String, end: String) {
    a.findViewById<EditText>(R.id.zhayao).setText(mass)
    // The detonator count is always 50 here; only the mass is a parameter.
    a.findViewById<EditText>(R.id.leiguan).setText("50")
    pickTime(a, R.id.startTimeLay, start)
    pickTime(a, R.id.endTimeLay, end)
}

/** Adds a hole row to the drill form and fills it through its area picker, its length field and its minutes/seconds picker. */
fun hole(a: Activity, area: Int, min: Int, sec: Int, length: String): View {
    a.findViewById<View>(R.id.zuanKongAdd).performClick()
    // The new row is the last adapter position.
    val i = a.findViewById<RecyclerView>(R.id.list_project).adapter!!.itemCount - 1
    pastClickGuard()
    pickOptions(row(a, R.id.list_project, i).findViewById(R.id.monthEt), area)
    // The row is looked up afresh each time rather than held, since its holder can be rebound
    // after a picker closes.
    row(a, R.id.list_project, i).findViewById<EditText>(R.id.percentageEt).setText(length)
    pastClickGuard()
    pickOptions(row(a, R.id.list_project, i).findViewById(R.id.valueEt), min, sec)
    return row(a, R.id.list_project, i)
}

/** Waits out the app's 500 ms guard against repeated list clicks (real System.currentTimeMillis). */
fun pastClickGuard() = Thread.sleep(500)

/** The row view at adapter position [i] of the list [listId], once its animations are done. */
fun row(a: Activity, listId: Int, i: Int): View {
    // 500 ms of main-looper time lets item animations finish, so the holder at position i is laid
    // out.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    return a.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(i)!!.itemView
}

/** The server holds the picked file [path] at [url]: its upload was done before the record was sent. */
fun uploaded(url: Any?, path: String) = assertArrayEquals(File(path).readBytes(), serverFile(url as String))
