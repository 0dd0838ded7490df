/*
 * Binds each LatelyPlanBean to a row with its name, directory name, creator name followed by a
 * fixed suffix, and creation time.
 */
package com.calroria.blast.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.LatelyPlanBean

/**
 * Requires a non-null list; the same item_home_2 layout is also used by WorkFaceAdapter.
 */
class Home2Adapter(data: MutableList<LatelyPlanBean>?) :
    BaseQuickAdapter<LatelyPlanBean, BaseViewHolder>(R.layout.item_home_2, data!!) {

    override fun convert(helper: BaseViewHolder, item: LatelyPlanBean) {
        helper.setText(R.id.title, item.name)
            .setText(R.id.role, item.directoryName)
            .setText(R.id.content, "${item.creatorName}创建")
            .setText(R.id.time, item.createTime)

    }

}
