/*
 * Pairs an area name with a residual-hole count and moves them through Android Parcels.
 * writeToParcel and the parcel constructor must keep the same order, area first, then count.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

class CycleResidualHole() : Parcelable {

    var areaName: String? = null//区域名称

    var residualNumber: String? = null//残留数量

    /**
     * The count stays text, so nothing here checks that it is numeric.
     */
    constructor(areaName: String?, residualNumber: String?) : this() {
        this.areaName = areaName
        this.residualNumber = residualNumber
    }

    constructor(parcel: Parcel) : this() {
        areaName = parcel.readString()
        residualNumber = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaName)
        parcel.writeString(residualNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CycleResidualHole> {
        override fun createFromParcel(parcel: Parcel): CycleResidualHole {
            return CycleResidualHole(parcel)
        }

        override fun newArray(size: Int): Array<CycleResidualHole?> {
            return arrayOfNulls(size)
        }
    }


}
