/*
 * Collects a charging record for a plan (explosive mass, detonator count, start and end time,
 * description, up to nine images) and sends it to the server, or saves it in the local Room
 * database when offline or when a request fails with a network error. initView reads the ids and
 * any existing RecordExplosiveDto from the intent extras and fills the form. The submit button
 * runs checkInfo, then goCommit on the UI thread or insertLocalDB. With images, goCommit goes
 * through updateImages (asks for upload URLs), ossPostStart and repeatOssPOst (PUT the files on a
 * worker thread), and then getOssFileCallBack, which creates or updates the record. pathList holds
 * the images shown in the grid and sent with the record, and startTs links the URL request to the
 * later callback.
 */
package com.calroria.blast.ui.activity.plan

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.calroria.blast.R
import com.calroria.blast.showToast
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.Record
import com.calroria.blast.bean.RecordExplosiveDto
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.utils.AppDatePicker
import com.calroria.blast.utils.AppUtils
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.NetworkUtil
import com.calroria.blast.utils.picture.GlideEngine
import com.calroria.blast.widget.WarpLinearLayout
import com.calroria.blast.work.RecordWorker
import com.calroria.blast.work.WorkUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class CycleZhuangYaoActivity : BaseActivity(), View.OnClickListener {

    private var planId: Long = 0
    /**
     * Read from the extras; 0 means the record does not exist yet, and every submit path then
     * creates it instead of updating it.
     */
    var recordId: Long = 0
    private var startTs: Long = 0
    /**
     * Defaults to -1 when the extra is absent. The value 0 sends the submit paths down the create
     * branch just as a zero recordId does, and insertLocalDB stores 0 for exactly those cases.
     */
    var recordUpdate = -1

    /**
     * The existing record used to fill the form. Its imageList is the baseline that goCommit and
     * updateImages compare pathList against to tell already uploaded images from new ones.
     */
    private var recordExplosive: RecordExplosiveDto? = RecordExplosiveDto()

    private val pathList: ArrayList<String> = ArrayList()
    /**
     * Filled by updateImages with the images the record already had. getOssFileCallBack then
     * appends the newly stored names and sends the combined list.
     */
    var pathUpdateList = ArrayList<String>()

    override fun layoutId(): Int {
        return R.layout.activity_zhuang_yao
    }

    override fun initView() {
        // Without extras the fields keep their defaults, so recordId stays 0 and the screen opens
        // as a new, empty record.
        if (null != intent.extras) {
            planId = intent.extras!!.getLong("planId")
            recordId = intent.extras!!.getLong("recordId")
            recordUpdate = intent.extras!!.getInt("recordUpdate",-1)
            recordExplosive = intent.extras!!.getParcelable("recordExplosive")
        }

        mTopBar.setTitle("装药")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }

        mTopBar.addRightTextButton("提交", R.id.RIGHT).setOnClickListener{
            if (!checkInfo()) return@setOnClickListener
            // The network check runs off the main thread. goCommit is posted back to the UI thread
            // because it shows loading and reads views, while the offline save runs directly on
            // this thread.
            Thread {
                if (NetworkUtil.isNetworkAvailable(baseContext)) {
                    runOnUiThread {
                        goCommit()
                    }
                } else {
                    insertLocalDB()
                }
            }.start()
        }

        // A new record starts with only the add tile in the image grid; an existing one is filled
        // from recordExplosive.
        if (recordId == 0L) loadSystemImg(null)
        else initCycleData()

        findViewById<RelativeLayout>(R.id.startTimeLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.endTimeLay).setOnClickListener(this)
    }

    override fun initData() {

    }

    /**
     *   提交记录
     * @Description
     */
    private fun goCommit() {
        // The loading shown here is dismissed inside the network callbacks of the create, update
        // and upload calls.
        showLoading()
        //如果有图片，先调用OSS接口
        if(pathList.size > 0) {
            // For a new record every image is a local file, so all of them are uploaded.
            if(0L == recordId) {
                updateImages(pathList)
            } else {
                if(null != recordExplosive?.imageList &&
                        recordExplosive!!.imageList!!.isNotEmpty()) {
                    // Example: original images [a, b] and pathList [a, c] make isAdd true because
                    // c is new, so c is uploaded. pathList [a] leaves isAdd false.
                    var isAdd = false
                    pathList.forEach {
                        if(!recordExplosive!!.imageList!!.contains(it)) {
                            isAdd = true
                            return@forEach
                        }
                    }
                    // Both branches send pathList as the image list. Deletions alone (no
                    // additions) reach the server without any upload, unless the record is still
                    // to be created (recordUpdate 0): then its images are uploaded and it is created.
                    if(isAdd || recordUpdate == 0) updateImages(pathList)
                    else updateExplosiveRecord(pathList)
                } else {
                    // The record had no images before, so every path in pathList counts as new.
                    updateImages(pathList)
                }
            }


        } else { //直接调用提交记录接口
            // Without images the request carries no imageList key at all.
            if (0L == recordId || recordUpdate == 0) createExplosiveRecord()  //创建装药记录
            else updateExplosiveRecord()  //修改装药记录
        }
    }

    /**
     *   本地数据库保存
     * @Description
     */
    fun insertLocalDB() {
        // Holds the same fields as the create and update requests, but mass and detonators are
        // parsed to Double and Int and are left out when blank.
        val map = HashMap<String, Any>()
        map["id"] = recordId
        map["planId"] = planId
        if (!StringUtils.isTrimEmpty(findViewById<EditText>(R.id.zhayao).text.toString())) map["mass"] = findViewById<EditText>(R.id.zhayao).text.toString().toDouble()
        if (!StringUtils.isTrimEmpty(findViewById<EditText>(R.id.leiguan).text.toString())) map["detonators"] =  findViewById<EditText>(R.id.leiguan).text.toString().toInt()
        map["startDatetime"] = findViewById<TextView>(R.id.startTime).text.toString()
        map["endDatetime"] = findViewById<TextView>(R.id.endTime).text.toString()
        map["workDescription"] = findViewById<EditText>(R.id.content).text.toString()
        if (pathList.size > 0) map["imageList"] = pathList
        val record = Record()
        // The same create-or-update rule as goCommit: 0 when the record still has to be created, 1
        // when it is an update.
        val isUpdate: Int = if (0L == recordId || recordUpdate == 0) 0 else 1
        record.planId = planId
        record.recordId = recordId
        record.creatorName = MMKVUtil.decodeString("SP_KEY_USER_NAME")
        record.creatorAvatar = MMKVUtil.decodeString("SP_KEY_USER_AVATAR")
        record.createTime = TimeUtils.date2String(Date())
        record.recordType = Record.RecordType.EXPLOSIVE
        record.recordLocal = 1
        record.recordUpdate = isUpdate
        // All form values are kept as one JSON string in valueStr.
        record.valueStr = GsonUtils.toJson(map)

        GlobalScope.launch {
            // For a new record recordId is 0, so nothing is deleted and each offline save adds
            // another row.
            if(0L != recordId) { //先删除同一recordId的旧记录
                PmpDataBase.getInstance(baseContext).planDao().delRecord(recordId)
            }
            PmpDataBase.getInstance(baseContext).planDao().insertRecord(record)
            // While this flag is true no further RecordWorker is enqueued. It is set to true
            // before the request is enqueued.
            val recordLocalRecord: Boolean = MMKVUtil.decodeBoolean("SP_KEY_LOCAL_RECORD")!!
            LogUtils.d("RecordLocalRecord", recordLocalRecord)
            if (!recordLocalRecord) {    //启动记录的工作任务
                MMKVUtil.encode("SP_KEY_LOCAL_RECORD", true)
                val workRequest =
                    OneTimeWorkRequest.Builder(RecordWorker::class.java)
                        .setConstraints(WorkUtil.getConstraints())
                        .build()
                WorkManager
                    .getInstance(this@CycleZhuangYaoActivity)
                    .enqueue(workRequest)
            }
            //本地新增完，结束当前页面
            finish()
        }
    }

    /**
     *   初始化已有记录数据
     * @Description
     */
    private fun initCycleData() {
        // A null recordExplosive or a failing setter is caught here, so the form can stay partly
        // filled instead of crashing.
        try {
            findViewById<TextView>(R.id.startTime).setText(recordExplosive!!.startDateTimeStr)
            findViewById<TextView>(R.id.endTime).setText(recordExplosive!!.endDateTimeStr)
            // Called after both times are set so the duration field shows the stored span.
            continueTime()
            findViewById<EditText>(R.id.zhayao).setText(recordExplosive!!.mass.toString())
            findViewById<EditText>(R.id.leiguan).setText(recordExplosive!!.detonators.toString())
            findViewById<EditText>(R.id.content).setText(recordExplosive!!.workDescription)
            // pathList is replaced by the record's own image list, which later serves as the set
            // of already uploaded images.
            pathList.clear()
            if (recordExplosive!!.imageList != null)   pathList.addAll(recordExplosive!!.imageList!!)
            loadSystemImg(pathList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun start() {
        initData()
    }

    //加载图片
    private fun loadSystemImg(pathResult: ArrayList<String>?){
        // The grid is rebuilt from scratch on every call, so tiles always match pathList.
        if(findViewById<WarpLinearLayout>(R.id.img_flexbox).childCount > 0) findViewById<WarpLinearLayout>(R.id.img_flexbox).removeAllViews()
        var length = 0
        if (null != pathResult) {
            length = pathResult.size
            // Each delete button removes by the index captured when its tile was built. Rebuilding
            // renumbers the tiles: deleting index 1 of [a, b, c] redraws [a, c] with indices 0 and
            // 1.
            pathResult.forEachIndexed { index, imgPath ->
                val itemView: View = LayoutInflater.from(this).inflate(R.layout.common_choose_img_item,null)
                val img = itemView.findViewById<ImageView>(R.id.img)
                val del = itemView.findViewById<ImageView>(R.id.del)
                Glide.with(this).load(imgPath).into(img)
                del.setOnClickListener {
                    pathList.removeAt(index)
                    loadSystemImg(pathList)
                }
                findViewById<WarpLinearLayout>(R.id.img_flexbox).addView(itemView)
            }
        }
        val addImg = LayoutInflater.from(this).inflate(R.layout.common_choose_img_add,null)
        // The add tile is shown unless the grid already holds nine images.
        if(9 != length) {
            val chooseImg = addImg.findViewById<RelativeLayout>(R.id.choose_img)
            findViewById<WarpLinearLayout>(R.id.img_flexbox).addView(addImg)
            chooseImg.setOnClickListener {
                val disposable : Disposable = RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                    .subscribe {
                        // The picker may return only the slots still free: with 3 images it allows
                        // up to 6 more.
                        pictureSelect(9 - (pathList?.size ?: 0))
                    }
                addSubscribe(disposable)
            }
        }
    }

    /**
     * @Description   创建装药记录>
     */
    fun createExplosiveRecord(img: List<String>? = null){
        // Mass and detonators are sent as the raw text of the fields, unlike in insertLocalDB.
        // imageList is included only when upload results are passed in.
        val map = HashMap<String, Any>()
        map["planId"] = planId
        map["mass"] = findViewById<EditText>(R.id.zhayao).text.toString()
        map["detonators"] = findViewById<EditText>(R.id.leiguan).text.toString()
        map["startDatetime"] = findViewById<TextView>(R.id.startTime).text.toString()
        map["endDatetime"] = findViewById<TextView>(R.id.endTime).text.toString()
        map["workDescription"] = findViewById<EditText>(R.id.content).text.toString()
        if (img != null) map["imageList"] = img
        ApiServerResponse.getInstence().createExplosiveRecord(map, object : RetrofitObserver<BaseResponse<Any>>(this){
            override fun onSuccess(response: BaseResponse<Any>) {
                dismiss()
                showToast("创建成功")
                finish()
            }

            // On a server-side error only the loading is closed, so the form stays open and can be
            // submitted again.
            override fun onServiceError(response: BaseResponse<Any>) {
                dismiss()
            }

            // On a network error the form is saved locally, so the entry is kept for a later sync.
            override fun onNetError(e: Throwable) {
                dismiss()
                //离线状态下保存装药记录
                insertLocalDB()
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * @Description   修改装药记录>
     */
    fun updateExplosiveRecord(img: List<String>? = null){
        val map = HashMap<String, Any>()
        // The same body as for creating, plus the record id that the server updates.
        map["id"] = recordId
        map["planId"] = planId
        map["mass"] = findViewById<EditText>(R.id.zhayao).text.toString()
        map["detonators"] = findViewById<EditText>(R.id.leiguan).text.toString()
        map["startDatetime"] = findViewById<TextView>(R.id.startTime).text.toString()
        map["endDatetime"] = findViewById<TextView>(R.id.endTime).text.toString()
        map["workDescription"] = findViewById<EditText>(R.id.content).text.toString()
        if (img != null) map["imageList"] = img
        ApiServerResponse.getInstence().updateExplosiveRecord(map, object : RetrofitObserver<BaseResponse<Any>>(this){
            override fun onSuccess(response: BaseResponse<Any>) {
                dismiss()
                showToast("修改成功")
                finish()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                dismiss()
            }

            override fun onNetError(e: Throwable) {
                dismiss()
                //离线状态下保存装药记录
                insertLocalDB()
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     *   检查表单信息完整性
     * @Description
     */
    private fun checkInfo(): Boolean {
        // Checks run in this order and stop at the first empty field with a toast. Description and
        // images are optional.
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.zhayao).text.toString())) {
            showToast("请输入炸药量")
            return false
        }
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.leiguan).text.toString())) {
            showToast("请输入雷管数量")
            return false
        }
        if (StringUtils.isTrimEmpty(findViewById<TextView>(R.id.startTime).text.toString())) {
            showToast("请输入开始时间")
            return false
        }
        if (StringUtils.isTrimEmpty(findViewById<TextView>(R.id.endTime).text.toString())) {
            showToast("请输入完成时间")
            return false
        }
        return true
    }


    /**
     *   选择图片
     * @Description
     */
    private fun pictureSelect(imgCount:Int){
        // Opens the gallery in multiple mode, limited to imgCount images.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.MULTIPLE)
            .maxSelectNum(imgCount)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>) {
                    try {
                        if (result.isNotEmpty()) {
                            result.forEach {
                                // The real path is preferred and the plain path is the fallback.
                                // The new paths are appended to pathList before the grid is
                                // redrawn.
                                pathList.add(it?.realPath ?: it!!.path!!)
                            }
                        }
                        loadSystemImg(pathList)
                    } catch (e: Exception) {
                        showToast(e.message.toString())
                    }
                }

                override fun onCancel() {

                }
            })

    }

    /**
     *   获取OSS上传地址
     * @Description
     */
    private fun updateImages(paths : ArrayList<String>){
        // The same value is sent as uuid in both the URL request and getOssFileCallBack, so it
        // must not change between them.
        startTs = System.currentTimeMillis()
        val fileList: MutableList<File> = ArrayList()
        val fileNameList: MutableList<String> = ArrayList()

        // For an existing server record only images not in the original list are uploaded.
        // Example: original [u1, u2] and paths [u1, /sdcard/x.jpg] upload x.jpg and put u1 in
        // pathUpdateList.
        if(0L != recordId && recordUpdate != 0) {
            //新照片就是需要更新的
            val newImgArr: MutableList<String> = ArrayList()
            pathUpdateList = ArrayList()

            for (i in paths.indices) {
                //照片原来没有，就是新照片

                if (null == recordExplosive!!.imageList || recordExplosive!!.imageList!!.isEmpty()) {
                    newImgArr.add(paths[i])
                } else {
                    //原有则更新,原来没有则新增
                    if (!recordExplosive!!.imageList!!.contains(paths[i])) newImgArr.add(paths[i])
                    else  pathUpdateList.add(paths[i]) //再次提交时加入此列表
                }
            }
            for (s in newImgArr) {
                val file = File(s)
                fileList.add(file)
                fileNameList.add(file.name)
            }

        } else {
            // When a record is being created, every path is treated as a local file to upload.
            for (s in paths) {
                val file = File(s)
                fileList.add(file)
                fileNameList.add(file.name)
            }
        }

        // The server answers with one upload URL per name. ossPostStart pairs url[j] with
        // files[j], so the order of the lists must stay the same.
        val map = HashMap<String, Any?>()
        map["uuid"] = startTs
        map["fileName"] = fileNameList

        ApiServerResponse.getInstence().ossFilesUrl(map, object : RetrofitObserver<BaseResponse<List<String>>>(this) {
            override fun onSuccess(response: BaseResponse<List<String>>) {
                // With an empty URL list no upload starts.
                if (response.data.isNotEmpty()) {
                    ossPostStart(response.data, fileList,fileNameList)
                }
            }

            override fun onNetError(e: Throwable) {
                dismiss()
                //离线状态下保存装药记录
                insertLocalDB()
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     *   开始OSS上传图片
     * @Description
     */
    fun ossPostStart(url :List<String>, files: List<File> , fileNames: List<String>) {
        // The PUTs wait for their answers, so they run off the main thread. A file that is not
        // stored, or anything they throw, saves the record locally as a network error does.
        Thread {
            try {
                repeatOssPOst(url,files,fileNames)
            } catch (e: Exception) {
                runOnUiThread { dismiss(); insertLocalDB() }
            }
        }.start()
    }

    /**
     *   OSS上传图片循环十次
     * @Description
     */
    fun repeatOssPOst(url :List<String>, files: List<File> , fileNames: List<String>) {
        // Blocks the worker thread started by ossPostStart until all passes are done.
        runBlocking {
            var i = 0
            // A file is stored once one of its PUTs has succeeded.
            val stored = BooleanArray(url.size)
            // Every URL is PUT ten times in total. ossPost returns with the PUT's answer, so
            // getOssFileCallBack is sent only after every upload, and only if all files are stored.
            while (i < 10) {
                i++
                for (j in url.indices){
                    // Example with two URLs: if file 0 fails in pass 1 but succeeds in pass 3,
                    // stored[0] stays true for the remaining passes, because a later failure
                    // cannot reset it.
                    stored[j] = ossPost(url[j],files[j],fileNames) || stored[j]
                }
            }
            // The callback is made from the worker thread; the local fallback is posted to the UI
            // thread.
            if (stored.all { it }) getOssFileCallBack(fileNames)
            else runOnUiThread { dismiss(); insertLocalDB() }
        }
    }

    /**
     *   OSS上传图片
     * @Description
     */
    private fun ossPost(ossUrl:String,file:File,fileNames:List<String>): Boolean {
        // The request is sent on the calling thread with a new OkHttpClient per file. It returns
        // true when the server stored the file.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val client = OkHttpClient()

        // The token read from MMKV is sent as a header, and the file body is sent with a PUT.
        val request: Request = Request.Builder().url(ossUrl).addHeader("token",MMKVUtil.decodeString("SP_KEY_TOKEN")!!).put(requestBody).build()
        val mcall: Call = client.newCall(request)
        return try {
            // use closes the response body after its status code is read.
            mcall.execute().use { it.isSuccessful }
        } catch (e: IOException) {
            // The error message is shown as a toast, and this PUT counts as not stored.
            ToastUtils.showShort(e.message.toString())
            //上传失败
            false
        }

    }

    /**
     *   OSS上传图片完成后回调
     * @Description
     */
    private fun getOssFileCallBack(fileName:List<String>){
        val map = HashMap<String, Any>()
        map["uuid"] = startTs
        map["fileName"] = fileName

        ApiServerResponse.getInstence().ossFilesCallBack(map, object : RetrofitObserver<BaseResponse<List<String>>>(this){
            override fun onSuccess(response: BaseResponse<List<String>>) {
                // When updating, the names returned by the server are appended after the images
                // that were kept. Example: kept [u1] plus returned [n1] sends [u1, n1].
                if(0L != recordId && recordUpdate != 0) {
                    pathUpdateList.addAll(response.data)
                    updateExplosiveRecord(pathUpdateList)
                } else {
                    // When creating, the returned list is the whole image list of the new record.
                    createExplosiveRecord(response.data)
                }
            }
        })
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.startTimeLay -> {
                // The picker is preset from the field's current text. Times use the format
                // yyyy-MM-dd HH:mm throughout.
                AppDatePicker.showDateAndTimePicker(findViewById<TextView>(R.id.startTime)){

                    findViewById<TextView>(R.id.startTime).text = it
                    if(!StringUtils.isTrimEmpty(findViewById<TextView>(R.id.endTime).text.toString())) {
                        val dateStart: Date = TimeUtils.string2Date(findViewById<TextView>(R.id.startTime).text.toString(), "yyyy-MM-dd HH:mm")
                        val dateEnd: Date = TimeUtils.string2Date(findViewById<TextView>(R.id.endTime).text.toString(), "yyyy-MM-dd HH:mm")
                        // An end time that is equal to or earlier than the new start is cleared.
                        // Example: a start of 10:00 with an end of 09:30 empties the end field.
                        if(dateStart != dateEnd && !dateStart.after(dateEnd)) {
                            continueTime()
                        } else {
                            findViewById<TextView>(R.id.endTime).text = ""
                        }
                    }
                }
            }
            R.id.endTimeLay -> {
                AppDatePicker.showDateAndTimePicker(findViewById<TextView>(R.id.endTime)){

                    if(!StringUtils.isTrimEmpty(findViewById<TextView>(R.id.startTime).text.toString())) {
                        val dateStart: Date = TimeUtils.string2Date(findViewById<TextView>(R.id.startTime).text.toString(), "yyyy-MM-dd HH:mm")
                        val dateEnd: Date = TimeUtils.string2Date(it, "yyyy-MM-dd HH:mm")
                        // The new end is kept only if it is strictly after the start; otherwise a
                        // toast is shown and the old end stays.
                        if(dateStart != dateEnd && !dateStart.after(dateEnd)) {
                            findViewById<TextView>(R.id.endTime).text = it
                            continueTime()
                        } else {
                            showToast("结束时间应大于开始时间")
                        }
                    } else {
                        // Without a start time any end is accepted, and continueTime changes
                        // nothing until both times are set.
                        findViewById<TextView>(R.id.endTime).text = it
                        continueTime()
                    }

                }
            }
        }
    }

    /**
     *   计算持续时间
     * @Description
     */
    private fun continueTime() {
        if(!StringUtils.isTrimEmpty(findViewById<TextView>(R.id.startTime).text.toString()) && !StringUtils.isTrimEmpty(findViewById<TextView>(R.id.endTime).text.toString())) {
            val dateStart: Date = TimeUtils.string2Date(findViewById<TextView>(R.id.startTime).text.toString(), "yyyy-MM-dd HH:mm")
            // The span is end minus start in minutes. Example: 08:15 to 10:00 gives 105, which
            // AppUtils turns into the displayed text.
            val timeSpan: Long = TimeUtils.getTimeSpan(
                TimeUtils.string2Date(findViewById<TextView>(R.id.endTime).text.toString(), "yyyy-MM-dd HH:mm"),
                dateStart,
                TimeConstants.MIN
            )
            findViewById<TextView>(R.id.continueTime).text = AppUtils.getHoursAndMinutesStr(timeSpan)
        }
    }
}
