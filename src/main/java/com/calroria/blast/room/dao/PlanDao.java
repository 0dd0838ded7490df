/*
 * Declares Room calls over four cached tables: plan, org_plan, plan_template and record. Inserts
 * replace rows on a key conflict, deletes return the number of rows removed, and reads return
 * lists, except the single-template lookup. The record_local column lets callers read or drop only
 * the locally added records, apart from the rest.
 */
package com.calroria.blast.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calroria.blast.bean.OrgPlanBean;
import com.calroria.blast.bean.PlanBean;
import com.calroria.blast.bean.PlanTemplateBean;
import com.calroria.blast.bean.Record;

import java.util.List;

/**
 * 模板、计划、模板详情和记录的离线缓存。实现是 PlanDao_Impl（Room 生成的代码）。
 */
@Dao
public interface PlanDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllPlan(List<PlanBean> plan);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllOrgPlan(List<OrgPlanBean> orgPlan);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPlanTemplate(PlanTemplateBean plan);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecordList(List<Record> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecord(Record record);

    /**
     * `plan` is quoted because PLAN is an SQLite keyword, while the other table names need no
     * quoting.
     */
    @Query("DELETE FROM `plan`")
    int delAllPlan();

    @Query("DELETE FROM org_plan")
    int delAllOrgPlan();

    @Query("DELETE FROM record")
    int delAllRecord();

    // 删除所有本地添加的记录（已同步）
    @Query("DELETE FROM record WHERE record_local = 1")
    int delLocalRecord();

    /**
     * A null recordId makes the condition id = NULL, which matches no row, so the call returns 0.
     */
    @Query("DELETE FROM record WHERE id=(:recordId)")
    int delRecord(Long recordId);

    @Query("SELECT * FROM `plan`")
    List<PlanBean> getPlan();

    @Query("SELECT * FROM org_plan")
    List<OrgPlanBean> getOrgPlan();

    /**
     * With no matching row Room returns null. With several matches only the first row is mapped.
     */
    @Query("SELECT * FROM plan_template WHERE plan_id =(:planId)")
    PlanTemplateBean getPlanTemplate(Long planId);

    @Query("SELECT * FROM record")
    List<Record> getRecordList();

    /**
     * This overload filters by plan_id, and a null planId matches nothing because = NULL is never
     * true.
     */
    @Query("SELECT * FROM record WHERE plan_id =(:planId)")
    List<Record> getRecordList(Long planId);

    // 本地添加、还没有同步到服务器的记录
    @Query("SELECT * FROM record WHERE record_local = 1")
    List<Record> getLocalRecordList();
}
