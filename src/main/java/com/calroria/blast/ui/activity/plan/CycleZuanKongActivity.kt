/*
 * Records the holes drilled under a plan: each row has an area, a time, a length and a speed
 * worked out from them, alongside start and end times, a description and up to nine images. Submit
 * checks the rows first. Online, goCommit either uploads images and then creates or updates the
 * record, or saves the record directly. Offline, or after a network error, the same fields go to
 * JSON in a local Room record, and a WorkManager job may be queued. baseList is shared with the
 * adapter, pathList holds the images, and recordId with recordUpdate decides between create and
 * update.
 */
package com.calroria.blast.ui.activity.plan

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.Area
import com.calroria.blast.bean.DrillHole
import com.calroria.blast.bean.Record
import com.calroria.blast.bean.RecordDrillDto
import com.calroria.blast.ext.setNbOnItemChildClickListener
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.ui.adapter.plan.CycleAddAdapter
import com.calroria.blast.utils.AppDatePicker
import com.calroria.blast.utils.AppUtils
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.NetworkUtil
import com.calroria.blast.utils.picture.GlideEngine
import com.calroria.blast.work.RecordWorker
import com.calroria.blast.work.WorkUtil
import com.calroria.blast.showToast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.IOException
import java.util.Date

import kotlinx.android.synthetic.main.activity_zuan_kong.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.jaaksi.pickerview.dataset.OptionDataSet
import org.jaaksi.pickerview.picker.OptionPicker
import org.jaaksi.pickerview.picker.OptionPicker.OnOptionSelectListener

/**
 * Serves as the click listener for the two time rows, the listener for both option pickers and the
 * adapter's edit listener, so every change to a hole row lands in this class.
 */
class CycleZuanKongActivity : BaseActivity(), View.OnClickListener, OnOptionSelectListener,
    CycleAddAdapter.OnEditListener {

    /**
     * Shows the area names for one row; adapterChooseIndex tells onOptionSelect which row to
     * change.
     */
    private var mPicker: OptionPicker? = null
    /**
     * Shows a minutes column and a seconds column, each running from 0 to 59, and sets the row's
     * timeConsuming.
     */
    private var mPicker2: OptionPicker? = null

    /**
     * The adapter row whose picker is open, set just before either picker is shown.
     */
    private var adapterChooseIndex = 0
    /**
     * The plan this record belongs to, read from the intent and sent with every create, update and
     * local save.
     */
    private var planId: Long=0
    /**
     * 0 means no saved record exists yet, so the images start empty and submit creates instead of
     * updating.
     */
    var recordId: Long = 0
    private var startTs = 0L
    /**
     * Read from the intent with a default of -1; the value 0 marks a locally saved record that
     * still has to be created, so it is sent through createDrillRecord even though recordId is
     * set.
     */
    var recordUpdate = -1
    /**
     * The existing record's data; its imageList is what goCommit and updateImages compare against
     * pathList to find images that still need uploading.
     */
    private var recordDrill: RecordDrillDto? = RecordDrillDto()
    /**
     * Every image on screen: local file paths picked in the gallery mixed with URLs already saved
     * on the record.
     */
    private var pathList: ArrayList<String> = arrayListOf()
    /**
     * Saved image URLs that are kept as they are during an update; getOssFileCallBack appends the
     * new URLs to them.
     */
    var pathUpdateList: ArrayList<String> = arrayListOf()
    /**
     * The adapter is built on this same list, so adds and removes here show up after a notify
     * call.
     */
    private var baseList = arrayListOf<DrillHole>()

    private val mAdapter : CycleAddAdapter by lazy { CycleAddAdapter(baseList) }

    override fun layoutId(): Int {
        return  R.layout.activity_zuan_kong
    }

    override fun initView() {
        // Without extras every field keeps its default, and the screen opens as a new record.
        val bundle = intent.extras
        if (null != bundle) {
            planId = bundle.getLong("planId")
            recordId = bundle.getLong("recordId")
            recordUpdate = bundle.getInt("recordUpdate",-1)
            recordDrill = bundle.getParcelable("recordDrill")
        }

        mTopBar.setTitle("钻孔")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("提交", R.id.RIGHT).setOnClickListener {
            if (!checkInfo()) return@setOnClickListener
            // The network check runs on a worker thread; only the server path goes back to the UI
            // thread, while the offline save runs from this thread.
            val thread = Thread(Runnable {
                if (NetworkUtil.isNetworkAvailable(baseContext)) {
                    runOnUiThread {
                        goCommit()
                    }
                } else {
                    insertLocalDB()
                }
            })
            thread.start()
        }

        startTimeLay.setOnClickListener(this)
        endTimeLay.setOnClickListener(this)
        // A new record starts with only the add-image tile; an existing one is filled from
        // recordDrill, images included.
        if (recordId==0L){
            loadSystemImg(null)
        }else{
            initCycleData()
        }

        // Both pickers report to onOptionSelect, which tells them apart by comparing with mPicker
        // and mPicker2; loadData fills them and needs them created first.
        mPicker = OptionPicker.Builder(this, 1, this).create()
        mPicker2 = OptionPicker.Builder(this, 2, this).create()
        list_project.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            mAdapter.setListener(this@CycleZuanKongActivity)
            mAdapter.addChildClickViewIds(R.id.monthEt,R.id.valueEt,R.id.editTv)
            mAdapter.setNbOnItemChildClickListener {
                adapter,view,position->
                val bean = adapter.getItem(position) as DrillHole
                when(view.id){
                    // Row 0 gets holeCode "1", so hole codes are 1-based positions, set when a
                    // picker is opened on that row.
                    R.id.monthEt ->{
                        adapterChooseIndex = position
                        bean.holeCode = (position+1).toString()
                        mPicker!!.show()
                    }
                    R.id.valueEt ->{
                        adapterChooseIndex = position
                        bean.holeCode = (position+1).toString()
                        mPicker2!!.show()
                    }
                    // Removing a row does not renumber the holeCode of the rows after it; they are
                    // renumbered only when their pickers are opened again.
                    R.id.editTv ->{
                        baseList.removeAt(position)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        zuanKongAdd.setOnClickListener {
            baseList.add(DrillHole())
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The images go to storage first only when the list holds at least one path not already among
     * the record's saved image URLs, or when the record is still to be created (recordUpdate 0). If
     * every path is already saved, the record is updated with the list as it is.
     */
    private fun goCommit() {
        showLoading()
        // With no images the record is sent straight away: created when it has no id or is still
        // pending creation, updated otherwise, and in that case no imageList key is sent.
        if (pathList.size>0){
            // A record with no id has no saved URLs, so every path is uploaded.
            if (0L==recordId){
                updateImages(pathList)
            }else{
                // An existing record without saved images treats every path as new, so all of them
                // go to updateImages.
                if (null!=recordDrill!!.imageList&&recordDrill!!.imageList!!.isNotEmpty()){
                    var isNew = false
                    for (i in pathList.indices) {
                        if (!recordDrill!!.imageList!!.contains(pathList[i])){
                            isNew = true
                            break
                        }
                    }
                    // recordUpdate 0 is a record still to be created, so its images are uploaded too.
                    if (isNew || recordUpdate == 0){
                        updateImages(pathList)
                    }else{
                        updateDrillRecord(pathList)
                    }
                }else{
                    updateImages(pathList)
                }
            }
        }else{
            if (0L==recordId||recordUpdate==0){
                createDrillRecord()
            }else{
                updateDrillRecord()
            }
        }
    }

    fun insertLocalDB() {
        // Uses the same keys as createDrillRecord, so the worker can later send the stored JSON in
        // the same shape; holeList and imageList are left out when empty.
        val dataHashMap = HashMap<String, Any>()
        dataHashMap["planId"] = planId
        if (baseList.size > 0) dataHashMap["holeList"] = baseList
        dataHashMap["startDatetime"] = startTime.text.toString()
        dataHashMap["endDatetime"] = endTime.text.toString()
        dataHashMap["workDescription"] = content.text.toString()
        if (pathList.size > 0) dataHashMap["imageList"] = pathList
        val recordBean = Record()
        recordBean.run {
            // 0 marks a record that still has to be created and 1 one that must be updated,
            // following the same rule goCommit uses.
            recordUpdate = if (this@CycleZuanKongActivity.recordId==0L||this@CycleZuanKongActivity.recordUpdate==0){
                0
            }else{
                1
            }
            this.planId = this@CycleZuanKongActivity.planId
            this.recordId = this@CycleZuanKongActivity.recordId
            creatorName = MMKVUtil.decodeString("SP_KEY_USER_NAME")
            creatorAvatar = MMKVUtil.decodeString("SP_KEY_USER_AVATAR")
            createTime = TimeUtils.date2String(Date())
            recordType = Record.RecordType.DRILL
            recordLocal = 1
            valueStr = GsonUtils.toJson(dataHashMap)
        }

        GlobalScope.launch {
            // Deleting the row with this recordId first keeps one local copy per record when the
            // same record is saved offline more than once.
            if (recordId!=0L){
                PmpDataBase.getInstance(baseContext).planDao().delRecord(recordId)
            }
            PmpDataBase.getInstance(baseContext).planDao().insertRecord(recordBean)
            // The flag stops a second RecordWorker from being queued while one is already pending;
            // the work runs only once the constraints from WorkUtil are met.
            val recordLocalRecord = MMKVUtil.decodeBoolean("SP_KEY_LOCAL_RECORD")!!
            LogUtils.d("RecordLocalRecord",recordLocalRecord)
            if (!recordLocalRecord) {
                MMKVUtil.encode("SP_KEY_LOCAL_RECORD",true)
                val oneTimeWorkRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(RecordWorker::class.java).setConstraints(WorkUtil.getConstraints()).build()
                WorkManager.getInstance(this@CycleZuanKongActivity).enqueue(oneTimeWorkRequest)
            }
            // finish is called here whether or not a job was queued, so the screen closes once the
            // local copy is written.
            finish()
        }
    }

    override fun start() {
        initData()
    }

    override fun initData() {
        loadData()
    }

    /**
     * Fills the screen from recordDrill; any exception is only printed, which leaves the fields
     * that were already set in place.
     */
    private fun initCycleData(){
        try {
            startTime.text = recordDrill!!.startDateTimeStr
            endTime.text = recordDrill!!.endDateTimeStr
            // Works out the duration shown for the loaded start and end times.
            continueTime()
            content.setText(recordDrill!!.workDescription)
            val dataList = recordDrill!!.holeList
            if (null != dataList && dataList.isNotEmpty()) {
                baseList.clear()
                baseList.addAll(dataList)
                mAdapter.setList(baseList)
            }
            pathList.clear()
            if (null!=recordDrill!!.imageList){
                pathList.addAll(recordDrill!!.imageList!!)
            }
            // pathList now holds the saved URLs, so these images start out counted as already
            // uploaded.
            loadSystemImg(pathList)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * mPicker takes one list of eight area names; mPicker2 takes two copies of the labels 0 to 59,
     * which onOptionSelect reads back as minutes and seconds.
     */
    private fun loadData() {
        val firstDataSet = ArrayList<Area>()
        firstDataSet.add(Area("左一"))
        firstDataSet.add(Area("左二"))
        firstDataSet.add(Area("左三"))
        firstDataSet.add(Area("拱顶"))
        firstDataSet.add(Area("右三"))
        firstDataSet.add(Area("右二"))
        firstDataSet.add(Area("右一"))
        firstDataSet.add(Area("中部"))
        mPicker!!.setData(firstDataSet)

        val secondDataSet = ArrayList<Area>()
        for (index in 0..59) {
            secondDataSet.add(Area("$index"))
        }
        mPicker2!!.setData(secondDataSet, secondDataSet)
    }

    /**
     * Rebuilds the whole image grid on each call: one tile per path with its delete button,
     * followed by the add tile. A null list shows only the add tile.
     */
    private fun loadSystemImg(pathResult: ArrayList<String>?) {
        if (img_flexbox.childCount > 0) img_flexbox.removeAllViews()
        val size = pathResult?.size ?: 0
        pathResult?.let {
            for (i in it.indices) {
                val imgItem = LayoutInflater.from(this).inflate(R.layout.common_choose_img_item, null)
                val img = imgItem.findViewById<ImageView>(R.id.img)
                val del = imgItem.findViewById<ImageView>(R.id.del)
                Glide.with(this).load(pathResult[i]).into(img)
                // Each delete button holds its own index i; since the grid is redrawn from
                // pathList after each removal, those indexes stay in step with the list.
                del.setOnClickListener {
                    pathList.removeAt(i)
                    loadSystemImg(pathList)
                }
                img_flexbox.addView(imgItem)
            }
        }
        val addImgItem = LayoutInflater.from(this).inflate(R.layout.common_choose_img_add, null)
        // Nine images is the limit, so the add tile is dropped at nine; the gallery then allows
        // only the remaining slots, for example 9 - 4 = 5.
        if (9 != size) {
            val choose_img = addImgItem.findViewById<RelativeLayout>(R.id.choose_img)
            img_flexbox.addView(addImgItem)
            choose_img.setOnClickListener {
                val rxPermission = RxPermissions(this)
                // The gallery opens once the permission request emits its result.
                val disposable = rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe {
                            pictureSelect(9 - pathList.size)
                        }
                addSubscribe(disposable)
            }
        }
    }

    /**
     * An empty hole list passes. Otherwise each row needs a non-blank areaName, a timeConsuming
     * and a drillLength, and the first row missing one stops submit with a toast.
     */
    private fun checkInfo(): Boolean {
        if (baseList.size>0){
            baseList.forEach {
                if (StringUtils.isTrimEmpty(it.areaName)||ObjectUtils.isEmpty(it.timeConsuming)||ObjectUtils.isEmpty(it.drillLength)){
                    this.showToast("钻孔描述不能有空值")
                    return false
                }
            }
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.startTimeLay -> {
                AppDatePicker.showDateAndTimePicker(startTime) { datetime: String ->
                    startTime.text=datetime
                    if (!StringUtils.isTrimEmpty(endTime.text.toString())){
                        val date1 = TimeUtils.string2Date(startTime.text.toString(), "yyyy-MM-dd HH:mm")
                        val date2 = TimeUtils.string2Date(endTime.text.toString(), "yyyy-MM-dd HH:mm")
                        // A start time equal to or later than the end time clears the end time and
                        // keeps the old duration text; a valid pair updates the duration.
                        if (date1==date2||date1.after(date2)){
                            endTime.text=""
                        }else{
                            continueTime()
                        }
                    }
                }
            }
            R.id.endTimeLay -> {
                AppDatePicker.showDateAndTimePicker(endTime) { datetime: String ->
                    if(!StringUtils.isTrimEmpty(startTime.text.toString())){
                        val date1 = TimeUtils.string2Date(startTime.text.toString(), "yyyy-MM-dd HH:mm")
                        val date2 = TimeUtils.string2Date(datetime, "yyyy-MM-dd HH:mm")
                        // An end time equal to or earlier than the start time is rejected with a
                        // toast and the old end time stays; if no start is set yet, any end time
                        // is accepted.
                        if (date1==date2||date1.after(date2)){
                            showToast("结束时间应大于开始时间")
                        }else{
                            endTime.text=datetime
                            continueTime()
                        }
                    }else{
                        endTime.text=datetime
                        continueTime()
                    }
                }
            }
        }
    }

    /**
     * Nothing changes until both times are set. TimeUtils.getTimeSpan(date2, date1, MIN) gives end
     * minus start in minutes, so 08:00 to 09:30 gives 90.
     */
    private fun continueTime() {
        if (!StringUtils.isTrimEmpty(startTime.text.toString())&&!StringUtils.isTrimEmpty(endTime.text.toString())){
            val date1 = TimeUtils.string2Date(startTime.text.toString(), "yyyy-MM-dd HH:mm")
            val date2 = TimeUtils.string2Date(endTime.text.toString(), "yyyy-MM-dd HH:mm")
            val timeSpan = TimeUtils.getTimeSpan(date2,date1,TimeConstants.MIN)
            continueTime.text =AppUtils.getHoursAndMinutesStr(timeSpan)
        }
    }

    /**
     * img is null when the record has no images, and then the imageList key is left out; otherwise
     * img holds the URLs returned by getOssFileCallBack.
     */
    fun createDrillRecord(img: List<String>? = null) {
        val dataHashMap = HashMap<String, Any>()
        dataHashMap["planId"] = planId
        if (baseList.size > 0) dataHashMap["holeList"] = baseList
        dataHashMap["startDatetime"] = startTime.text.toString()
        dataHashMap["endDatetime"] = endTime.text.toString()
        dataHashMap["workDescription"] = content.text.toString()
        img?.let { dataHashMap["imageList"] = it }
        ApiServerResponse
                .getInstence()
                .createDrillRecord(dataHashMap, object : RetrofitObserver<BaseResponse<Any>>(this) {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        dismiss()
                        showToast("创建成功")
                        finish()
                    }

                    override fun onServiceError(response: BaseResponse<Any>) {
                        dismiss()
                    }

                    // Only a network failure falls back to saving the record locally; a service
                    // error just closes the loading view.
                    override fun onNetError(e: Throwable) {
                        dismiss()
                        insertLocalDB()
                        ExceptionHandle.handleException(e)
                    }
                })
    }

    /**
     * Sends the same fields as createDrillRecord plus id, so the server can match the record being
     * edited.
     */
    fun updateDrillRecord(img: List<String>? = null) {
        val dataHashMap = HashMap<String, Any>()
        dataHashMap["id"] = recordId
        dataHashMap["planId"] = planId
        if (baseList.size > 0) dataHashMap["holeList"] = baseList
        dataHashMap["startDatetime"] = startTime.text.toString()
        dataHashMap["endDatetime"] = endTime.text.toString()
        dataHashMap["workDescription"] = content.text.toString()
        img?.let { dataHashMap["imageList"] = it }
        ApiServerResponse
                .getInstence()
                .updateDrillRecord(dataHashMap, object : RetrofitObserver<BaseResponse<Any>>(this) {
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
                        insertLocalDB()
                        ExceptionHandle.handleException(e)
                    }
                })
    }

    private fun pictureSelect(imgCount: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(imgCount)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        try {
                            result?.let {
                                it.forEach { localMedia ->
                                    localMedia.realPath?.let {
                                        pathList.add(it)
                                    } ?: pathList.add(localMedia.path!!)
                                }
                            }
                            loadSystemImg(pathList)
                        } catch (e: Exception) {
                            showToast(e.message.toString())
                        }
                    }

                    override fun onCancel() {}
                })
    }

    //创建上传list
    private fun updateImages(paths:ArrayList<String>) {
        // This value becomes the upload's uuid, and getOssFileCallBack sends it again so the
        // server can tie the callback to this batch.
        startTs = System.currentTimeMillis()

        val fileList = ArrayList<File>()
        val fileNameList: ArrayList<String> = ArrayList()
        // For a record that is already saved, only paths missing from its imageList are uploaded.
        // For example, saved [a, b] and paths [a, c] give pathUpdateList [a] and upload c.
        if (0L!=recordId&&recordUpdate!=0){
            val tempPathList = ArrayList<String>()
            pathUpdateList = ArrayList()
            for (i in paths.indices){
                if (null==recordDrill!!.imageList||recordDrill!!.imageList!!.isEmpty()){
                    tempPathList.add(paths[i])
                }else{
                    if (!recordDrill!!.imageList!!.contains(paths[i])){
                        tempPathList.add(paths[i])
                    }else{
                        pathUpdateList.add(paths[i])
                    }
                }
            }
            tempPathList.map {
                val f = File(it)
                fileList.add(f)
                fileNameList.add(f.name)
            }
        }else{
            paths.map {
                val f = File(it)
                fileList.add(f)
                fileNameList.add(f.name)
            }
        }
        val dataHashMap = HashMap<String, Any>()
        dataHashMap["uuid"] = startTs
        dataHashMap["fileName"] = fileNameList

        ApiServerResponse.getInstence().ossFilesUrl(dataHashMap, object : RetrofitObserver<BaseResponse<List<String>>>(this) {
            override fun onSuccess(response: BaseResponse<List<String>>) {
                // The URL list is expected in the same order as fileNameList; an empty list starts
                // no upload.
                if (response.data.isNotEmpty()) {
                    ossPostStart(response.data, fileList, fileNameList)
                }
            }

            override fun onNetError(e: Throwable) {
                dismiss()
                insertLocalDB()
                ExceptionHandle.handleException(e)
            }
        })
    }

    fun ossPostStart(url: List<String>, files: List<File>, fileNames: List<String>) {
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

    fun repeatOssPOst(url: List<String>, files: List<File>, fileNames: List<String>){
        runBlocking {
            // A file is stored once one of its PUTs has succeeded.
            val stored = BooleanArray(url.size)
            // Each of the ten rounds puts every file to its URL once, so every file is sent ten
            // times; url[index] is paired with files[index].
            for (i in 0..9){
                for (index in url.indices){
                    stored[index] = ossPost(url[index], files[index], fileNames as ArrayList<String>) || stored[index]
                }
            }
            // Every PUT has been answered, so the callback follows the uploads.
            if (stored.all { it }) getOssFileCallBack(fileNames)
            else runOnUiThread { dismiss(); insertLocalDB() }
        }
    }

    /** Sends the PUT on the calling thread; true when the server stored the file. */
    private fun ossPost(ossUrl: String, file: File, fileNames: ArrayList<String>): Boolean {
        val body: RequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        // A new client is built for each PUT; the token saved in MMKV goes in a header with the
        // raw file bytes.
        val okHttpClient = OkHttpClient()
        val request: Request = Request.Builder()
                .url(ossUrl)
                .addHeader("token", MMKVUtil.decodeString("SP_KEY_TOKEN")!!)
                .put(body)
                .build()
        val call: Call = okHttpClient.newCall(request)
        return try {
            // use closes the response after its status is read, so no connection is left open.
            call.execute().use { it.isSuccessful }
        } catch (e: IOException) {
            // An IOException counts as a failed PUT; later rounds in repeatOssPOst can still store
            // the file.
            ToastUtils.showShort(e.message.toString())
            false
        }
    }

    private fun getOssFileCallBack(fileName: List<String>) {
        val dataHashMap = HashMap<String, Any>()
        dataHashMap["uuid"] = startTs
        dataHashMap["fileName"] = fileName
        ApiServerResponse.getInstence().ossFilesCallBack(dataHashMap, object : RetrofitObserver<BaseResponse<List<String>>>(this) {
            override fun onSuccess(response: BaseResponse<List<String>>) {
                // An existing record gets the new URLs added after the kept ones, for example [a]
                // plus [c2] gives [a, c2]; a new record is created with only the returned URLs.
                if (0L!=recordId&&recordUpdate!=0){
                    pathUpdateList.addAll(response.data)
                    updateDrillRecord(pathUpdateList)
                }else{
                    createDrillRecord(response.data)
                }
            }
        })
    }

    override fun onOptionSelect(bindObject: OptionPicker?, selectedPosition: IntArray?, selectedOptions: Array<OptionDataSet>?) {
        // The area picker sets only areaName, so the row's speed is left as it was.
        if (bindObject == mPicker) {
            val area = selectedOptions!![0] as Area
            mAdapter.getItem(adapterChooseIndex).areaName = area.name
            mAdapter.notifyItemChanged(adapterChooseIndex)
        } else if (bindObject == mPicker2) {
            val minute = selectedOptions!![0] as Area
            val second = selectedOptions[1] as Area
            val item = mAdapter.getItem(adapterChooseIndex)
            val minutes = minute.name.toInt()
            val seconds = second.name.toInt()
            // 0 minutes and 0 seconds clears both the time and the speed, so checkInfo will reject
            // the row until a time is chosen.
            if (minutes==0&&seconds==0){
                item.timeConsuming=null
                mAdapter.getItem(adapterChooseIndex).drillSpeed=null
                mAdapter.notifyItemChanged(adapterChooseIndex)
                return
            }
            // Seconds become hundredths of a minute: 2 min 30 s gives 0.50 + 2 = 2.5, and 2 min 20
            // s gives 0.33 + 2 = 2.33.
            item.timeConsuming= when {
                seconds==0 -> minutes.toDouble()
                else -> String.format("%.2f",  (seconds / 60.0f)).toDouble()+minutes
            }
            // The speed is length over time, rounded to two decimals: a length of 5 over a time of
            // 2.5 gives "2.00", stored as 2.0. Without a length it is null.
            val drillSpeedString =when{
                ObjectUtils.isNotEmpty(item.drillLength)&&ObjectUtils.isNotEmpty(item.timeConsuming)->{
                    String.format("%.2f",  (item.drillLength!! / item.timeConsuming!!))
                }
                else -> null
            }
            mAdapter.getItem(adapterChooseIndex).drillSpeed=if (drillSpeedString != null) drillSpeedString!!.toDoubleOrNull() else null
            mAdapter.notifyItemChanged(adapterChooseIndex)
        }
    }

    /**
     * Type 2 is typed text for the time and type 3 for the length; text that does not parse sets
     * that value to null.
     */
    override fun onSendDialog(editsString: String, adapterPosition: Int, type: Int) {
        when(type){
            2->{
                baseList[adapterPosition].timeConsuming=editsString.toDoubleOrNull()
                val time = baseList[adapterPosition].timeConsuming
                val footage = baseList[adapterPosition].drillLength
                // The speed is worked out only when both the time and the length are above zero,
                // for example 3 / 1.5 = 2.0; otherwise it becomes 0.0 rather than null.
                baseList[adapterPosition].drillSpeed =
                if (time!=null&&time >0&&footage!=null&&footage>0){
                    String.format("%.2f",  (footage/time)).toDoubleOrNull()
                }else{0.0}
            }
            3->{
                // The speed is calculated the same way as for type 2, but after the length has
                // changed.
                baseList[adapterPosition].drillLength=editsString.toDoubleOrNull()
                val time = baseList[adapterPosition].timeConsuming
                val footage = baseList[adapterPosition].drillLength
                baseList[adapterPosition].drillSpeed =
                if (time!=null&&time >0&&footage!=null&&footage>0){
                    String.format("%.2f",  (footage/time)).toDoubleOrNull()
                }else{0.0}
            }
        }
    }
}
