/*
 * Shows one plan's cycle screen: a card banner of the plan's four template images, a worker and
 * rig count, and a list of drill, explosive and effect records with a floating menu to add
 * records. Loading runs on a worker thread and first reads the Room database. When the network is
 * up, it also fetches the template and the record list, stores them locally and re-reads the
 * records from the database, so the list shows stored rows. baseList is replaced from background
 * threads and then handed to the adapter inside UI-thread blocks. Opening an editor sets isResume,
 * which makes the next onResume reload the records once.
 */
package com.calroria.blast.ui.activity.plan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.calroria.blast.R
import com.calroria.blast.base.BaseActivity
import com.calroria.blast.bean.PermissionBean
import com.calroria.blast.bean.PlanTemplateBean
import com.calroria.blast.bean.Record
import com.calroria.blast.bean.RecordDrillDto
import com.calroria.blast.bean.RecordEffectDto
import com.calroria.blast.bean.RecordExplosiveDto
import com.calroria.blast.bean.UserBean
import com.calroria.blast.ext.LoadServiceInit
import com.calroria.blast.ext.setNbOnItemChildClickListener
import com.calroria.blast.net.ApiServerResponse
import com.calroria.blast.net.BaseResponse
import com.calroria.blast.net.RetrofitObserver
import com.calroria.blast.net.exception.ExceptionHandle
import com.calroria.blast.net.loadCallBack.EmptyCallback
import com.calroria.blast.net.loadCallBack.ErrorCallback
import com.calroria.blast.room.PmpDataBase
import com.calroria.blast.showToast
import com.calroria.blast.ui.adapter.plan.CycleAdapter
import com.calroria.blast.utils.MMKVUtil
import com.calroria.blast.utils.NetworkUtil
import com.calroria.blast.utils.glide.GlideUtils
import com.calroria.blast.utils.picture.ImagePreviewUtils
import com.calroria.blast.widget.ExpandAnimationView
import com.calroria.blast.widget.cardbanner.BannerPager
import com.calroria.blast.widget.cardbanner.PagerOptions
import com.calroria.blast.widget.cardbanner.ScaleTransformer
import com.calroria.blast.widget.cardbanner.holder.ViewHolder
import com.calroria.blast.widget.roundImage.RoundedImageView
import com.kingja.loadsir.core.LoadService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CycleActivity : BaseActivity(), View.OnClickListener {

    /**
     * Wraps the RecyclerView in a load-state holder; the lambda given at creation calls initData,
     * so that callback reruns the whole load.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Records for planId as last read from the database. It is reassigned on worker threads and
     * then read in runOnUiThread blocks.
     */
    var baseList = arrayListOf<Record>()
    /**
     * Key for every DAO and API call here; it stays 0 if the extras lack "planId".
     */
    var planId: Long = 0
    private val mAdapter: CycleAdapter by lazy { CycleAdapter() }

    private var bannerPager: BannerPager<String>? = null
    /**
     * Becomes true only when a matching permission is found in initView, and is then copied into
     * the adapter's recordPer.
     */
    private var hasRecordPermission = false

    /**
     * Set just before an editor activity is launched and cleared by onResume, so returning from an
     * editor triggers one reload.
     */
    private var isResume = false


    override fun layoutId(): Int = R.layout.activity_cycle

    override fun initView() {
        var cycleName = ""
        // getString with a default gives an empty title when "cycleName" is missing.
        intent.extras?.let {
            planId = it.getLong("planId")
            cycleName = it.getString("cycleName", "")
        }

        mTopBar.setTitle(cycleName)
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        bannerPager = findViewById<BannerPager<String>>(R.id.card_banner)

        val cycleRecycler = findViewById<RecyclerView>(R.id.recycler)
        loadsir = LoadServiceInit(cycleRecycler) {
            initData()
        }

        cycleRecycler.setHasFixedSize(true)
        cycleRecycler.isNestedScrollingEnabled = false
        cycleRecycler.layoutManager = LinearLayoutManager(cycleRecycler.context)
        cycleRecycler.adapter = mAdapter
        // Registering the cycleEdit id is what lets the child-click listener below receive taps on
        // that view.
        mAdapter.addChildClickViewIds(R.id.cycleEdit)

        mAdapter.setNbOnItemChildClickListener { adapter, view, position ->
            val record = adapter.getItem(position) as Record
            when (view.id) {
                R.id.cycleEdit -> {
                    isResume = true
                    val bundle = Bundle()
                    bundle.putLong("planId", planId)
                    // record.id!! throws for a record without an id.
                    bundle.putLong("recordId", record.id!!)
                    bundle.putInt("recordUpdate", record.recordUpdate)
                    // record.value is a generic object parsed from valueStr. Serializing it and
                    // parsing it again converts it into the typed Parcelable DTO. For example, a
                    // map holding drill fields becomes a RecordDrillDto. A recordType outside the
                    // three cases opens nothing.
                    when (record.recordType) {
                        Record.RecordType.EXPLOSIVE -> {
                            val recordExplosiveDto = GsonUtils.fromJson(
                                GsonUtils.toJson(record.value),
                                RecordExplosiveDto::class.java
                            )
                            bundle.putParcelable("recordExplosive", recordExplosiveDto)
                            startActivity(Intent(baseContext, CycleZhuangYaoActivity::class.java).putExtras(bundle))
                        }
                        Record.RecordType.DRILL -> {
                            val recordDrillDto = GsonUtils.fromJson(
                                GsonUtils.toJson(record.value),
                                RecordDrillDto::class.java
                            )
                            bundle.putParcelable("recordDrill", recordDrillDto)
                            startActivity(Intent(baseContext, CycleZuanKongActivity::class.java).putExtras(bundle))
                        }
                        Record.RecordType.EFFECT -> {
                            val recordEffectDto = GsonUtils.fromJson(
                                GsonUtils.toJson(record.value),
                                RecordEffectDto::class.java
                            )
                            bundle.putParcelable("recordEffect", recordEffectDto)
                            startActivity(Intent(baseContext, CycleXiaoGuoActivity::class.java).putExtras(bundle))
                        }
                    }
                }
            }
        }

        val expandView = findViewById<ExpandAnimationView>(R.id.expanded_menu)
        expandView.setOnExpandViewClickListener(object : ExpandAnimationView.OnExpandViewClickListener {
            override fun onItemClick(tag: String) {
                isResume = true
                val bundle = Bundle()
                bundle.putLong("planId", planId)
                // Unlike the edit path, only planId is passed, with no recordId, recordUpdate or
                // DTO.
                when (tag) {
                    "钻孔" -> startActivity(
                        Intent(
                            baseContext,
                            CycleZuanKongActivity::class.java
                        ).putExtras(bundle)
                    )
                    "装药" -> startActivity(
                        Intent(
                            baseContext,
                            CycleZhuangYaoActivity::class.java
                        ).putExtras(bundle)
                    )
                    "效果" -> startActivity(
                        Intent(
                            baseContext,
                            CycleXiaoGuoActivity::class.java
                        ).putExtras(bundle)
                    )
                }
                // Runs after every tag, including one that matches none of the three cases.
                expandView.startAnimation()
            }

            override fun onCollapse() {

            }

            override fun onExpand() {

            }
        })

        //检查权限 有 record 或 user 权限才可编辑
        try {
            // Permissions are kept as a JSON list in MMKV. A null value, an empty string or the
            // literal "null" skips the check. Any exception while parsing is swallowed, which
            // leaves hasRecordPermission false and the menu visibility unchanged.
            val permStr = MMKVUtil.decodeString("SP_KEY_PERMISSION")
            if (permStr != null && permStr != "" && permStr != "null") {
                val permissionList: ArrayList<PermissionBean> = GsonUtils.fromJson(permStr,
                    GsonUtils.getListType(PermissionBean::class.java))
                if (permissionList.isNotEmpty()) {
                    for (p in permissionList) {
                        // The first entry whose code is RECORD or USER shows the menu and enables
                        // editing in the adapter; break stops the scan there.
                        if (p.code == UserBean.RECORD || p.code == UserBean.USER) {
                            findViewById<ExpandAnimationView>(R.id.expanded_menu).visibility = View.VISIBLE
                            hasRecordPermission = true
                            mAdapter.recordPer = hasRecordPermission
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }

    }

    override fun start() {
        initData()
    }

    /**
     * Both start and the load-state callback come here.
     */
    override fun initData() {
        loadData()
    }

    /**
     * Room queries block, so everything runs on a new thread. Local data is always shown first.
     * The template and record requests are issued only when the network is reported as available.
     */
    private fun loadData() {
        Thread {
            if (NetworkUtil.isNetworkAvailable(baseContext)) {
                loadDataLocal()
                loadCycleInfo()
                loadRecord()
            } else {
                loadDataLocal()
            }
        }.start()
    }

    /**
     * With isInit false the template query is skipped, so the banner and counts are not rebuilt.
     * The record list is still reread.
     */
    private fun loadDataLocal(isInit: Boolean = true) {
        var planInfoTemplate: PlanTemplateBean? = null
        if (isInit) {
             planInfoTemplate =
                PmpDataBase.getInstance(baseContext).planDao().getPlanTemplate(planId)
        }
        baseList =
            PmpDataBase.getInstance(baseContext).planDao().getRecordList(planId) as ArrayList<Record>

        // itemType is set from recordType, and value is parsed back from the stored JSON in
        // valueStr. A record whose recordType matches none of the three cases keeps its existing
        // itemType.
        ThreadUtils.runOnUiThread {
            planInfoTemplate?.let {
                if (isInit) {
                    initCycleInfo(it)
                }
            }
            if (baseList.size > 0) {
                for (r in baseList) {
                    when (r.recordType) {
                        Record.RecordType.DRILL -> {
                            r.itemType = Record.DRILL
                        }
                        Record.RecordType.EFFECT -> {
                            r.itemType = Record.EFFECT
                        }
                        Record.RecordType.EXPLOSIVE -> {
                            r.itemType = Record.EXPLOSIVE
                        }
                    }
                    r.value = GsonUtils.fromJson(r.valueStr, Any::class.java)
                }
            }
            // The local path shows success even for an empty list. loadRecord is where the empty
            // state is chosen.
            loadsir.showSuccess()
            LogUtils.d("cycleSize===", baseList.size.toString())
            mAdapter.setList(baseList)
            mAdapter.notifyDataSetChanged()
        }
    }



    /**
     * The image order (hole, section, detonate, outline) must match the titles at positions 0 to 3
     * in BannerPagerHolder. A null image becomes the string "null" through toString on a nullable
     * value.
     */
    fun initCycleInfo(planData: PlanTemplateBean) {
        val planImages = mutableListOf<String>()
        planImages.add(planData.holeImage.toString())
        planImages.add(planData.sectionImage.toString())
        planImages.add(planData.detonateImage.toString())
        planImages.add(planData.outlineImage.toString())
        // Example: 5 workers and 2 rigs give "工人：5   钻机：2".
        findViewById<TextView>(R.id.planRigsNumber).text = "工人：${planData.workersNumber}   钻机：${planData.rigsNumber}"
        // The cast works because mutableListOf creates an ArrayList on the JVM.
        initBanner(planImages as ArrayList<String>)
    }

    /**
     * On success the template is shown at once and then saved from a coroutine. planId is written
     * onto it before the insert so that getPlanTemplate(planId) can find it on a later offline
     * load.
     */
    private fun loadCycleInfo() {
        ApiServerResponse.getInstence().getPlanTemplate(planId,
            object : RetrofitObserver<BaseResponse<PlanTemplateBean>>(this) {
                override fun onSuccess(response: BaseResponse<PlanTemplateBean>) {
                    initCycleInfo(response.data)
                    GlobalScope.launch {
                        val planInfo = response.data
                        planInfo.planId = planId
                        PmpDataBase.getInstance(baseContext).planDao()
                            .insertPlanTemplate(planInfo)
                    }
                }

                override fun onServiceError(response: BaseResponse<PlanTemplateBean>) {
                    this@CycleActivity.showToast(response.msg)
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }
            })
    }

    private fun loadRecord() {
        // On success each record's value is serialized into valueStr so the database keeps it as
        // JSON. The records are then inserted on a new thread and the full list for planId is
        // reread. An empty server list inserts nothing, so previously stored rows are still shown.
        ApiServerResponse.getInstence().recordList(planId, object : RetrofitObserver<BaseResponse<List<Record>>>(this) {
            override fun onSuccess(response: BaseResponse<List<Record>>) {
                baseList.clear()
                 response.data.also {
                    for (r in it) {
                        r.valueStr = GsonUtils.toJson(r.value)
                    }
                }
                //插入本地数据库
                val thread = Thread {
                    if (response.data.isNotEmpty()) {
                        PmpDataBase.getInstance(baseContext).planDao().insertRecordList(response.data)
                    }
                    baseList = PmpDataBase.getInstance(baseContext).planDao().getRecordList(planId) as ArrayList<Record>
                    ThreadUtils.runOnUiThread {
                        for (r in baseList) {
                            when (r.recordType) {
                                Record.RecordType.DRILL -> {
                                    r.itemType = Record.DRILL
                                }
                                Record.RecordType.EFFECT -> {
                                    r.itemType = Record.EFFECT
                                }
                                Record.RecordType.EXPLOSIVE -> {
                                    r.itemType = Record.EXPLOSIVE
                                }
                            }
                            // Same derivation as in loadDataLocal. It must run after the reread,
                            // because rows from the database carry only valueStr.
                            r.value = GsonUtils.fromJson(r.valueStr, Any::class.java)
                        }

                        // Here an empty result shows EmptyCallback, unlike the local path.
                        if (baseList.isNotEmpty()) {
                            loadsir.showSuccess()
                        } else {
                            loadsir.showCallback(EmptyCallback::class.java)
                        }
                        mAdapter.setList(baseList)
                        mAdapter.notifyDataSetChanged()
                    }
                }
                thread.start()
            }

            override fun onServiceError(response: BaseResponse<List<Record>>) {
                // A server-side failure replaces the list with the error state.
                loadsir.showCallback(ErrorCallback::class.java)
            }

            override fun onNetError(e: Throwable) {
                // A network failure keeps the list as it is, which still holds whatever
                // loadDataLocal showed.
                loadsir.showSuccess()
                ExceptionHandle.handleException(e)
            }

        })
    }

    /**
     * Performs the same insert-then-reread as loadRecord, but does not derive itemType or value
     * and does not change the load state.
     */
    private fun replaceLocalData(data: List<Record>) {
        //插入数据库
        val thread = Thread {
            if (data.isNotEmpty()) {
                PmpDataBase.getInstance(baseContext).planDao().insertRecordList(data)
            }
            baseList =
                PmpDataBase.getInstance(baseContext).planDao().getRecordList(planId) as ArrayList<Record>
            runOnUiThread {
                mAdapter.setList(baseList)
                mAdapter.notifyDataSetChanged()
            }
        }
        thread.start()
    }


    override fun onClick(v: View) {
        when (v.id) {

        }
    }


    /**
     * bannerPager is assigned in initView, so this must run after it, or the !! throws. Each page
     * holder receives the whole image list. The click listener previews the URL at the tapped
     * position in a larger view.
     */
    private fun initBanner(imgList: ArrayList<String>) {
        val options = PagerOptions.Builder(this)
            .setPageTransformer(ScaleTransformer())
            .setIndicatorSize(20)
            .setPagePadding(30)
            .setPrePagerWidth(50)
            .setIndicatorVisibility(View.GONE)
            .setIndicatorMarginBottom(40)
            .build()
        bannerPager!!.setPagerOptions(options)
            .setPages(imgList) { return@setPages BannerPagerHolder(imgList, LayoutInflater.from(this).inflate(R.layout.item_image_banner,null)) }
        findViewById<BannerPager<String>>(R.id.card_banner).setOnItemClickListener { view, position ->
            val url = imgList[position]
            ImagePreviewUtils.largerView(this,url)
        }
    }

    private inner class BannerPagerHolder(var imgList: ArrayList<String>, itemView: View): ViewHolder<String>(itemView) {

        private val mImage: RoundedImageView = itemView.findViewById(R.id.image)
        private val title: TextView = itemView.findViewById(R.id.title)

        override fun onBindView(view: View, data: String, position: Int) {
            // Titles are fixed by position: index 0 is the hole layout, and any index past 3 gets
            // an empty title.
            title.text = when(position) {
                0 -> "炮孔布置图"
                1 -> "剖面图"
                2 -> "段别图"
                3 -> "装药量图"
                else -> ""
            }
            // The drawable is passed to GlideUtils together with the image URL.
            GlideUtils.showImageView(mImage.context,R.drawable.ic_image,data, mImage)
        }
    }


    /**
     * onResume runs on every return to this screen, but it reloads only after an editor was
     * opened. isResume is cleared first so the reload happens once. Because isInit is false, only
     * the records are refreshed, from the database and, when online, also from the server.
     */
    override fun onResume() {
        super.onResume()
        if (isResume){
            isResume = false
            Thread {
                if (NetworkUtil.isNetworkAvailable(baseContext)) {
                    loadDataLocal(isInit = false)
                    loadRecord()
                } else {
                    loadDataLocal(isInit = false)
                }
            }.start()
        }
    }

    override fun onPause() {
        super.onPause()
    }


}
