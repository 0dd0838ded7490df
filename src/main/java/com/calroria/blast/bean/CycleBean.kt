/*
 * Holds a cycle's id and name as a list item for a multi-type adapter and carries both across
 * Android Parcels. The parcel constructor reads id then name, the same order writeToParcel writes
 * them, and CREATOR rebuilds instances through that constructor.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

open class CycleBean : MultiItemEntity, Parcelable {

    var id: String //id

    var name: String//循环名称

    /**
     * Every instance reports type 0, the same value as TYPE0.
     */
    override val itemType: Int get() = 0

    protected constructor(parcel: Parcel) {
        // a missing value is stored as the text "null"
        id = parcel.readString().toString()
        name = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val TYPE0 = 0
        const val TYPE1 = 1
        const val TYPE2 = 2

        @JvmField
        val CREATOR: Parcelable.Creator<CycleBean> = object : Parcelable.Creator<CycleBean> {
            override fun createFromParcel(parcel: Parcel): CycleBean {
                return CycleBean(parcel)
            }

            override fun newArray(size: Int): Array<CycleBean?> {
                return arrayOfNulls(size)
            }
        }
    }


}
