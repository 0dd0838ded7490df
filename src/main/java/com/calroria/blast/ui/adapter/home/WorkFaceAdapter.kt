/*
 * Binds each OrgPlanBean to the item_home_2 row that Home2Adapter also uses. It fills name,
 * creator and time, and hides the role line.
 */
package com.calroria.blast.ui.adapter.home

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.OrgPlanBean

class WorkFaceAdapter(data: MutableList<OrgPlanBean>?) :
    BaseQuickAdapter<OrgPlanBean, BaseViewHolder>(R.layout.item_home_2, data!!) {

    override fun convert(helper: BaseViewHolder, item: OrgPlanBean) {
        // The role view is hidden on every bind, since no text is ever set into it here.
        val roleTxt = helper.getView<TextView>(R.id.role)
        roleTxt.visibility = View.GONE

        helper.setText(R.id.title, item.name)
            .setText(R.id.content, "${item.creatorName}创建")
            .setText(R.id.time, item.createTime)
    }

}
