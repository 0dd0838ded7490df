/*
 * Declares the Room calls behind two cached tables, directory and lately_plan. Each table has a
 * read-all, a delete-all that returns the number of rows removed, and a list insert that replaces
 * rows colliding on a key.
 */
package com.calroria.blast.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calroria.blast.bean.DirectoryBean;
import com.calroria.blast.bean.LatelyPlanBean;

import java.util.List;

/**
 * 首页的离线缓存：目录列表和最近计划。实现是 HomeDao_Impl。
 */
@Dao
public interface HomeDao {

    @Query("SELECT * FROM directory")
    List<DirectoryBean> getDirectory();

    @Query("SELECT * FROM lately_plan")
    List<LatelyPlanBean> getPlan();

    /**
     * In HomeDao_Impl the delete and the insert each run in their own transaction, so a caller
     * that clears and refills a table makes two separate commits.
     */
    @Query("DELETE FROM directory")
    int delAllDirectory();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllDirectory(List<DirectoryBean> directory);

    @Query("DELETE FROM lately_plan")
    int delAllPlan();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllPlan(List<LatelyPlanBean> plan);
}
