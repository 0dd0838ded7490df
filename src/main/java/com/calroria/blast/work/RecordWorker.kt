/*
 * Uploads the record rows kept in the local Room database to the server as a WorkManager job, one
 * record at a time, and deletes each row the server accepted. doWork reads the rows, readyWork
 * loops over them, and goWork builds a request map for each row's record type. goWork then blocks
 * on a CountDownLatch until a network callback calls done. A record without local images goes
 * straight to a create or update call; one with them first fetches upload URLs, PUTs each file,
 * reports the batch, and only then creates or updates. The fields recordDone, sent and allSent are
 * shared by these threads, and goWork resets the first two before each record's calls start.
 */
package com.calroria.blast.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.calroria.blast.bean.Record
import com.calroria.blast.bean.RecordDrillDto
import com.calroria.blast.bean.RecordEffectDto
import com.calroria.blast.bean.RecordExplosiveDto
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ErrorStatus
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.utils.MMKVUtil
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class RecordWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Handed to every RecordObserver as the context its base class is built with.
     */
    var context = context

    /** Released by the last answer for the record being sent; sent tells whether the server took it. */
    private var recordDone = CountDownLatch(1)
    private var sent = false
    /** Stays true while every record has reached the server. */
    private var allSent = true

    /**
     * Gives success when every row was sent and retry when any row stayed unsent. It gives failure
     * only when a throw reaches this catch, such as from reading the list; readyWork turns its own
     * errors into a retry through allSent.
     */
    override fun doWork(): Result {
        LogUtils.d("RecordDoWork1")
        return try {
            // The sync runs on the worker's own thread, so WorkManager sees its outcome: records
            // that did not reach the server stay in Room and the work runs again later.
            val recordList = PmpDataBase.getInstance(applicationContext).planDao().localRecordList
            LogUtils.d("RecordDoWorkListSize", "" + recordList.size)
            // With no rows, readyWork is skipped and allSent keeps its starting true, so the run
            // succeeds.
            if (recordList.size > 0) {
                readyWork(recordList)
            }
            if (allSent) Result.success() else Result.retry()
        } catch (e: Exception) {
            LogUtils.d("RecordDoWorkFailure")
            e.printStackTrace()
            Result.failure()
        }
    }

    /**
     * The block calls no suspending code, so runBlocking just runs the loop on the worker thread.
     * Each goWork call returns only after that record's whole flow has ended, so records are sent
     * strictly in list order. A throw, such as from delRecord, stops the loop, leaves the
     * remaining rows for a later run and turns the result into a retry.
     */
    private fun readyWork(recordList: List<Record>) {
        runBlocking {
            try {
                recordList.forEach {
                    // goWork returns once the server has answered for the record; only a record
                    // the server took loses its local row.
                    if (goWork(it)) PmpDataBase.getInstance(applicationContext).planDao().delRecord(it.id)
                    else allSent = false
                }
                // Clearing this flag, once every local row is gone, marks that nothing is left to
                // sync.
                if (allSent) MMKVUtil.encode("SP_KEY_LOCAL_RECORD", false)
            } catch (e: Exception) {
                allSent = false
                e.printStackTrace()
            }
        }
    }

    /** Ends the wait for the record being sent; ok when the server took it. */
    private fun done(ok: Boolean) {
        // sent is written before countDown, so goWork, which reads it after await returns, sees
        // this value.
        sent = ok
        recordDone.countDown()
    }

    /**
     * The worker's observer: a refused call, or an expired session (GO_LOGIN, which the base class
     * answers only for screens), ends the record being sent as not sent.
     */
    private abstract inner class RecordObserver<T> : RetrofitObserver<BaseResponse<T>>(context) {
        override fun onNext(t: BaseResponse<T>) {
            // The base class handles the response first; the GO_LOGIN check runs after it.
            super.onNext(t)
            if (ErrorStatus.GO_LOGIN == t.code) done(false)
        }

        override fun onServiceError(t: BaseResponse<T>) {
            done(false)
        }
    }

    /**
     * Returns whether the server took this record. A throw anywhere in here, such as a missing
     * planId or an interrupted wait, is swallowed, and the current sent is returned: false unless
     * done(true) ran first.
     */
    private fun goWork(item:Record): Boolean {
        // A new latch for every record, set before any call starts; reusing the previous one would
        // let await return at once, since that latch is already at zero.
        recordDone = CountDownLatch(1)
        sent = false
        try {
            // valueStr is parsed to a generic value, and each branch writes it back to JSON to
            // fill the DTO of its own record type.
            item.value = GsonUtils.fromJson(item.valueStr, Any::class.java)
            // An unknown recordType is not sent, and its local row stays.
            when (item.recordType) {
                // The three branches follow one flow and differ only in their DTO and in the
                // fields they put in the map.
                Record.RecordType.DRILL -> {
                    //钻孔记录
                    val recordDTO =
                        GsonUtils.fromJson(GsonUtils.toJson(item.value), RecordDrillDto::class.java)
                    val recordId = item.recordId
                    val isUpdate = item.recordUpdate
                    // The map gets "id" only when the record has a nonzero recordId and a nonzero
                    // update flag; that is what makes the later call an update of an existing
                    // server record.
                    val createDrillRecordMap: HashMap<String, Any?> = HashMap()
                    // A missing planId throws here; the catch at the end of goWork swallows it, and
                    // the record stays unsent.
                    createDrillRecordMap["planId"] = recordDTO.planId!!
                    // A null or empty holeList is left out of the map, while imageList below goes
                    // in even when it is empty.
                    if (recordDTO.holeList != null && recordDTO.holeList!!.isNotEmpty()) {
                        createDrillRecordMap["holeList"] = recordDTO.holeList!!
                    }
                    createDrillRecordMap["startDatetime"] = recordDTO.startDatetime.toString()
                    createDrillRecordMap["endDatetime"] = recordDTO.endDatetime.toString()
                    createDrillRecordMap["workDescription"] =
                        recordDTO.workDescription.toString()
                    // This imageList is what a direct create or update sends; the image flow
                    // replaces it with the uploaded URLs before its own call.
                    if (null != recordDTO.imageList) {
                        createDrillRecordMap["imageList"] = recordDTO.imageList!!
                    }
                    //修改
                    if (0L != recordId && isUpdate != 0) {
                        createDrillRecordMap["id"] = recordId
                    }
                    // With images, a record with recordId 0 always goes through the upload. One
                    // with a recordId goes through it only when some entry is a local path,
                    // meaning it does not start with "http".
                    if (null != recordDTO.imageList && recordDTO.imageList!!.isNotEmpty()) {  //有图片逻辑
                        LogUtils.d("图片资源imageList---" + recordDTO + ".imageList")
                        //创建
                        if (0L == recordId) {
                            // When Gson fills a List field it uses an ArrayList, so the cast holds
                            // for a DTO read by fromJson.
                            updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createDrillRecordMap)
                        } else { //修改
                            if (recordDTO.imageList != null && recordDTO.imageList!!.isNotEmpty()) {
                                // return@forEach ends only the current lambda call, so every entry
                                // is checked. The flag ends true when any entry lacks the "http"
                                // prefix; a list of one URL and one file path sets it on the path.
                                var hasLocalImage = false
                                recordDTO.imageList!!.forEach {
                                    if (!it.startsWith("http")) {
                                        hasLocalImage = true
                                        return@forEach
                                    }
                                }
                                if (hasLocalImage) {
                                    updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createDrillRecordMap)
                                } else { //修改只有url
                                    // Only URLs already on the server: the update goes out at once
                                    // with the imageList set above.
                                    updateDrillRecord(null, createDrillRecordMap)
                                }
                            } else {//修改没图片
                                updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createDrillRecordMap)
                            }
                        }
                    } else { //无图片逻辑
                        // Example: recordId 42 with recordUpdate 1 sends an update carrying id 42,
                        // while recordId 42 with recordUpdate 0, or recordId 0, sends a create.
                        if (0L != recordId && isUpdate != 0) {//修改
                            LogUtils.d("无图片资源update---$recordId---$isUpdate")
                            updateDrillRecord(null, createDrillRecordMap)
                        } else { // 创建
                            LogUtils.d("无图片资源update$recordId---$isUpdate")
                            createDrillRecord(null, createDrillRecordMap)
                        }
                    }
                }
                Record.RecordType.EFFECT -> {
                   //爆破效果记录
                    val recordDTO =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(item.value),
                            RecordEffectDto::class.java
                        )
                    val recordId = item.recordId
                    val isUpdate = item.recordUpdate
                    // cyclicFootage goes in as it is, while maxBlockDiameter and throwDistance are
                    // sent as text.
                    val createEffectRecordMap: HashMap<String, Any?> = HashMap()
                    createEffectRecordMap["planId"] = recordDTO.planId!!
                    createEffectRecordMap["cyclicFootage"] = recordDTO.cyclicFootage
                    createEffectRecordMap["maxBlockDiameter"] =
                        recordDTO.maxBlockDiameter.toString()
                    createEffectRecordMap["throwDistance"] = recordDTO.throwDistance.toString()
                    // Each of the two lists is put in only when it has at least one entry.
                    if (recordDTO.overUnderExcavatedList != null && recordDTO.overUnderExcavatedList!!.size > 0) {
                        createEffectRecordMap["overUnderExcavatedList"] =
                            recordDTO.overUnderExcavatedList!!
                    }
                    if (recordDTO.residualHoleList != null && recordDTO.residualHoleList!!.size > 0) {
                        createEffectRecordMap["residualHoleList"] = recordDTO.residualHoleList!!
                    }
                    createEffectRecordMap["workDescription"] = recordDTO.workDescription.toString()
                    if (null != recordDTO.imageList) {
                        createEffectRecordMap["imageList"] = recordDTO.imageList!!
                    }
                    // 修改
                    if (0L != recordId && isUpdate != 0) {
                        createEffectRecordMap["id"] = recordId
                    }
                    // Same split as the drill branch: a new record or a local path goes through
                    // updateImages, and only URLs go straight to the update.
                    if (null != recordDTO.imageList && recordDTO.imageList!!.isNotEmpty()) {
                        LogUtils.d("图片资源" + recordDTO.imageList)
                        if (0L == recordId) { // 无id，创建记录
                            updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createEffectRecordMap)
                        } else { //修改
                            if (recordDTO.imageList != null && recordDTO.imageList!!.isNotEmpty()) {
                                var hasLocalImage = false
                                recordDTO.imageList!!.forEach {
                                    if (!it.startsWith("http")) {
                                        hasLocalImage = true
                                        return@forEach
                                    }
                                }
                                if (hasLocalImage) {
                                    updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createEffectRecordMap)
                                } else { //修改只有url
                                    updateEffectRecord(null, createEffectRecordMap)
                                }
                            } else {//修改没图片
                                updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createEffectRecordMap)
                            }
                        }
                    } else {
                        LogUtils.d("无图片资源$recordId------$isUpdate")
                        if (0L != recordId && isUpdate != 0) {
                            LogUtils.d("无图片资源update")
                            updateEffectRecord(null, createEffectRecordMap)
                        } else {
                            LogUtils.d("无图片资源create")
                            createEffectRecord(null, createEffectRecordMap)
                        }
                    }
                }
                Record.RecordType.EXPLOSIVE -> {
                    //巡检记录
                       val recordDTO =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(item.value),
                            RecordExplosiveDto::class.java
                        )
                    val recordId = item.recordId
                    val isUpdate = item.recordUpdate
                    // mass and detonators go in unchanged; the time fields and description are
                    // sent as text, as in the drill map.
                    val createExplosiveRecordMap: HashMap<String, Any?> = HashMap()
                    createExplosiveRecordMap["planId"] = recordDTO.planId!!
                    createExplosiveRecordMap["mass"] = recordDTO.mass
                    createExplosiveRecordMap["detonators"] = recordDTO.detonators
                    createExplosiveRecordMap["startDatetime"] = recordDTO.startDatetime.toString()
                    createExplosiveRecordMap["endDatetime"] = recordDTO.endDatetime.toString()
                    createExplosiveRecordMap["workDescription"] =
                        recordDTO.workDescription.toString()
                    if (null != recordDTO.imageList) {
                        createExplosiveRecordMap["imageList"] = recordDTO.imageList!!
                    }
                    //修改
                    if (0L != recordId && isUpdate != 0) {
                        createExplosiveRecordMap["id"] = recordId
                    }
                    if (null != recordDTO.imageList && recordDTO.imageList!!.isNotEmpty()) {
                        if (0L == recordId) { //创建
                            updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createExplosiveRecordMap)
                        } else { //修改
                            if (recordDTO.imageList != null && recordDTO.imageList!!.isNotEmpty()) {
                                var hasLocalImage = false
                                recordDTO.imageList!!.forEach {
                                    if (!it.startsWith("http")) {
                                        hasLocalImage = true
                                        return@forEach
                                    }
                                }
                                if (hasLocalImage) {
                                    updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createExplosiveRecordMap)
                                } else { //修改只有url
                                    updateExplosiveRecord(null, createExplosiveRecordMap)
                                }
                            } else {//修改没图片
                                updateImages(recordId,isUpdate, item.recordType!!,recordDTO.imageList!! as ArrayList<String>,createExplosiveRecordMap)
                            }
                        }
                    } else {
                        if (0L != recordId && isUpdate != 0) {
                            updateExplosiveRecord(null, createExplosiveRecordMap)
                        } else {
                            createExplosiveRecord(null, createExplosiveRecordMap)
                        }
                    }
                }
                else -> done(false)
            }
            // The calls answer on other threads; the next record starts after this one's answer.
            recordDone.await()
        } catch (e: Exception) {
        }
        return sent
    }



    //创建钻孔记录
    private fun createDrillRecord(img: List<String>? = null, createDrillRecordMap: HashMap<String, Any?>) {
        // A non-null img, the URLs from ossFilesCallBack, replaces the imageList put in by goWork;
        // null leaves the map as goWork built it.
        if (null != img){
            createDrillRecordMap["imageList"] = img
        }
        // The observer ends the wait for this record with the server's answer.
        ApiServerResponse.getInstence().createDrillRecord(createDrillRecordMap, object : RecordObserver<Any>() {
                override fun onNetError(e: Throwable) { done(false) }
                override fun onSuccess(response: BaseResponse<Any>) { done(true) }
            })
    }

    //修改钻孔记录
    private fun updateDrillRecord(img: List<String>? = null, createDrillRecordMap: HashMap<String, Any?>) {
        // In the update flow, img is the kept server URLs followed by the newly uploaded ones.
        if (null != img){
            createDrillRecordMap["imageList"] = img
        }
        ApiServerResponse.getInstence().updateDrillRecord(createDrillRecordMap, object : RecordObserver<Any>() {
                override fun onNetError(e: Throwable) { done(false) }
                override fun onSuccess(response: BaseResponse<Any>) { done(true) }
            })
    }

    //创建效果记录
    private fun createEffectRecord(img: List<String>? = null, createEffectRecordMap:HashMap<String, Any?>) {
        if (null != img){
            createEffectRecordMap["imageList"] = img
        }
            ApiServerResponse.getInstence().createEffectRecord(createEffectRecordMap, object : RecordObserver<Any>() {
                override fun onNetError(e: Throwable) { done(false) }
                override fun onSuccess(response: BaseResponse<Any>) { done(true) }
            })
    }

    //修改效果记录
    private fun updateEffectRecord(img: List<String>? = null, createEffectRecordMap:HashMap<String, Any?>) {
        if (null != img){
            createEffectRecordMap["imageList"] = img
        }
        ApiServerResponse.getInstence().updateEffectRecord(createEffectRecordMap, object : RecordObserver<Any>() {
                override fun onNetError(e: Throwable) { done(false) }
                override fun onSuccess(response: BaseResponse<Any>) { done(true) }
            })

    }

    //创建巡检记录
    private fun createExplosiveRecord(img: List<String>? = null, createExplosiveRecordMap:HashMap<String, Any?>) {
        if (null != img){
            createExplosiveRecordMap["imageList"] = img
        }
            ApiServerResponse.getInstence().createExplosiveRecord(createExplosiveRecordMap, object : RecordObserver<Any>() {
                override fun onNetError(e: Throwable) { done(false) }
                override fun onSuccess(response: BaseResponse<Any>) { done(true) }
            })
    }

    //修改巡检记录
    private fun updateExplosiveRecord(img: List<String>? = null, createExplosiveRecordMap:HashMap<String, Any?>) {
        if (null != img){
            createExplosiveRecordMap["imageList"] = img
        }
        ApiServerResponse.getInstence().updateExplosiveRecord(createExplosiveRecordMap, object : RecordObserver<Any>() {
                override fun onNetError(e: Throwable) { done(false) }
                override fun onSuccess(response: BaseResponse<Any>) { done(true) }
            })
    }

    //获取oss地址
    private fun updateImages(
        recordId: Long,
        isUpdate: Int,
        recordType: String,
        paths: ArrayList<String>,
        recordMap:HashMap<String, Any?>
    ) {
        // The current time in milliseconds names this upload batch. The same value passes through
        // ossPostStart and repeatOssPOst to getOssFileCallBack, so both OSS requests name the same
        // batch.
        val uuid = System.currentTimeMillis() //时间戳
        val files = arrayListOf<File>() //文件集合
        val fileNames = arrayListOf<String>() //文件名集合
        val pathUpdateList = arrayListOf<String>() //网络url集合
        //修改,图片分离
        if (0L != recordId && isUpdate != 0) {
            // For an update, entries starting with "http" are kept as they are and only the others
            // become files. Example: two URLs and one path give pathUpdateList two entries and
            // files one.
            val localPaths = arrayListOf<String>()
            paths.forEach {
                if (!it.startsWith("http")) {
                    localPaths.add(it)
                } else {
                    pathUpdateList.add(it)
                }
            }
            localPaths.forEach {
                val file = File(it)
                files.add(file)
                fileNames.add(file.name)
            }
        } else { //创建
            // Otherwise every entry is opened as a File, whatever its prefix.
            paths.forEach {
                val file = File(it)
                files.add(file)
                fileNames.add(file.name)
            }
        }
        val ossMap = HashMap<String, Any?>()
        ossMap["uuid"] = uuid
        // Only bare file names are sent, not paths. files and fileNames share indices, and
        // repeatOssPOst pairs the i-th URL of the answer with files[i].
        ossMap["fileName"] = fileNames
        ApiServerResponse.getInstence().ossFilesUrl(ossMap, object : RecordObserver<List<String>>() {
                override fun onSuccess(response: BaseResponse<List<String>>) {
                    // An empty URL list ends the flow here, and the record is neither created nor
                    // updated: it stays unsent.
                    if (response.data.isNotEmpty()) {
                        // response.data is the list of upload URLs, one per file, in the order of
                        // fileNames.
                        ossPostStart(recordId, isUpdate, recordType, uuid, pathUpdateList , response.data, files, fileNames, recordMap)
                    } else done(false)
                }
                override fun onNetError(e: Throwable) {
                    done(false)
                }
            })
    }

    //开始oss上传
    private fun ossPostStart(
        recordId: Long,
        isUpdate: Int,
        recordType: String,
        uuid: Long,
        pathUpdateList: List<String>,
        url: List<String>,
        files: List<File>,
        fileNames: List<String>,
        recordMap:HashMap<String, Any?>
    ) {
        // The PUTs wait for their answers, so they run on a thread of their own rather than on the
        // main thread that answers ossFilesUrl; anything they throw leaves the record unsent.
        Thread {
            try {
                repeatOssPOst(recordId,isUpdate,recordType,uuid, pathUpdateList, url, files, fileNames ,recordMap)
            } catch (e: Exception) {
                // This also catches an answer with more URLs than files, where files[i] throws
                // IndexOutOfBoundsException.
                done(false)
            }
        }.start()
    }

    //oss上传调用
    fun repeatOssPOst(
        recordId: Long,
        recordUpdate: Int,
        recordType: String,
        startTs: Long,
        pathUpdateList: List<String>,
        url: List<String>,
        files: List<File>,
        fileNames: List<String>,
        map:HashMap<String, Any?>
    ){
        // runBlocking blocks the caller until the loop and the callback call return; each PUT is
        // answered before the next one starts.
        runBlocking {
             // A file is stored once one of its PUTs has succeeded.
             val stored = BooleanArray(url.size)
             //每个文件重复上传10次
             for (j in 0..9){
                // Every URL gets ten PUTs whether or not an earlier one succeeded. With 3 URLs
                // that is 30 PUTs, in the order URL 0, 1, 2, then again.
                for (i in url.indices) {
                    // ossPost comes before the OR so it runs every round. The OR keeps a file
                    // marked stored once any of its PUTs succeeded: false, true, false leaves it
                    // true.
                    stored[i] = ossPost(url[i], files[i],fileNames as ArrayList<String>) || stored[i]
                }
            }
            // The cast needs pathUpdateList to be the ArrayList built in updateImages, because the
            // callback appends to it. A file that was not stored leaves the record unsent.
            if (stored.all { it }) getOssFileCallBack(recordId,recordUpdate,recordType, startTs,pathUpdateList as ArrayList<String>, fileNames,map)
            else done(false)
        }
    }

    //oss上传单个文件
    private fun ossPost(path: String, file: File, fileName: ArrayList<String>): Boolean {
        // The file's bytes are sent as the raw body of the PUT.
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val client = OkHttpClient()
        // MMKVUtil answers "" for a missing token, so the !! does not throw.
        val request = Request.Builder().url(path).addHeader("token", MMKVUtil.decodeString("SP_KEY_TOKEN")!!).put(requestBody).build()
        // Only IOException is caught below. A malformed URL makes Request.Builder.url throw
        // IllegalArgumentException, which reaches the catch in ossPostStart.
        val call = client.newCall(request)
        // The PUT is answered on this thread; true when the server stored the file.
        return try {
            // use closes the response after its status is read; any 2xx code counts as stored.
            call.execute().use { it.isSuccessful }
        } catch (e: IOException) {
            // A failure is shown as a toast and reported back to repeatOssPOst.
            ToastUtils.showShort(e.message.toString())
            false
        }
    }

    //oss成功回调
    private fun getOssFileCallBack(
        recordId: Long,
        isUpdate: Int,
        recordType: String,
        uuid: Long,
        pathUpdateList: ArrayList<String>,
        fileNames:  List<String>,
        recordMap: HashMap<String, Any?>,
    ) {
        // The same uuid and file names as the ossFilesUrl request identify the batch just
        // uploaded.
        val ossMap = HashMap<String, Any?>()
        ossMap["uuid"] = uuid
        ossMap["fileName"] = fileNames
        ApiServerResponse.getInstence().ossFilesCallBack(ossMap, object : RecordObserver<List<String>>() {
                override fun onSuccess(response: BaseResponse<List<String>>) {
                    //update
                    if (0L != recordId && isUpdate != 0) {//修改时有本地和网络两种
                        // The returned URLs are appended after the kept ones. Example: kept [a, b]
                        // plus returned [c] sends [a, b, c].
                        pathUpdateList.addAll(response.data)
                        // recordType is always one of these three, since goWork calls updateImages
                        // only from its three matching branches. So a record call always follows
                        // here, and that call ends the wait.
                        when(recordType){
                            Record.RecordType.DRILL -> {updateDrillRecord(pathUpdateList, recordMap)}//钻孔记录
                            Record.RecordType.EFFECT -> {updateEffectRecord(pathUpdateList, recordMap)}//爆破效果记录
                            Record.RecordType.EXPLOSIVE -> {updateExplosiveRecord(pathUpdateList, recordMap)}//巡检记录
                        }
                    } else {//添加只有本地
                        when(recordType){
                            // For a create, the returned URLs alone become imageList.
                            Record.RecordType.DRILL -> {createDrillRecord(response.data, recordMap)}//钻孔记录
                            Record.RecordType.EFFECT -> {createEffectRecord(response.data, recordMap)}//爆破效果记录
                            Record.RecordType.EXPLOSIVE -> {createExplosiveRecord(response.data, recordMap)}//巡检记录
                        }
                    }
                }
                override fun onNetError(e: Throwable) {
                    done(false)
                }
            })
    }

}
