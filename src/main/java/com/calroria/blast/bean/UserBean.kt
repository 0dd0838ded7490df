/*
 * Holds a user's token, profile, organisation data and permission list, and writes them into an
 * Android Parcel. The parcel uses its own field order rather than the declaration order, and the
 * Parcel constructor must read exactly that order. The CREATOR companion passes that constructor
 * to the platform and also holds string key constants.
 */
package com.calroria.blast.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @description:用户信息
 */
class UserBean() : Parcelable {
    var token: String? = null //令牌
    var id: Long? = null //用户id
    var phone: String? = null //手机号
    var avatar: String? = null //用户头像
    var nickname: String? = null //用户昵称
    var orgId = 0L //机构id
    var orgName: String? = null //机构名称
    var dueDays: String? = null //距离机构到期剩余的天数
    var permList: List<PermissionBean>? = null
    var roleList: List<RoleBean>? = null//当前用户的角色列表

    constructor(parcel: Parcel) : this() {
        // id is nullable and uses writeValue, while orgId is a plain Long defaulting to 0 and uses
        // writeLong, so an unset organisation arrives as 0 rather than null.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        phone = parcel.readString()
        avatar = parcel.readString()
        nickname = parcel.readString()
        orgId = parcel.readLong()
        orgName = parcel.readString()
        // PermissionBean's companion acts as the Creator here. token and dueDays come after this
        // list, so moving it would shift every later read.
        permList = parcel.createTypedArrayList(PermissionBean)
        token = parcel.readString()
        dueDays = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(phone)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeLong(orgId)
        parcel.writeString(orgName)
        parcel.writeTypedList(permList)
        parcel.writeString(token)
        parcel.writeString(dueDays)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserBean> {
        /**
         * These keys live on the Creator companion, so callers reach them as UserBean.USER and so
         * on without an instance.
         */
        const val USER = "user"
        const val CYCLE = "cycle"
        const val PLAN = "plan"
        const val RECORD = "record"
        const val COLLECT = "collect"//采集权限

        override fun createFromParcel(parcel: Parcel): UserBean {
            return UserBean(parcel)
        }

        override fun newArray(size: Int): Array<UserBean?> {
            return arrayOfNulls(size)
        }
    }

}
