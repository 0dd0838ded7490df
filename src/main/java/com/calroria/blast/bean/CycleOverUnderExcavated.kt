/*
 * Carries one under- or over-excavation entry (area, position, type and value), all as nullable
 * strings, so it can pass between Android components in a Parcel. The parcel constructor reads the
 * four strings in exactly the order writeToParcel writes them, so adding or reordering a field
 * means changing both together.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

class CycleOverUnderExcavated() : Parcelable {

    var areaName: String? = null//区域名称

    var excavatedPosition: String? = null//欠挖/超挖位置

    var excavatedType: String? = null//欠挖/超挖类型

    var excavatedValue: String? = null//欠挖/超挖值

    /**
     * Runs the no-argument constructor first, then fills all four fields at once.
     */
    constructor(
        areaName: String?,
        excavatedPosition: String?,
        excavatedType: String?,
        excavatedValue: String?
    ) : this() {
        this.areaName = areaName
        this.excavatedPosition = excavatedPosition
        this.excavatedType = excavatedType
        this.excavatedValue = excavatedValue
    }

    constructor(parcel: Parcel) : this() {
        areaName = parcel.readString()
        excavatedPosition = parcel.readString()
        excavatedType = parcel.readString()
        excavatedValue = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaName)
        parcel.writeString(excavatedPosition)
        parcel.writeString(excavatedType)
        parcel.writeString(excavatedValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it under the static name Parcelable looks up when
     * rebuilding objects.
     */
    companion object CREATOR : Parcelable.Creator<CycleOverUnderExcavated> {
        override fun createFromParcel(parcel: Parcel): CycleOverUnderExcavated {
            return CycleOverUnderExcavated(parcel)
        }

        override fun newArray(size: Int): Array<CycleOverUnderExcavated?> {
            return arrayOfNulls(size)
        }
    }


}
