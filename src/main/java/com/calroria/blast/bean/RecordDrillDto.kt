/*
 * Carries one drilling work session, with its plan id, start and end timestamps, drilled holes, a
 * description and image references, parcelled for Android components. The parcel constructor
 * mirrors writeToParcel field by field, and holes go through DrillHole's CREATOR as a typed list.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

class RecordDrillDto() : Parcelable {

    var planId: Long? = null

    var startDatetime: String? = null

    var endDatetime: String? = null

    var holeList: MutableList<DrillHole>? = null

    var workDescription: String? = null

    var imageList: MutableList<String>? = null

    constructor(parcel: Parcel) : this() {
        // writeValue and readValue let a null plan id survive the round trip.
        planId = parcel.readValue(Long::class.java.classLoader) as? Long
        startDatetime = parcel.readString()
        endDatetime = parcel.readString()
        // A list written as null comes back as null, not as an empty list.
        holeList = parcel.createTypedArrayList(DrillHole)
        workDescription = parcel.readString()
        imageList = parcel.createStringArrayList()
    }

    /**
     * Swaps every "T" for a space, so text shaped like yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd
     * HH:mm:ss; null stays null.
     */
    val startDateTimeStr: String? get() = startDatetime?.replace("T", " ")

    val endDateTimeStr: String? get() = endDatetime?.replace("T", " ")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(planId)
        parcel.writeString(startDatetime)
        parcel.writeString(endDatetime)
        parcel.writeTypedList(holeList)
        parcel.writeString(workDescription)
        parcel.writeStringList(imageList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordDrillDto> {
        override fun createFromParcel(parcel: Parcel): RecordDrillDto {
            return RecordDrillDto(parcel)
        }

        override fun newArray(size: Int): Array<RecordDrillDto?> {
            return arrayOfNulls(size)
        }
    }


}
