/*
 * Shows a list of Record items of three kinds, DRILL, EFFECT and EXPLOSIVE, each with its own
 * layout. MyMultiTypeDelegate maps a record's itemType to a view type. convert first fills the
 * shared header of avatar, creator name, time and the cycleEdit image. It then turns the record's
 * value into the matching DTO and fills that layout's fields. The cycleEdit image reads
 * hasRecordPermission at bind time, so a change reaches only rows bound afterwards. Drill and
 * explosive records share continueTime to turn start and end strings into a duration text.
 */
package com.calroria.blast.ui.adapter.plan

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.Record
import com.calroria.blast.bean.RecordDrillDto
import com.calroria.blast.bean.RecordEffectDto
import com.calroria.blast.bean.RecordExplosiveDto
import com.calroria.blast.utils.AppUtils
import com.calroria.blast.utils.glide.GlideUtils
import com.calroria.blast.widget.AvatarView
import com.calroria.blast.widget.NineGridView

class CycleAdapter() :
    BaseDelegateMultiAdapter<Record, BaseViewHolder>(null) {

    /**
     * Read by convert on each bind to show or hide the cycleEdit image.
     */
    var hasRecordPermission = false

    /**
     * Reads and writes hasRecordPermission, so both names change the same flag.
     */
    var recordPer: Boolean
        get() = hasRecordPermission
        set(hasRecordPermission) {
            this.hasRecordPermission = hasRecordPermission
        }

    init {

        // The delegate is set in init, so view types and layouts exist before the first bind.
        setMultiTypeDelegate(MyMultiTypeDelegate())
    }

    /**
     * Registers one layout per record kind; every type getItemType returns must be one of these
     * three.
     */
    class MyMultiTypeDelegate : BaseMultiTypeDelegate<Record>() {
        init {
            // 为不同的 viewType 指定布局
            addItemType(Record.DRILL, R.layout.item_cycle_zuankong)
            addItemType(Record.EFFECT, R.layout.item_cycle_xiaoguo)
            addItemType(Record.EXPLOSIVE, R.layout.item_cycle_zhuangyao)
        }

        // 用于返回 viewType
        override fun getItemType(data: List<Record>, position: Int): Int {
            val type = data[position].itemType
            if (Record.DRILL == type) {
                return Record.DRILL
            }
            if (Record.EXPLOSIVE == type) {
                return Record.EXPLOSIVE
            }
            // Any itemType other than DRILL or EXPLOSIVE falls back to EFFECT, so an unknown type
            // still gets a registered layout.
            return Record.EFFECT
        }
    }

    override fun convert(helper: BaseViewHolder, item: Record) {
        val avatarView = helper.getView<AvatarView>(R.id.avatar)
        GlideUtils.displayAvatar(item.creatorAvatar, item.creatorName, avatarView)

        helper.setText(R.id.role, item.creatorName)
            .setText(R.id.time, item.createTime)

        // Set in both branches, so a recycled row does not keep the image state of the record it
        // showed before.
        val cycleEdit = helper.getView<ImageView>(R.id.cycleEdit)
        if (recordPer) {
            cycleEdit.visibility = View.VISIBLE
        } else {
            cycleEdit.visibility = View.GONE
        }

        // Because the delegate maps unknown types to EFFECT, such records are bound here as effect
        // records.
        when (helper.itemViewType) {
            Record.DRILL -> {
                // item.value is written to JSON and read back as RecordDrillDto, so its fields are
                // matched by JSON name. This round trip runs again on every bind.
                val recordDrill = GsonUtils.fromJson(
                    GsonUtils.toJson(item.value),
                    RecordDrillDto::class.java
                )

                helper.setText(R.id.startTime, recordDrill.startDateTimeStr)
                    .setText(R.id.endTime, recordDrill.endDateTimeStr)
                    .setText(R.id.des, recordDrill.workDescription)

                val continueTime = helper.getView<TextView>(R.id.continueTime)
                // The duration is only worked out when both times are present; otherwise it is
                // cleared, so a recycled view does not keep its old duration text.
                if (!StringUtils.isTrimEmpty(recordDrill.startDateTimeStr) &&
                    !StringUtils.isTrimEmpty(recordDrill.endDateTimeStr)
                ) {
                    continueTime.text = continueTime(
                        recordDrill.endDateTimeStr,
                        recordDrill.startDateTimeStr
                    )
                } else continueTime.text = ""

                // A new inner adapter is built on each bind over a copy of the hole list; a null
                // list gives an empty one.
                val cycleAdapter = CycleListAdapter(recordDrill.holeList.orEmpty().toMutableList())
                val rv = helper.getView<RecyclerView>(R.id.recyclerView)
                rv.apply {
                    setHasFixedSize(true)
                    isNestedScrollingEnabled = false
                    layoutManager = LinearLayoutManager(context)
                }.adapter = cycleAdapter

                val nineGridView = helper.getView<NineGridView>(R.id.nineGridView)
                nineGridView.setUrlList(recordDrill.imageList)

            }

            Record.EFFECT -> {
                val recordEffect = GsonUtils.fromJson(
                    GsonUtils.toJson(item.value),
                    RecordEffectDto::class.java
                )


                // Each entry becomes one line of area name, position, type and value joined by
                // commas, for example A,1,2,3. Every line ends with a newline, the last one
                // included, and no entries gives an empty text.
                var overUnderExcavated = ""
                if (!recordEffect.overUnderExcavatedList.isNullOrEmpty()) {
                    for (i in recordEffect.overUnderExcavatedList!!.indices) {
                        val excavated = recordEffect.overUnderExcavatedList!![i]

                        val value = excavated.areaName + "," +
                                excavated.excavatedPosition + "," +
                                excavated.excavatedType + "," +
                                excavated.excavatedValue
                        overUnderExcavated += "$value\n"
                    }
                }else{
                    overUnderExcavated = ""
                }

                // The same scheme with two fields: an entry with area A and number 4 gives the
                // line A,4 and a newline.
                var residualHole = ""
                if (!recordEffect.residualHoleList.isNullOrEmpty()) {
                    for (i in recordEffect.residualHoleList!!.indices) {
                        val hole = recordEffect.residualHoleList!![i]

                        val value = hole.areaName + "," + hole.residualNumber
                        residualHole += "$value\n"
                    }
                }else{
                    residualHole = ""
                }

                // Footage above zero is shown with a cm suffix, so 120 gives 120cm; zero or less
                // leaves the field blank. A blank or whitespace-only throw distance is shown as
                // empty text, and any other value is shown as given.
                helper
                    .setText(
                        R.id.shiji,
                        if (recordEffect.cyclicFootage > 0) "${recordEffect.cyclicFootage}cm" else ""
                    )
                    .setText(
                        R.id.zhouwei,
                        if (!StringUtils.isTrimEmpty(recordEffect.throwDistance)) "${recordEffect.throwDistance}" else ""
                    )
                    .setText(R.id.zuida, recordEffect.maxBlockDiameter)
                    .setText(R.id.chaowa, overUnderExcavated)
                    .setText(R.id.canliu, residualHole)
                    .setText(R.id.workDescription, recordEffect.workDescription)

                val nineGridView = helper.getView<NineGridView>(R.id.nineGridView)
                nineGridView.setUrlList(recordEffect.imageList)

            }

            Record.EXPLOSIVE -> {
                val recordExp = GsonUtils.fromJson(
                    GsonUtils.toJson(item.value),
                    RecordExplosiveDto::class.java
                )

                // Mass and detonator count get their unit suffix only when above zero, so 3
                // detonators show as 3 followed by the suffix and 0 shows nothing.
                helper
                    .setText(
                        R.id.chuanlianyao,
                        if (recordExp.mass > 0) "${recordExp.mass}kg" else ""
                    )
                    .setText(
                        R.id.jindiangenshu,
                        if (recordExp.detonators > 0) "${recordExp.detonators}根" else ""
                    )
                    .setText(R.id.startTime, recordExp.startDateTimeStr)
                    .setText(R.id.endTime, recordExp.endDateTimeStr)
                    .setText(R.id.workDescription, recordExp.workDescription)

                val continueTime = helper.getView<TextView>(R.id.continueTime)
                // Same rule as for drill records: the duration needs both times, or it is cleared.
                if (!StringUtils.isTrimEmpty(recordExp.startDateTimeStr) &&
                    !StringUtils.isTrimEmpty(recordExp.endDateTimeStr)
                ) {
                    continueTime.text = continueTime(
                        recordExp.endDateTimeStr,
                        recordExp.startDateTimeStr
                    )
                } else continueTime.text = ""

                val nineGridView = helper.getView<NineGridView>(R.id.nineGridView)
                nineGridView.setUrlList(recordExp.imageList)

            }

        }

    }

    /**
     * Parses both strings with the pattern yyyy-MM-dd HH:mm, takes the span between them in
     * minutes and formats it with AppUtils.getHoursAndMinutesStr. For example, a start of 08:00
     * and an end of 09:30 on the same day give a span of 90 minutes. The end time comes first in
     * the parameter list. If either string is blank, the result is empty.
     */
    private fun continueTime(endDatetime: String?, startDateTime: String?): String {
        var result = ""
        if (!StringUtils.isTrimEmpty(startDateTime) && !StringUtils.isTrimEmpty(endDatetime)) {
            val startDate = TimeUtils.string2Date(startDateTime, "yyyy-MM-dd HH:mm")
            val endDate = TimeUtils.string2Date(endDatetime, "yyyy-MM-dd HH:mm")
            val timeSpan = TimeUtils.getTimeSpan(endDate, startDate, TimeConstants.MIN)
            result = AppUtils.getHoursAndMinutesStr(timeSpan)
        }
        return result
    }


}
