/*
 * Declares the offline cache database pmp.db, with six entity tables at schema version 1, and
 * exposes its two DAOs. getInstance builds the database once per process using double-checked
 * locking on the volatile instance. It always builds from the application context, so no Activity
 * is held. Room resolves the PmpDataBase_Impl subclass, which supplies the DAOs and the table
 * layout.
 */
package com.calroria.blast.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.calroria.blast.bean.DirectoryBean
import com.calroria.blast.bean.LatelyPlanBean
import com.calroria.blast.bean.OrgPlanBean
import com.calroria.blast.bean.PlanBean
import com.calroria.blast.bean.PlanTemplateBean
import com.calroria.blast.bean.Record
import com.calroria.blast.room.dao.HomeDao
import com.calroria.blast.room.dao.PlanDao

/**
 * 离线缓存数据库 pmp.db。没有运行 Room 的注解处理器，PmpDataBase_Impl 是按生成代码的样子手写的，
 * 表结构改动要同时改 PmpDataBase_Impl 和各个 Dao_Impl。
 */
@Database(
    entities = [PlanBean::class, OrgPlanBean::class, PlanTemplateBean::class, Record::class,
        DirectoryBean::class, LatelyPlanBean::class],
    version = 1,
    exportSchema = false
)
abstract class PmpDataBase : RoomDatabase() {

    abstract fun planDao(): PlanDao

    abstract fun homeDao(): HomeDao

    companion object {

        @Volatile
        private var instance: PmpDataBase? = null

        // 所有调用都在子线程，不允许主线程查询
        fun getInstance(context: Context): PmpDataBase {
            return instance ?: synchronized(this) {
                // The second null check inside the lock ensures that two threads racing past the
                // first check build only one database.
                instance ?: Room.databaseBuilder(context.applicationContext, PmpDataBase::class.java, "pmp.db")
                    .build().also { instance = it }
            }
        }
    }

}
