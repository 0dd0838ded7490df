/*
 * Binds residual-hole records into a one-column row whose text is the area name and residual count
 * joined by a comma, for example "A,3".
 */
package com.calroria.blast.ui.adapter.plan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.CycleResidualHole

class CycleResidualAdapter(data: MutableList<CycleResidualHole>?) :
    BaseQuickAdapter<CycleResidualHole, BaseViewHolder>(
        R.layout.item_cycle_xiaoguo_column, data
    ) {


    override fun convert(holder: BaseViewHolder, item: CycleResidualHole) {
        holder.setText(R.id.content, "${item.areaName},${item.residualNumber}")

    }
}
