/*
 * Binds each OrgBean to a row showing its name, plus a mark that is visible only when defaultOrg
 * is set.
 */
package com.calroria.blast.ui.adapter.contact

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.OrgBean

class OrgAdapter(data: MutableList<OrgBean>?) :
    BaseQuickAdapter<OrgBean, BaseViewHolder>(R.layout.item_org, data!!) {

    override fun convert(helper: BaseViewHolder, item: OrgBean) {
        helper.setText(R.id.role, item.name)

        val defaultImg = helper.getView<ImageView>(R.id.defaultChoose)
        // Both branches set visibility, so a recycled row never keeps the mark from an earlier
        // item.
        if (item.defaultOrg) {
            defaultImg.visibility = View.VISIBLE
        } else {
            defaultImg.visibility = View.GONE
        }
    }

}
