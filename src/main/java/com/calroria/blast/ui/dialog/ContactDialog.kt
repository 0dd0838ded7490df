/*
 * Shows a centered dialog with a contact's nickname and phone number, letting the user close it or
 * hand the number to the phone's dialer.
 */
package com.calroria.blast.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.calroria.blast.R

class ContactDialog(var activity: Activity, var nickname: String, var phone: String) : Dialog(activity, R.style.dialog_d) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contact)
        val window = this.window!!
        window.getAttributes().gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.name).text=nickname
        findViewById<TextView>(R.id.phoneNumber).text=phone

        findViewById<TextView>(R.id.btn1).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn2).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call, so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")//要拨打电话的号码
            intent.data = data
            // Started from the activity passed in rather than from the dialog, and then the dialog
            // closes.
            activity.startActivity(intent)
            dismiss()
        }

    }


}
