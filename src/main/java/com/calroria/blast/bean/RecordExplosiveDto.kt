/*
 * Holds one explosive record for a plan: start and end times, total charge mass, detonator count,
 * description and image paths. It writes them into an Android Parcel. Reading and writing share
 * one field order, so the two methods must change together. Two read-only properties give display
 * forms of the timestamps.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

class RecordExplosiveDto() : Parcelable {
    /**
     * This is computed on every read and never parceled. It replaces every "T" in the raw value
     * with a space, not only the date-time separator, and a null value stays null.
     */
    val startDateTimeStr: String?
        get() {
            return startDatetime?.replace("T"," ")
        }

    val endDateTimeStr: String?
        get() {
            return endDatetime?.replace("T"," ")
        }

    var planId: Long? = null //计划id
    var startDatetime: String? = null //开始时间
    var endDatetime: String? = null //结束时间
    var mass: Double = 0.0 //总装药量
    var detonators: Int = 0 //起爆雷管个数
    var workDescription: String? = null //工作描述
    var imageList: MutableList<String>? = null //上传图片

    constructor(parcel: Parcel) : this() {
        // The read order mirrors writeToParcel: a nullable id, two strings, a double, an int, a
        // string, then a string list.
        planId = parcel.readValue(Long::class.java.classLoader) as? Long
        startDatetime = parcel.readString()
        endDatetime = parcel.readString()
        mass = parcel.readDouble()
        detonators = parcel.readInt()
        workDescription = parcel.readString()
        imageList = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(planId)
        parcel.writeString(startDatetime)
        parcel.writeString(endDatetime)
        parcel.writeDouble(mass)
        parcel.writeInt(detonators)
        parcel.writeString(workDescription)
        parcel.writeStringList(imageList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordExplosiveDto> {
        override fun createFromParcel(parcel: Parcel): RecordExplosiveDto {
            return RecordExplosiveDto(parcel)
        }

        override fun newArray(size: Int): Array<RecordExplosiveDto?> {
            return arrayOfNulls(size)
        }
    }
}
