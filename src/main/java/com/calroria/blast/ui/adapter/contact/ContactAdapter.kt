/*
 * Binds each UserBean to a contact row: an avatar loaded from the user's avatar and nickname, the
 * nickname text, and the user's role names joined into one line.
 */
package com.calroria.blast.ui.adapter.contact

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calroria.blast.R
import com.calroria.blast.bean.UserBean
import com.calroria.blast.listSplitStr
import com.calroria.blast.utils.glide.GlideUtils
import com.calroria.blast.widget.AvatarView
import android.widget.TextView

/**
 * The data list must not be null; a null argument throws at construction.
 */
class ContactAdapter(data: MutableList<UserBean>?) :
    BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_contact, data!!) {

    override fun convert(helper: BaseViewHolder, item: UserBean) {
        val avatarView = helper.getView<AvatarView>(R.id.avatar)
        GlideUtils.displayAvatar(item.avatar, item.nickname, avatarView)

        helper.setText(R.id.content, item.nickname)

        val roleTv = helper.getView<TextView>(R.id.role)
        // A null or empty role list leaves the role text empty, so a recycled row does not keep the
        // previous user's roles.
        roleTv.text = ""
        item.roleList?.let {
            if (it.isNotEmpty()) {
                val roleList = ArrayList<String>()
                // Each role's name goes through a string template, so a null name shows as the
                // text null.
                it.forEach { role ->
                    roleList.add("${role.name}")
                }
                roleTv.text = roleList.listSplitStr()
            }
        }

    }

}
