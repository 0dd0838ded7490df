/*
 * Holds the results of one cycle (footage, largest block diameter, throw distance, residual holes,
 * over/under-excavation, description and images) and writes them into an Android Parcel so the
 * object can be passed between components. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. The CREATOR companion gives that constructor to the platform,
 * so adding or moving a field means changing both methods in the same way.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @description:循环作业上传的dto
 */
public class RecordEffectDto() : Parcelable {
    var cyclicFootage: Int = 0 //本次循环进尺 单位:米
    var maxBlockDiameter: String? = null //最大块径, 单位:米
    var planId: Long? = null //计划id
    var residualHoleList: ArrayList<CycleResidualHole>? = null //集合残留炮孔情况
    var overUnderExcavatedList: ArrayList<CycleOverUnderExcavated>? = null//超欠挖情况
    var throwDistance: String? = null //飞石距离, 单位:米
    var workDescription: String? = null //工作描述
    var imageList: MutableList<String>? = null //上传图片

    constructor(parcel: Parcel) : this() {
        // planId goes through writeValue and readValue so that a null id survives the round trip,
        // which plain readLong could not do.
        planId = parcel.readValue(Long::class.java.classLoader) as? Long
        cyclicFootage = parcel.readInt()
        throwDistance = parcel.readString()
        maxBlockDiameter = parcel.readString()
        // Each nested list is rebuilt with its element class's companion acting as the Creator,
        // and a null list written by writeTypedList reads back as null.
        overUnderExcavatedList = parcel.createTypedArrayList(CycleOverUnderExcavated)
        residualHoleList = parcel.createTypedArrayList(CycleResidualHole)
        workDescription = parcel.readString()
        imageList = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(planId)
        parcel.writeInt(cyclicFootage)
        parcel.writeString(throwDistance)
        parcel.writeString(maxBlockDiameter)
        parcel.writeTypedList(overUnderExcavatedList)
        parcel.writeTypedList(residualHoleList)
        parcel.writeString(workDescription)
        parcel.writeStringList(imageList)
    }

    /**
     * Returning 0 declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    public companion object CREATOR : Parcelable.Creator<RecordEffectDto> {
        override fun createFromParcel(parcel: Parcel): RecordEffectDto {
            return RecordEffectDto(parcel)
        }

        override fun newArray(size: Int): Array<RecordEffectDto?> {
            return arrayOfNulls(size)
        }
    }

}
