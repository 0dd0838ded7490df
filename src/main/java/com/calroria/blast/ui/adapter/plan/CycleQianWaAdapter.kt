/*
 * Binds over- and under-excavation records into one text cell as area name, position, type and
 * value joined by commas, using the same one-column row layout as the residual-hole list.
 */
package com.calroria.blast.ui.adapter.plan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.CycleOverUnderExcavated

class CycleQianWaAdapter(data: MutableList<CycleOverUnderExcavated>?) :
    BaseQuickAdapter<CycleOverUnderExcavated, BaseViewHolder>(
        R.layout.item_cycle_xiaoguo_column, data
    ) {


    override fun convert(holder: BaseViewHolder, item: CycleOverUnderExcavated) {
        holder.setText(R.id.content, item.areaName + ","
                + (item.excavatedPosition
            + ","
                + item.excavatedType
            + ","
                + item.excavatedValue))
    }
}
