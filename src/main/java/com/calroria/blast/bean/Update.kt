/*
 * Version information from the update server, made Parcelable so it can be handed between
 * components. The Parcel constructor reads version, versionShort, installUrl, apkSize and
 * changelog in exactly the order writeToParcel writes them. A Parcel has no field names, so
 * reordering one side alone shifts every later value into the wrong field; for example, apkSize
 * would then receive the install URL.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 应用分发服务器返回的最新版本信息
 */
class Update() : Parcelable {

    var version: Int = 0//版本号 (versionCode)

    var versionShort: String? = null//版本名 (versionName)

    var installUrl: String? = null//安装包下载地址

    var apkSize: String? = null//安装包大小

    var changelog: String? = null//更新日志

    constructor(parcel: Parcel) : this() {
        version = parcel.readInt()
        versionShort = parcel.readString()
        installUrl = parcel.readString()
        apkSize = parcel.readString()
        changelog = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeString(versionShort)
        parcel.writeString(installUrl)
        parcel.writeString(apkSize)
        parcel.writeString(changelog)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Update> {
        override fun createFromParcel(parcel: Parcel): Update {
            return Update(parcel)
        }

        override fun newArray(size: Int): Array<Update?> {
            return arrayOfNulls(size)
        }
    }

}
