/*
 * Records one drilled hole's area, code, time taken, drilled length and drilling speed, and
 * parcels it for Android components. RecordDrillDto reads and writes its hole list through this
 * class's CREATOR, so the field order shared by writeToParcel and the parcel constructor must stay
 * in step.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

class DrillHole() : Parcelable {
    var areaName: String? = null

    var holeCode: String? = null

    var timeConsuming: Double? = null//耗时

    var drillLength: Double? = null//钻孔长度

    /**
     * Stored on its own, not computed from length and time.
     */
    var drillSpeed: Double? = null//钻进速度

    constructor(parcel: Parcel) : this() {
        areaName = parcel.readString()
        holeCode = parcel.readString()
        // writeValue keeps a type tag, so a null Double comes back as null; as? gives null instead
        // of throwing if the stored value is not a Double.
        timeConsuming = parcel.readValue(Double::class.java.classLoader) as? Double
        drillLength = parcel.readValue(Double::class.java.classLoader) as? Double
        drillSpeed = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaName)
        parcel.writeString(holeCode)
        parcel.writeValue(timeConsuming)
        parcel.writeValue(drillLength)
        parcel.writeValue(drillSpeed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DrillHole> {
        override fun createFromParcel(parcel: Parcel): DrillHole {
            return DrillHole(parcel)
        }

        override fun newArray(size: Int): Array<DrillHole?> {
            return arrayOfNulls(size)
        }
    }
}
