/*
 * Edits one effect record of a plan and submits it, either to the server or, without a network, to
 * a local database. The form fields, the two item lists and the image paths all live in this
 * activity. Submit checks the required fields, then goCommit chooses create, update or an image
 * upload first. An upload asks for URLs through UpdateImagesObserver, PUTs the files in
 * ossPostStart and confirms them in getOssFileCallBack, and GetOssFileCallBackObserver then
 * creates or updates the record. Network failures anywhere on this path fall back to
 * insertLocalDB.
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
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.Area
import com.calroria.blast.bean.CycleOverUnderExcavated
import com.calroria.blast.bean.CycleResidualHole
import com.calroria.blast.bean.Record
import com.calroria.blast.bean.RecordEffectDto
import com.calroria.blast.ext.setNbOnItemChildClickListener
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.showToast
import com.calroria.blast.ui.adapter.plan.CycleQianWaAdapter
import com.calroria.blast.ui.adapter.plan.CycleResidualAdapter
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.NetworkUtil
import com.calroria.blast.utils.picture.GlideEngine
import com.calroria.blast.work.RecordWorker
import com.calroria.blast.work.WorkUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.io.IOException
import java.util.Date
import kotlinx.android.synthetic.main.activity_xiao_guo.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.jaaksi.pickerview.dataset.OptionDataSet
import org.jaaksi.pickerview.picker.OptionPicker

/**
 * The activity is itself the click listener for the four selector fields and the callback for all
 * four pickers.
 */
class CycleXiaoGuoActivity : BaseActivity(), View.OnClickListener, OptionPicker.OnOptionSelectListener {

    /**
     * Created in initView and filled in loadData; they are null until initView has run.
     */
    private var m1Picker: OptionPicker? = null
    private var m2Picker: OptionPicker? = null
    private var m3Picker: OptionPicker? = null
    private var m4Picker: OptionPicker? = null
    private var planId = 0L
    /**
     * 0 takes the create path and starts with an empty form; public because the observers read it.
     */
    var recordId = 0L
    /**
     * Set at the start of each upload and sent as uuid both in the URL request and in the
     * callback, so the two requests carry the same value.
     */
    private var startTs = 0L//oss开始时间戳
    /**
     * Stays -1 when the extras lack it. Only 0 is treated specially, as a record that is still to
     * be created.
     */
    var recordUpdate = -1//创建修改标识
    /**
     * Replaced by the extra; if the extra is missing it becomes null, and the !! in initCycleData
     * then throws into its catch.
     */
    private var recordEffect: RecordEffectDto? = RecordEffectDto()
    /**
     * Paths of the images now shown, whether local files or paths stored earlier; the picker limit
     * keeps them at nine or fewer.
     */
    private var pathList = arrayListOf<String>()
    /**
     * Filled by updateImages with the paths kept from the previous imageList;
     * GetOssFileCallBackObserver appends the newly stored paths and sends the whole list.
     */
    var pathUpdateList = arrayListOf<String>()

    /**
     * The adapter is built on this same list instance, so changes made here show after a notify or
     * setList.
     */
    private var cycleOList = arrayListOf<CycleOverUnderExcavated>()
    private val cycleOAdapter by lazy { CycleQianWaAdapter(cycleOList) }

    private var cycleRList = arrayListOf<CycleResidualHole>()
    private val cycleRAdapter by lazy { CycleResidualAdapter(cycleRList) }

    override fun initView() {
        intent.extras?.run {
            planId = getLong("planId")
            recordId = getLong("recordId")
            recordUpdate = getInt("recordUpdate", -1)
            recordEffect = getParcelable("recordEffect")
        }
        // The column counts 1, 1, 4 and 2 match the number of lists loadData passes to each
        // picker's setData.
        m1Picker = OptionPicker.Builder(this, 1, this).create()
        m2Picker = OptionPicker.Builder(this, 1, this).create()
        m3Picker = OptionPicker.Builder(this, 4, this).create()
        m4Picker = OptionPicker.Builder(this, 2, this).create()

        qianwaRecycler.setHasFixedSize(true)
        qianwaRecycler.isNestedScrollingEnabled = false
        qianwaRecycler.layoutManager = LinearLayoutManager(qianwaRecycler.context)
        qianwaRecycler.adapter = cycleOAdapter
        cycleOAdapter.addChildClickViewIds(R.id.cycleDel)
        // Removes the tapped row from the backing list and redraws the whole list.
        cycleOAdapter.setNbOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (R.id.cycleDel == view.id) {
                cycleOList.removeAt(position)
                cycleOAdapter.notifyDataSetChanged()
            }
        }

        canliuRecycler.setHasFixedSize(true)
        canliuRecycler.isNestedScrollingEnabled = false
        canliuRecycler.layoutManager = LinearLayoutManager(canliuRecycler.context)
        canliuRecycler.adapter = cycleRAdapter
        cycleRAdapter.addChildClickViewIds(R.id.cycleDel)
        cycleRAdapter.setNbOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (R.id.cycleDel == view.id) {
                cycleRList.removeAt(position)
                cycleRAdapter.notifyDataSetChanged()
            }
        }

        mTopBar.setTitle("效果")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mTopBar.addRightTextButton("提交", R.id.RIGHT).setOnClickListener {
            if (!checkInfo()) return@setOnClickListener
            // The network check runs on a worker thread. Only goCommit goes back to the UI thread;
            // the offline save runs on the worker.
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
        // A new record starts with an image strip that holds only the add tile; an existing record
        // is filled from recordEffect.
        if (0L == recordId) {
            loadSystemImg(null)
        } else {
            initCycleData()
        }
        paozhi.setOnClickListener(this)
        kuaijin.setOnClickListener(this)
        qianwaLay.setOnClickListener(this)
        canliuLay.setOnClickListener(this)
    }

    /**
     * Chooses between uploading images and sending the record directly: images are uploaded again
     * only if some current path is not in the record's previous imageList, or the record is still
     * to be created.
     */
    private fun goCommit() {
        showLoading()
        // With images, an upload comes first, unless an existing record still has only its
        // previous images.
        if (pathList.size > 0) {
            if (0L == recordId) {
                updateImages(pathList)
            } else {
                if (null != recordEffect!!.imageList && recordEffect!!.imageList!!.isNotEmpty()) {
                    var isAdd = false
                    // isAdd becomes true when any current path is missing from the previous
                    // imageList. Example: previous [a, b] and current [a] leave it false, so the
                    // update goes out with [a]; current [a, c] sets it.
                    pathList.forEach {
                        if (!recordEffect!!.imageList!!.contains(it)) {
                            isAdd = true
                            return@forEach
                        }
                    }
                    // recordUpdate 0 is a record still to be created, so its images are uploaded too.
                    if (isAdd || recordUpdate == 0) {//新增了图片重新上传图片
                        updateImages(pathList)
                    } else {//还是先前图片不变 直接修改
                        updateEffectRecord(pathList)
                    }
                } else {//先前没有图片新增了图片 上传图片
                    updateImages(pathList)
                }
            }
        } else {
            // Without images nothing is uploaded: an existing server record is updated, and
            // anything else is created.
            if (0L != recordId && recordUpdate != 0) {
                updateEffectRecord()
            } else {
                createEffectRecord()
            }
        }
    }

    /**
     * Saves the form as one Record row and then closes the screen. The row's valueStr is the JSON
     * of the same fields the network calls send. It is called from submit when offline, and after
     * network failures by the observers and the upload code.
     */
    fun insertLocalDB() {
        val recordEffect = HashMap<String, Any?>()
        recordEffect["id"] = recordId
        recordEffect["planId"] = planId
        if (!StringUtils.isTrimEmpty(jinchi.text.toString())) {
            // Stored as an Int, which matches the numeric cyclicFootage that initCycleData reads
            // back; the network maps send the raw text instead. Text that is not an integer makes
            // toInt throw.
            recordEffect["cyclicFootage"] = jinchi.text.toString().toInt()
        }
        recordEffect["maxBlockDiameter"] = kuaijin.text.toString()
        recordEffect["throwDistance"] = paozhi.text.toString()
        recordEffect["overUnderExcavatedList"] = cycleOList
        recordEffect["residualHoleList"] = cycleRList
        recordEffect["workDescription"] = contentEt.text.toString()
        if (pathList.size > 0) {
            recordEffect["imageList"] = pathList
        }
        var record = Record()
        // Same rule as the network path: 1 marks an edit of an existing server record, and 0 marks
        // a record still to be created.
        val isUpdate = (recordId != 0L && recordUpdate != 0)
        with(record) {
            planId = this@CycleXiaoGuoActivity.planId
            recordId = this@CycleXiaoGuoActivity.recordId
            creatorName = MMKVUtil.decodeString("SP_KEY_USER_NAME")
            creatorAvatar = MMKVUtil.decodeString("SP_KEY_USER_AVATAR")
            createTime = TimeUtils.date2String(Date())
            recordType = Record.RecordType.EFFECT
            recordLocal = 1
            recordUpdate = if (isUpdate) {
                1
            } else {
                0
            }
            valueStr = GsonUtils.toJson(recordEffect)
        }
        GlobalScope.launch {
            // delRecord for this recordId runs in the same coroutine and finishes before
            // insertRecord starts.
            if (recordId != 0L) {
                PmpDataBase.getInstance(baseContext).planDao().delRecord(recordId)
            }
            PmpDataBase.getInstance(baseContext).planDao().insertRecord(record)

            // Only a save that finds the flag false enqueues a RecordWorker; while the flag stays
            // true, later saves just write rows.
            val recordLocalRecord = MMKVUtil.decodeBoolean("SP_KEY_LOCAL_RECORD")!!
            LogUtils.d("RecordLocalRecord", recordLocalRecord)
            if (!recordLocalRecord) {
                MMKVUtil.encode("SP_KEY_LOCAL_RECORD", true)
                val mWorkRequest =
                    OneTimeWorkRequest.Builder(RecordWorker::class.java)
                        .setConstraints(WorkUtil.getConstraints())
                        .build()
                WorkManager.getInstance(this@CycleXiaoGuoActivity).enqueue(mWorkRequest)
            }
            // The screen closes from the coroutine after the database writes, not in the caller.
            finish()
        }
    }

    /**
     * Fills the form from recordEffect. The lists are replaced only when the record has entries.
     * Any exception, such as one from a null recordEffect, is printed and leaves the remaining
     * fields unset.
     */
    private fun initCycleData() {
        try {
            // A footage of 0 shows as an empty field rather than "0", so checkInfo asks for it
            // again.
            jinchi.setText(if (recordEffect!!.cyclicFootage > 0) recordEffect!!.cyclicFootage.toString() else "")
            paozhi.text = recordEffect!!.throwDistance
            kuaijin.text = recordEffect!!.maxBlockDiameter
            if (null != recordEffect!!.overUnderExcavatedList && recordEffect!!.overUnderExcavatedList!!.isNotEmpty()) {
                cycleOList.clear()
                cycleOList.addAll(recordEffect!!.overUnderExcavatedList!!)
                cycleOAdapter.setList(cycleOList)
            }
            if (null != recordEffect!!.residualHoleList && recordEffect!!.residualHoleList!!.isNotEmpty()) {
                cycleRList.clear()
                cycleRList.addAll(recordEffect!!.residualHoleList!!)
                cycleRAdapter.setList(cycleRList)
            }
            contentEt.setText(recordEffect!!.workDescription)

            // pathList is rebuilt from the previous imageList, and goCommit later compares against
            // that list to decide whether to upload.
            pathList.clear()
            if (null != recordEffect!!.imageList) {
                pathList.addAll(recordEffect!!.imageList!!)
            }
            loadSystemImg(pathList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun start() {
        // loadData dereferences the pickers with !!, so initView must have created them before
        // this runs.
        initData()
    }

    override fun initData() {
        loadData()
    }

    //加载系统图片
    private fun loadSystemImg(pathResult: ArrayList<String>?) {
        // Rebuilds the strip from scratch on every call: one tile per path, then the add tile
        // unless nine images are shown.
        var size = 0
        if (img_flexbox.childCount > 0) {
            img_flexbox.removeAllViews()
        }
        if (pathResult != null) {
            size = pathResult.size
            for (i in pathResult.indices) {
                var imgItem: View = LayoutInflater.from(this).inflate(R.layout.common_choose_img_item, null)
                val img = imgItem.findViewById<ImageView>(R.id.img)
                val vDel = imgItem.findViewById<ImageView>(R.id.del)
                Glide.with(this)
                    .load(pathResult[i])
                    .into(img)
                vDel.setOnClickListener {
                    // i indexes pathList, because every caller passes either pathList or null. The
                    // rebuild gives the remaining tiles fresh indices. Example: deleting tile 1 of
                    // [a, b, c] leaves [a, c], drawn as tiles 0 and 1.
                    pathList.removeAt(i)
                    loadSystemImg(pathList)
                }
                img_flexbox.addView(imgItem)
            }
        }
        val lastImgItem: View = LayoutInflater.from(this).inflate(R.layout.common_choose_img_add, null)
        // With null, size stays 0 and only the add tile appears.
        if (9 != size) {
            val llClick = lastImgItem.findViewById<RelativeLayout>(R.id.choose_img)
            img_flexbox.addView(lastImgItem)
            llClick.setOnClickListener {
                val disposable =
                    RxPermissions(this)
                        .request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        )
                        .subscribe {
                            // Limits the gallery to the free slots: 4 images shown allow 9 - 4 = 5
                            // more.
                            pictureSelect(9 - pathList.size)
                        }
                addSubscribe(disposable)
            }
        }
    }

    /**
     * Each Area is built from one label, which onOptionSelect reads back as name.
     */
    private fun loadData() {
        val m1Data = ArrayList<Area>()
        m1Data.add(Area("0-10"))
        m1Data.add(Area("10-20"))
        m1Data.add(Area("20-30"))
        m1Data.add(Area("30-40"))
        m1Data.add(Area("40-50"))
        m1Data.add(Area("50-60"))
        m1Data.add(Area("60及以上"))
        m1Picker!!.setData(m1Data)

        val m2Data = ArrayList<Area>()
        m2Data.add(Area("0-5"))
        m2Data.add(Area("5-10"))
        m2Data.add(Area("10-15"))
        m2Data.add(Area("15-20"))
        m2Data.add(Area("20-30"))
        m2Data.add(Area("30-40"))
        m2Data.add(Area("40-50"))
        m2Data.add(Area("50-60"))
        m2Data.add(Area("60及以上"))
        m2Picker!!.setData(m2Data)

        val m3Data1 = ArrayList<Area>()
        m3Data1.add(Area("左一"))
        m3Data1.add(Area("左二"))
        m3Data1.add(Area("左三"))
        m3Data1.add(Area("拱顶"))
        m3Data1.add(Area("右三"))
        m3Data1.add(Area("右二"))
        m3Data1.add(Area("右一"))
        m3Data1.add(Area("中部"))

        val m3Data2 = ArrayList<Area>()
        m3Data2.add(Area("超挖"))
        m3Data2.add(Area("欠挖"))

        val m3Data3 = ArrayList<Area>()
        m3Data3.add(Area("10-20"))
        m3Data3.add(Area("20-30"))
        m3Data3.add(Area("30-40"))
        m3Data3.add(Area("40-50"))
        m3Data3.add(Area("50-60"))
        m3Data3.add(Area("60-70"))
        m3Data3.add(Area("70及以上"))

        val m3Data4 = ArrayList<Area>()
        m3Data4.add(Area("孔口"))
        m3Data4.add(Area("孔底"))
        m3Data4.add(Area("中间"))

        // The columns go m3Data1, m3Data4, m3Data2, m3Data3. onOptionSelect copies them in that
        // order into qianwa1..4 and into the CycleOverUnderExcavated constructor.
        m3Picker!!.setData(m3Data1, m3Data4, m3Data2, m3Data3)

        val m4Data1 = ArrayList<Area>()
        m4Data1.add(Area("0"))
        m4Data1.add(Area("1"))
        m4Data1.add(Area("2"))
        m4Data1.add(Area("3"))
        m4Data1.add(Area("4"))
        m4Data1.add(Area("5"))
        m4Data1.add(Area("6及以上"))
        // This picker reuses m3Data1 as its first column and has m4Data1 as its second.
        m4Picker!!.setData(m3Data1, m4Data1)
    }

    override fun onClick(v: View) {
        // Each selector field opens its own picker; the chosen values arrive in onOptionSelect.
        when (v.id) {
            R.id.paozhi -> {
                m1Picker!!.show()
            }
            R.id.kuaijin -> {
                m2Picker!!.show()
            }
            R.id.qianwaLay -> {
                m3Picker!!.show()
            }
            R.id.canliuLay -> {
                m4Picker!!.show()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_xiao_guo
    }

    /**
     * Sends the form as a new record. img holds the stored paths from the upload callback, or is
     * null when there are no images, and then imageList is left out. CreateEffectRecordObserver
     * handles the answer.
     */
    fun createEffectRecord(img: List<String>? = null) {
        val recordEffect = HashMap<String, Any?>()
        recordEffect["planId"] = planId
        // Sent as text here, unlike the Int that insertLocalDB stores.
        recordEffect["cyclicFootage"] = jinchi.text.toString()
        recordEffect["maxBlockDiameter"] = kuaijin.text.toString()
        recordEffect["throwDistance"] = paozhi.text.toString()
        recordEffect["overUnderExcavatedList"] = cycleOList
        recordEffect["residualHoleList"] = cycleRList
        recordEffect["workDescription"] = contentEt.text.toString()
        img?.run {
            recordEffect["imageList"] = this
        }

        ApiServerResponse.getInstence()
            .createEffectRecord(recordEffect, CreateEffectRecordObserver(this))
    }

    /**
     * Same map as createEffectRecord plus the record id. goCommit passes pathList when the images
     * are unchanged; GetOssFileCallBackObserver passes the kept paths plus the new ones.
     */
    fun updateEffectRecord(img: List<String>? = null) {
        val recordEffect = HashMap<String, Any?>()
        recordEffect["id"] = recordId
        recordEffect["planId"] = planId
        recordEffect["cyclicFootage"] = jinchi.text.toString()
        recordEffect["maxBlockDiameter"] = kuaijin.text.toString()
        recordEffect["throwDistance"] = paozhi.text.toString()
        recordEffect["overUnderExcavatedList"] = cycleOList
        recordEffect["residualHoleList"] = cycleRList
        recordEffect["workDescription"] = contentEt.text.toString()
        img?.run {
            recordEffect["imageList"] = this
        }

        ApiServerResponse.getInstence()
            .updateEffectRecord(recordEffect, UpdateEffectRecordObserver(this))
    }

    private fun checkInfo(): Boolean {

        // Returns false at the first blank field, checked in the order jinchi, paozhi, kuaijin,
        // and shows the toast for that field only.
        if (StringUtils.isTrimEmpty(jinchi.text.toString())) {
            showToast(this, "请输入实际循环进尺")
            return false
        } else if (StringUtils.isTrimEmpty(paozhi.text.toString())) {
            showToast(this, "请输入抛掷距离")
            return false
        } else if (StringUtils.isTrimEmpty(kuaijin.text.toString())) {
            showToast(this, "请输入最大块径")
            return false
        }
        return true
    }

    //图片选择器
    private fun pictureSelect(imgCount: Int) {
        // Opens the gallery for up to imgCount images. Each result adds its realPath, or its path
        // when realPath is null, before the strip is rebuilt. A null path throws inside the try
        // and only shows a toast; paths added before it stay.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.MULTIPLE)
            .maxSelectNum(imgCount)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    try {
                        result?.forEach {
                            if (it?.realPath != null) {
                                pathList.add(it.realPath)
                            } else {
                                pathList.add(it?.path!!)
                            }
                        }
                        loadSystemImg(pathList)
                    } catch (e: Exception) {
                        showToast(this@CycleXiaoGuoActivity, e.message.toString())
                    }
                }

                override fun onCancel() {}
            })
    }

    //OSS上传图片
    private fun updateImages(paths: ArrayList<String>) {
        // This timestamp identifies the upload both in ossFilesUrl and later in
        // getOssFileCallBack.
        startTs = System.currentTimeMillis()
        var files = ArrayList<File>()
        var fileName = ArrayList<String>()
        // For an edit, only paths missing from the previous imageList are uploaded, and the kept
        // paths go to pathUpdateList. Example: previous [a, b] and current [a, c] upload c and
        // keep [a].
        if (0L != recordId && recordUpdate != 0) {
            val tempList = arrayListOf<String>()
            pathUpdateList = arrayListOf()//用于修改先前已经上传oss图片
            paths.forEachIndexed { index, it ->
                if (recordEffect!!.imageList == null || recordEffect!!.imageList!!.isEmpty()) {
                    //新添加了图片
                    tempList.add(paths[index])
                } else if (!recordEffect!!.imageList!!.contains(paths[index])) {
                    //删除了其中一张图 或者没删除图片但是new了一个加自建包括多个图片名称没有以前的图片
                    tempList.add(paths[index])
                } else {
                    //先前图片不变保存了已经oss的图片
                    pathUpdateList.add(paths[index])
                }
            }
            tempList.forEach {
                val file = File(it)
                files.add(file)
                fileName.add(file.name)
            }
        } else {
            // Creating a record uploads every path.
            paths.forEach {
                val file = File(it)
                files.add(file)
                fileName.add(file.name)
            }
        }
        // files and fileName share one order. UpdateImagesObserver hands both to ossPostStart
        // together with the URLs returned for this request.
        val params = hashMapOf<String, Any?>()
        params["uuid"] = startTs
        params["fileName"] = fileName
        ApiServerResponse.getInstence()
            .ossFilesUrl(params, UpdateImagesObserver(this, files, fileName))
    }

    //图片上传OSS
    fun ossPostStart(url: List<String>, files: List<File>, fileNames: List<String>) {
        // The PUTs wait for their answers, so they run off the main thread. A file that is not
        // stored, or anything they throw, saves the record locally as a network error does.
        Thread {
            try {
                repeatOssPOst(url, files, fileNames)
            } catch (e: Exception) {
                runOnUiThread { dismiss(); insertLocalDB() }
            }
        }.start()
    }

    fun repeatOssPOst(url: List<String>, files: List<File>, fileNames: List<String>) {
        // runBlocking holds this worker thread until the rounds and the follow-up call finish;
        // nothing inside suspends, so the PUTs run one after another.
        runBlocking {
            // A file is stored once one of its PUTs has succeeded.
            val stored = BooleanArray(url.size)
            // There are ten rounds, and each round PUTs every file again, because ossPost is
            // evaluated before the || and so runs even after an earlier success. Example: two URLs
            // give twenty PUTs, and a file counts as stored if any one of its ten succeeded.
            for (i in 1..10) {
                for (index in url.indices) {
                    // URLs, files and names are matched by index, so files needs an entry for each
                    // URL, and fileNames must be an ArrayList for the cast. If either does not
                    // hold, the exception reaches the catch in ossPostStart.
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
        // OkHttp reads the file into the body when the request is written, not here.
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val client = OkHttpClient()
        val request = Request.Builder().url(ossUrl)
            .addHeader("token", MMKVUtil.decodeString("SP_KEY_TOKEN")!!)
            .put(body)
            .build()
        return try {
            // use closes the response. A status outside 200 to 299 counts as not stored; only
            // IOException is turned into false here.
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            ToastUtils.showShort(e.message.toString())
            false
        }
    }

    private fun getOssFileCallBack(fileName: List<String>) {
        // Confirms the uploaded names under the uuid from updateImages. GetOssFileCallBackObserver
        // then creates or updates the record with the paths the server returns.
        val params = hashMapOf<String, Any?>()
        params["uuid"] = startTs
        params["fileName"] = fileName
        ApiServerResponse.getInstence()
            .ossFilesCallBack(params, GetOssFileCallBackObserver(this))
    }

    override fun onOptionSelect(picker: OptionPicker?, selectedPosition: IntArray?, selectedOptions: Array<OptionDataSet>?) {
        // Matches the picker by identity. The two single-column pickers only set their field. The
        // other two also append a new row on every pick, so choosing the same values twice adds
        // two equal rows.
        if (picker == m1Picker) {
            val area = selectedOptions!![0] as Area
            paozhi.text = area.name
        } else if (picker == m2Picker) {
            val area = selectedOptions!![0] as Area
            kuaijin.text = area.name
        } else if (picker == m3Picker) {
            val area1 = selectedOptions!![0] as Area
            qianwa1.text = area1.name
            val area2 = selectedOptions[1] as Area
            qianwa2.text = area2.name
            val area3 = selectedOptions[2] as Area
            qianwa3.text = area3.name
            val area4 = selectedOptions[3] as Area
            qianwa4.text = area4.name

            val qianwaOver = CycleOverUnderExcavated(area1.name, area2.name, area3.name, area4.name)
            cycleOList.add(qianwaOver)
            cycleOAdapter.setList(cycleOList)
        } else if (picker == m4Picker) {
            val area1 = selectedOptions!![0] as Area
            canliu1.text = area1.name
            val area2 = selectedOptions[1] as Area
            canliu2.text = area2.name

            val residual = CycleResidualHole(area1.name, area2.name)
            cycleRList.add(residual)
            cycleRAdapter.setList(cycleRList)
        }
    }
}
