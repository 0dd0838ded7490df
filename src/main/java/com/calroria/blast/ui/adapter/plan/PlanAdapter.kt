/*
 * Binds plan cards with the name as title, a description joining the excavation method and type
 * with 、, and the item's image loaded through GlideUtils with the ic_image drawable passed along.
 */
package com.calroria.blast.ui.adapter.plan

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.PlanBean
import com.calroria.blast.utils.glide.GlideUtils

/**
 * The list must not be null, since a null argument throws NullPointerException at construction.
 */
class PlanAdapter(data: MutableList<PlanBean>?) :
    BaseQuickAdapter<PlanBean, BaseViewHolder>(R.layout.item_plan, data!!) {

    override fun convert(holder: BaseViewHolder, item: PlanBean) {
        holder.setText(R.id.content, item.name)
            .setText(R.id.des, "${item.excavationMethod1}、${item.type}")
        GlideUtils.showImageView(
            context, R.drawable.ic_image, item.image,
            holder.getView<ImageView>(R.id.image)
        )
    }

}
