/*
 * Builds the dialog in code around a single black, fit-center ImageView, starts the Glide load and
 * shows the dialog; a tap on the image dismisses that same dialog.
 */
package com.calroria.blast.utils.picture

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImagePreviewUtils {

    /** 全屏查看一张图片, 点击关闭 */
    fun largerView(context: Context, url: String) {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val imageView = ImageView(context)
        imageView.setBackgroundColor(Color.BLACK)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The listener captures this dialog, so each preview closes only its own window.
        imageView.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(imageView)
        Glide.with(context).load(url).into(imageView)
        dialog.show()
    }
}
