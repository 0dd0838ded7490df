package com.calroria.blast.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 模板列表的一项，离线缓存在 plan 表
 */
@Entity(tableName = "plan")
class PlanBean {

    /**
     * A null id lets Room assign the row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null

    var name: String? = null//名称

    /**
     * Column names must match the plan table and its validation in PmpDataBase_Impl.
     */
    @ColumnInfo(name = "excavation_method1")
    var excavationMethod1: String? = null//开挖方法

    var type: String? = null//类型

    var image: String? = null//图片

    @ColumnInfo(name = "creator_name")
    var creatorName: String? = null//创建人姓名

    /**
     * Stored in the column creator_time (the name PlanDao_Impl uses).
     */
    @ColumnInfo(name = "creator_time")
    var createTime: String? = null//创建时间

}
