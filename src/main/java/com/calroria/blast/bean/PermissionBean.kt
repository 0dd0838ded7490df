/*
 * Parcelable holder for a single permission code, so it can be passed through Intents and Bundles.
 * writeToParcel and the Parcel constructor handle only code. Any other field must be written and
 * read in the same order in both.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户权限，code 见 UserBean 的常量 (user/cycle/plan/record/collect)
 */
class PermissionBean() : Parcelable {

    var code: String? = null//权限编码

    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PermissionBean> {
        override fun createFromParcel(parcel: Parcel): PermissionBean {
            return PermissionBean(parcel)
        }

        override fun newArray(size: Int): Array<PermissionBean?> {
            return arrayOfNulls(size)
        }
    }

}
