/*
 * Binds each DirectoryBean to a row with its name and creation time, and cycles the row background
 * through four drawables by position.
 */
package com.calroria.blast.ui.adapter.home

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.DirectoryBean

class Home1Adapter(data: MutableList<DirectoryBean>?) :
    BaseQuickAdapter<DirectoryBean, BaseViewHolder>(R.layout.item_home_1, data!!) {

    override fun convert(helper: BaseViewHolder, item: DirectoryBean) {
        helper.setText(R.id.title, item.name)
            .setText(R.id.time, item.createTime)

        val homeBgLayout = helper.getView<LinearLayout>(R.id.homeBgLayout)
        // Position modulo 4 picks the drawable, starting with bg_home4. Position 5 gives 1 and
        // bg_home1, and position 8 gives 0 and bg_home4. A position of -1 gives -1, matches no
        // branch and leaves the background as it was.
        when (helper.adapterPosition % 4) {
            0 -> {
                homeBgLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_home4)
            }
            1 -> {
                homeBgLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_home1)
            }
            2 -> {
                homeBgLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_home2)
            }
            3 -> {
                homeBgLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_home3)
            }
        }

    }

}
