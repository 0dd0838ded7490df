/*
 * Room row for the lately_plan table. A null id lets SQLite assign the next key on insert, and the
 * column names match those PmpDataBase_Impl creates.
 */
package com.calroria.blast.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 首页最近计划，离线缓存在 lately_plan 表
 */
@Entity(tableName = "lately_plan")
class LatelyPlanBean {

    @PrimaryKey(autoGenerate = true)
    var id: Long? = null

    var name: String? = null//计划名称

    @ColumnInfo(name = "directory_name")
    var directoryName: String? = null//所属目录

    @ColumnInfo(name = "creator_name")
    var creatorName: String? = null//创建人姓名

    @ColumnInfo(name = "create_time")
    var createTime: String? = null//创建时间

}
