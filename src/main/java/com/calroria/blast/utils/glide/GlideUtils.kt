/*
 * Loads images with Glide: an avatar becomes either a circle-cropped picture or the name's
 * initial, and a plain image uses one drawable for both loading and failure.
 */
package com.calroria.blast.utils.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calroria.blast.widget.AvatarView

object GlideUtils {

    /** 有头像地址显示圆形头像, 没有则显示名字的第一个字 */
    fun displayAvatar(url: String?, name: String?, avatarView: AvatarView) {
        if (url.isNullOrBlank()) {
            avatarView.setText(name)
        } else {
            // Makes imageView visible again, because an earlier setText call hides it.
            avatarView.showImage()
            Glide.with(avatarView).load(url).circleCrop().into(avatarView.imageView)
        }
    }

    /** 加载图片, 加载中和失败时显示 placeholder */
    fun showImageView(context: Context, placeholder: Int, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
