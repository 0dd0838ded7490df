/*
 * Stores and reads plans, organisation plans, plan templates and records in the SQLite tables
 * plan, org_plan, plan_template and record through a RoomDatabase. The constructor builds one
 * insertion adapter per entity and one shared DELETE statement per delete method, all tied to the
 * database kept in __db. Every write follows the same order: check for a suspending transaction,
 * begin a transaction, run the statement, mark success, then end the transaction in finally, so a
 * thrown exception rolls the work back. Every read acquires a pooled query, binds the plan id when
 * there is one, copies each cursor row into a new bean, and closes the cursor and releases the
 * query in finally. Each database method runs synchronously on the caller's thread.
 */
package com.calroria.blast.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calroria.blast.bean.OrgPlanBean;
import com.calroria.blast.bean.PlanBean;
import com.calroria.blast.bean.PlanTemplateBean;
import com.calroria.blast.bean.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every adapter and shared statement held below is built from the single RoomDatabase passed to
 * the constructor, so an instance only works against that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlanDao_Impl implements PlanDao {
  // The database that every adapter, shared statement and query in this class runs against; it
  // also provides the begin, success and end calls that wrap each write.
  private final RoomDatabase __db;

  // Writes PlanBean rows to plan. Being a shared statement, it keeps its compiled SQL between
  // calls instead of recompiling it for each insert.
  private final EntityInsertionAdapter<PlanBean> __insertionAdapterOfPlanBean;

  // Writes OrgPlanBean rows to org_plan with the same column layout as the plan adapter.
  private final EntityInsertionAdapter<OrgPlanBean> __insertionAdapterOfOrgPlanBean;

  // Writes one PlanTemplateBean at a time to plan_template; insertPlanTemplate is its only caller
  // here.
  private final EntityInsertionAdapter<PlanTemplateBean> __insertionAdapterOfPlanTemplateBean;

  // Writes Record rows to record. insertRecordList and insertRecord both use it, so a single
  // record and a list produce identical rows.
  private final EntityInsertionAdapter<Record> __insertionAdapterOfRecord;

  // Each of the following shared DELETE statements belongs to exactly one delete method. Each is
  // acquired before use and released in finally, which lets the next call reuse the compiled form.
  private final SharedSQLiteStatement __preparedStmtOfDelAllPlan;

  private final SharedSQLiteStatement __preparedStmtOfDelAllOrgPlan;

  private final SharedSQLiteStatement __preparedStmtOfDelAllRecord;

  // Backs delLocalRecord, and removes the same rows that getLocalRecordList returns.
  private final SharedSQLiteStatement __preparedStmtOfDelLocalRecord;

  // Backs delRecord; it is the only shared statement here that has a bind argument.
  private final SharedSQLiteStatement __preparedStmtOfDelRecord;

  // Only builds the adapters and statements and runs no SQL. Each SQL string is supplied through
  // createQuery and is compiled when a statement is first acquired.
  public PlanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlanBean = new EntityInsertionAdapter<PlanBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing row on a uniqueness
        // constraint makes SQLite delete the old row and insert the new one, so writing a plan
        // again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `plan` (`id`,`name`,`excavation_method1`,`type`,`image`,`creator_name`,`creator_time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlanBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getExcavationMethod1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExcavationMethod1());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getCreatorName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatorName());
        }
        // The creator_time column is filled from getCreateTime. Because the column name and the
        // getter name differ, a rename has to keep this pairing, the one in getPlan and the one in
        // getOrgPlan in step.
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
      }
    };
    this.__insertionAdapterOfOrgPlanBean = new EntityInsertionAdapter<OrgPlanBean>(__db) {
      @Override
      public String createQuery() {
        // Same seven columns as plan, written to org_plan. The two bind methods match field for
        // field, so a column added to one table needs the same change in both.
        return "INSERT OR REPLACE INTO `org_plan` (`id`,`name`,`excavation_method1`,`type`,`image`,`creator_name`,`creator_time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrgPlanBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getExcavationMethod1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExcavationMethod1());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getCreatorName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatorName());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
      }
    };
    this.__insertionAdapterOfPlanTemplateBean = new EntityInsertionAdapter<PlanTemplateBean>(__db) {
      @Override
      public String createQuery() {
        // There are sixteen placeholders. Bind index n fills the n-th listed column, so inserting
        // a column in the middle means renumbering every bind after it.
        return "INSERT OR REPLACE INTO `plan_template` (`id`,`plan_id`,`charge`,`create_time`,`detonate_image`,`directory_id`,`hole_image`,`holes_count`,`name`,`excavation_method1`,`outline_image`,`section_image`,`template_desc`,`trolley_type`,`workers_number`,`rigs_number`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlanTemplateBean value) {
        // The id is bound with bindLong, which widens the value. getPlanTemplate reads it back
        // with getInt into an Integer.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPlanId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPlanId());
        }
        if (value.getCharge() == null) {
          stmt.bindNull(3);
        } else {
          // charge is the only floating-point column in this class. It is bound with bindDouble
          // and read back with getDouble.
          stmt.bindDouble(3, value.getCharge());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreateTime());
        }
        if (value.getDetonateImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDetonateImage());
        }
        if (value.getDirectoryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDirectoryId());
        }
        if (value.getHoleImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHoleImage());
        }
        // holes_count, workers_number and rigs_number come from primitive getters and are bound
        // directly, so this adapter always writes a number and never NULL for them.
        stmt.bindLong(8, value.getHolesCount());
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        if (value.getExcavationMethod1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExcavationMethod1());
        }
        if (value.getOutlineImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOutlineImage());
        }
        if (value.getSectionImage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSectionImage());
        }
        if (value.getTemplateDesc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTemplateDesc());
        }
        if (value.getTrolleyType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTrolleyType());
        }
        stmt.bindLong(15, value.getWorkersNumber());
        stmt.bindLong(16, value.getRigsNumber());
      }
    };
    this.__insertionAdapterOfRecord = new EntityInsertionAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // Thirteen columns. The values bound to placeholders 12 and 13 are the record_local and
        // record_update flags.
        return "INSERT OR REPLACE INTO `record` (`id`,`record_id`,`creator_name`,`creator_avatar`,`create_time`,`org_id`,`dir_id`,`plan_id`,`record_type`,`value_str`,`template_id`,`record_local`,`record_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // record_id, record_local and record_update are primitive values and are always written as
        // numbers. record_local is the value that delLocalRecord and getLocalRecordList compare
        // with 1.
        stmt.bindLong(2, value.getRecordId());
        if (value.getCreatorName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatorName());
        }
        if (value.getCreatorAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatorAvatar());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateTime());
        }
        if (value.getOrgId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getOrgId());
        }
        if (value.getDirId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDirId());
        }
        if (value.getPlanId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPlanId());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRecordType());
        }
        if (value.getValueStr() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getValueStr());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTemplateId());
        }
        stmt.bindLong(12, value.getRecordLocal());
        stmt.bindLong(13, value.getRecordUpdate());
      }
    };
    this.__preparedStmtOfDelAllPlan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every plan row with no condition. The number of rows removed is what delAllPlan
        // returns.
        final String _query = "DELETE FROM `plan`";
        return _query;
      }
    };
    this.__preparedStmtOfDelAllOrgPlan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears org_plan entirely. The plan table is not affected.
        final String _query = "DELETE FROM org_plan";
        return _query;
      }
    };
    this.__preparedStmtOfDelAllRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears record entirely, whatever the record_local value of each row.
        final String _query = "DELETE FROM record";
        return _query;
      }
    };
    this.__preparedStmtOfDelLocalRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches only rows whose record_local is exactly 1; rows holding 0 or any other value are
        // kept.
        final String _query = "DELETE FROM record WHERE record_local = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDelRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder is compared with the id column, not with record_id, so callers must pass
        // the row id.
        final String _query = "DELETE FROM record WHERE id=(?)";
        return _query;
      }
    };
  }

  @Override
  public void insertAllPlan(List<PlanBean> plan) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // runs before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlanBean.insert(plan);
      // Must come after the last insert and before endTransaction, because without it
      // endTransaction discards the inserts.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is always closed and the
      // connection is not left inside an open transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllOrgPlan(List<OrgPlanBean> orgPlan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrgPlanBean.insert(orgPlan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPlanTemplate(PlanTemplateBean plan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlanTemplateBean.insert(plan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecordList(List<Record> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecord.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecord(Record record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delAllPlan() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after it ends, so
    // the compiled statement stays reserved for this call the whole time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAllPlan.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Handing the statement back lets the next delAllPlan reuse the compiled form. Without this
      // step, later calls would each compile a fresh statement.
      __preparedStmtOfDelAllPlan.release(_stmt);
    }
  }

  @Override
  public int delAllOrgPlan() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAllOrgPlan.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAllOrgPlan.release(_stmt);
    }
  }

  @Override
  public int delAllRecord() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAllRecord.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAllRecord.release(_stmt);
    }
  }

  @Override
  public int delLocalRecord() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelLocalRecord.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelLocalRecord.release(_stmt);
    }
  }

  @Override
  public int delRecord(Long recordId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelRecord.acquire();
    // The argument is bound before beginTransaction, so the transaction only covers the actual
    // delete.
    if (recordId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, recordId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelRecord.release(_stmt);
    }
  }

  @Override
  public List<PlanBean> getPlan() {
    final String _sql = "SELECT `plan`.`id` AS `id`, `plan`.`name` AS `name`, `plan`.`excavation_method1` AS `excavation_method1`, `plan`.`type` AS `type`, `plan`.`image` AS `image`, `plan`.`creator_name` AS `creator_name`, `plan`.`creator_time` AS `creator_time` FROM `plan`";
    // Takes a pooled query with zero bind arguments. It is handed back by release in finally and
    // must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread without copying the cursor and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount only presizes the list. The loop below still decides how many items are added.
      final List<PlanBean> _result = new ArrayList<PlanBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlanBean _item;
        _item = new PlanBean();
        final Long _tmpId;
        // isNull is checked before each getter because the Android cursor returns 0 for getLong on
        // a NULL value. Without this check a missing id would come back as 0 instead of null.
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(0);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(1)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(1);
        }
        _item.setName(_tmpName);
        final String _tmpExcavationMethod1;
        if (_cursor.isNull(2)) {
          _tmpExcavationMethod1 = null;
        } else {
          _tmpExcavationMethod1 = _cursor.getString(2);
        }
        _item.setExcavationMethod1(_tmpExcavationMethod1);
        final String _tmpType;
        if (_cursor.isNull(3)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(3);
        }
        _item.setType(_tmpType);
        final String _tmpImage;
        if (_cursor.isNull(4)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(4);
        }
        _item.setImage(_tmpImage);
        final String _tmpCreatorName;
        if (_cursor.isNull(5)) {
          _tmpCreatorName = null;
        } else {
          _tmpCreatorName = _cursor.getString(5);
        }
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreateTime;
        if (_cursor.isNull(6)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(6);
        }
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OrgPlanBean> getOrgPlan() {
    final String _sql = "SELECT `org_plan`.`id` AS `id`, `org_plan`.`name` AS `name`, `org_plan`.`excavation_method1` AS `excavation_method1`, `org_plan`.`type` AS `type`, `org_plan`.`image` AS `image`, `org_plan`.`creator_name` AS `creator_name`, `org_plan`.`creator_time` AS `creator_time` FROM org_plan";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<OrgPlanBean> _result = new ArrayList<OrgPlanBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OrgPlanBean _item;
        _item = new OrgPlanBean();
        final Long _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(0);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(1)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(1);
        }
        _item.setName(_tmpName);
        final String _tmpExcavationMethod1;
        if (_cursor.isNull(2)) {
          _tmpExcavationMethod1 = null;
        } else {
          _tmpExcavationMethod1 = _cursor.getString(2);
        }
        _item.setExcavationMethod1(_tmpExcavationMethod1);
        final String _tmpType;
        if (_cursor.isNull(3)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(3);
        }
        _item.setType(_tmpType);
        final String _tmpImage;
        if (_cursor.isNull(4)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(4);
        }
        _item.setImage(_tmpImage);
        final String _tmpCreatorName;
        if (_cursor.isNull(5)) {
          _tmpCreatorName = null;
        } else {
          _tmpCreatorName = _cursor.getString(5);
        }
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreateTime;
        if (_cursor.isNull(6)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(6);
        }
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlanTemplateBean getPlanTemplate(Long planId) {
    final String _sql = "SELECT * FROM plan_template WHERE plan_id =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (planId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, planId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * gives no fixed column order, so each index is looked up by name once, before the
      // row is read. getColumnIndexOrThrow throws if the table lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_id");
      final int _cursorIndexOfCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "charge");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfDetonateImage = CursorUtil.getColumnIndexOrThrow(_cursor, "detonate_image");
      final int _cursorIndexOfDirectoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "directory_id");
      final int _cursorIndexOfHoleImage = CursorUtil.getColumnIndexOrThrow(_cursor, "hole_image");
      final int _cursorIndexOfHolesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "holes_count");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfExcavationMethod1 = CursorUtil.getColumnIndexOrThrow(_cursor, "excavation_method1");
      final int _cursorIndexOfOutlineImage = CursorUtil.getColumnIndexOrThrow(_cursor, "outline_image");
      final int _cursorIndexOfSectionImage = CursorUtil.getColumnIndexOrThrow(_cursor, "section_image");
      final int _cursorIndexOfTemplateDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "template_desc");
      final int _cursorIndexOfTrolleyType = CursorUtil.getColumnIndexOrThrow(_cursor, "trolley_type");
      final int _cursorIndexOfWorkersNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "workers_number");
      final int _cursorIndexOfRigsNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "rigs_number");
      final PlanTemplateBean _result;
      // Only the first row is read; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new PlanTemplateBean();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // The id is read with getInt into an Integer, matching the Integer type that setId takes
          // here.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpPlanId;
        if (_cursor.isNull(_cursorIndexOfPlanId)) {
          _tmpPlanId = null;
        } else {
          _tmpPlanId = _cursor.getLong(_cursorIndexOfPlanId);
        }
        _result.setPlanId(_tmpPlanId);
        final Double _tmpCharge;
        if (_cursor.isNull(_cursorIndexOfCharge)) {
          _tmpCharge = null;
        } else {
          _tmpCharge = _cursor.getDouble(_cursorIndexOfCharge);
        }
        _result.setCharge(_tmpCharge);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpDetonateImage;
        if (_cursor.isNull(_cursorIndexOfDetonateImage)) {
          _tmpDetonateImage = null;
        } else {
          _tmpDetonateImage = _cursor.getString(_cursorIndexOfDetonateImage);
        }
        _result.setDetonateImage(_tmpDetonateImage);
        final Integer _tmpDirectoryId;
        if (_cursor.isNull(_cursorIndexOfDirectoryId)) {
          _tmpDirectoryId = null;
        } else {
          _tmpDirectoryId = _cursor.getInt(_cursorIndexOfDirectoryId);
        }
        _result.setDirectoryId(_tmpDirectoryId);
        final String _tmpHoleImage;
        if (_cursor.isNull(_cursorIndexOfHoleImage)) {
          _tmpHoleImage = null;
        } else {
          _tmpHoleImage = _cursor.getString(_cursorIndexOfHoleImage);
        }
        _result.setHoleImage(_tmpHoleImage);
        final int _tmpHolesCount;
        // Read without an isNull check, so a NULL holes_count comes back as 0. The same applies to
        // workers_number and rigs_number below.
        _tmpHolesCount = _cursor.getInt(_cursorIndexOfHolesCount);
        _result.setHolesCount(_tmpHolesCount);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpExcavationMethod1;
        if (_cursor.isNull(_cursorIndexOfExcavationMethod1)) {
          _tmpExcavationMethod1 = null;
        } else {
          _tmpExcavationMethod1 = _cursor.getString(_cursorIndexOfExcavationMethod1);
        }
        _result.setExcavationMethod1(_tmpExcavationMethod1);
        final String _tmpOutlineImage;
        if (_cursor.isNull(_cursorIndexOfOutlineImage)) {
          _tmpOutlineImage = null;
        } else {
          _tmpOutlineImage = _cursor.getString(_cursorIndexOfOutlineImage);
        }
        _result.setOutlineImage(_tmpOutlineImage);
        final String _tmpSectionImage;
        if (_cursor.isNull(_cursorIndexOfSectionImage)) {
          _tmpSectionImage = null;
        } else {
          _tmpSectionImage = _cursor.getString(_cursorIndexOfSectionImage);
        }
        _result.setSectionImage(_tmpSectionImage);
        final String _tmpTemplateDesc;
        if (_cursor.isNull(_cursorIndexOfTemplateDesc)) {
          _tmpTemplateDesc = null;
        } else {
          _tmpTemplateDesc = _cursor.getString(_cursorIndexOfTemplateDesc);
        }
        _result.setTemplateDesc(_tmpTemplateDesc);
        final String _tmpTrolleyType;
        if (_cursor.isNull(_cursorIndexOfTrolleyType)) {
          _tmpTrolleyType = null;
        } else {
          _tmpTrolleyType = _cursor.getString(_cursorIndexOfTrolleyType);
        }
        _result.setTrolleyType(_tmpTrolleyType);
        final int _tmpWorkersNumber;
        _tmpWorkersNumber = _cursor.getInt(_cursorIndexOfWorkersNumber);
        _result.setWorkersNumber(_tmpWorkersNumber);
        final int _tmpRigsNumber;
        _tmpRigsNumber = _cursor.getInt(_cursorIndexOfRigsNumber);
        _result.setRigsNumber(_tmpRigsNumber);
      } else {
        // No row matched, so callers receive null rather than an empty bean and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Record> getRecordList() {
    final String _sql = "SELECT `record`.`id` AS `id`, `record`.`record_id` AS `record_id`, `record`.`creator_name` AS `creator_name`, `record`.`creator_avatar` AS `creator_avatar`, `record`.`create_time` AS `create_time`, `record`.`org_id` AS `org_id`, `record`.`dir_id` AS `dir_id`, `record`.`plan_id` AS `plan_id`, `record`.`record_type` AS `record_type`, `record`.`value_str` AS `value_str`, `record`.`template_id` AS `template_id`, `record`.`record_local` AS `record_local`, `record`.`record_update` AS `record_update` FROM record";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(0);
        }
        _item.setId(_tmpId);
        final long _tmpRecordId;
        // record_id is a primitive read without an isNull check, so a NULL stored in it reads as
        // 0.
        _tmpRecordId = _cursor.getLong(1);
        _item.setRecordId(_tmpRecordId);
        final String _tmpCreatorName;
        if (_cursor.isNull(2)) {
          _tmpCreatorName = null;
        } else {
          _tmpCreatorName = _cursor.getString(2);
        }
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreatorAvatar;
        if (_cursor.isNull(3)) {
          _tmpCreatorAvatar = null;
        } else {
          _tmpCreatorAvatar = _cursor.getString(3);
        }
        _item.setCreatorAvatar(_tmpCreatorAvatar);
        final String _tmpCreateTime;
        if (_cursor.isNull(4)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(4);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Long _tmpOrgId;
        if (_cursor.isNull(5)) {
          _tmpOrgId = null;
        } else {
          _tmpOrgId = _cursor.getLong(5);
        }
        _item.setOrgId(_tmpOrgId);
        final Long _tmpDirId;
        if (_cursor.isNull(6)) {
          _tmpDirId = null;
        } else {
          _tmpDirId = _cursor.getLong(6);
        }
        _item.setDirId(_tmpDirId);
        final Long _tmpPlanId;
        if (_cursor.isNull(7)) {
          _tmpPlanId = null;
        } else {
          _tmpPlanId = _cursor.getLong(7);
        }
        _item.setPlanId(_tmpPlanId);
        final String _tmpRecordType;
        if (_cursor.isNull(8)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getString(8);
        }
        _item.setRecordType(_tmpRecordType);
        final String _tmpValueStr;
        if (_cursor.isNull(9)) {
          _tmpValueStr = null;
        } else {
          _tmpValueStr = _cursor.getString(9);
        }
        _item.setValueStr(_tmpValueStr);
        final Long _tmpTemplateId;
        if (_cursor.isNull(10)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getLong(10);
        }
        _item.setTemplateId(_tmpTemplateId);
        final int _tmpRecordLocal;
        // record_local and record_update are also primitives read directly. A NULL in either
        // becomes 0, which getLocalRecordList would not count as local.
        _tmpRecordLocal = _cursor.getInt(11);
        _item.setRecordLocal(_tmpRecordLocal);
        final int _tmpRecordUpdate;
        _tmpRecordUpdate = _cursor.getInt(12);
        _item.setRecordUpdate(_tmpRecordUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Record> getRecordList(Long planId) {
    final String _sql = "SELECT * FROM record WHERE plan_id =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (planId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, planId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by name once before the loop and reused for every row, because SELECT
      // * fixes no column positions.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
      final int _cursorIndexOfCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_name");
      final int _cursorIndexOfCreatorAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_avatar");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
      final int _cursorIndexOfDirId = CursorUtil.getColumnIndexOrThrow(_cursor, "dir_id");
      final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_id");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
      final int _cursorIndexOfValueStr = CursorUtil.getColumnIndexOrThrow(_cursor, "value_str");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfRecordLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "record_local");
      final int _cursorIndexOfRecordUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "record_update");
      // Presized from getCount as in the other list readers; a plan with no records yields an
      // empty list, never null.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final long _tmpRecordId;
        _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.setRecordId(_tmpRecordId);
        final String _tmpCreatorName;
        if (_cursor.isNull(_cursorIndexOfCreatorName)) {
          _tmpCreatorName = null;
        } else {
          _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        }
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreatorAvatar;
        if (_cursor.isNull(_cursorIndexOfCreatorAvatar)) {
          _tmpCreatorAvatar = null;
        } else {
          _tmpCreatorAvatar = _cursor.getString(_cursorIndexOfCreatorAvatar);
        }
        _item.setCreatorAvatar(_tmpCreatorAvatar);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Long _tmpOrgId;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _tmpOrgId = null;
        } else {
          _tmpOrgId = _cursor.getLong(_cursorIndexOfOrgId);
        }
        _item.setOrgId(_tmpOrgId);
        final Long _tmpDirId;
        if (_cursor.isNull(_cursorIndexOfDirId)) {
          _tmpDirId = null;
        } else {
          _tmpDirId = _cursor.getLong(_cursorIndexOfDirId);
        }
        _item.setDirId(_tmpDirId);
        final Long _tmpPlanId;
        if (_cursor.isNull(_cursorIndexOfPlanId)) {
          _tmpPlanId = null;
        } else {
          _tmpPlanId = _cursor.getLong(_cursorIndexOfPlanId);
        }
        _item.setPlanId(_tmpPlanId);
        final String _tmpRecordType;
        if (_cursor.isNull(_cursorIndexOfRecordType)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getString(_cursorIndexOfRecordType);
        }
        _item.setRecordType(_tmpRecordType);
        final String _tmpValueStr;
        if (_cursor.isNull(_cursorIndexOfValueStr)) {
          _tmpValueStr = null;
        } else {
          _tmpValueStr = _cursor.getString(_cursorIndexOfValueStr);
        }
        _item.setValueStr(_tmpValueStr);
        final Long _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        }
        _item.setTemplateId(_tmpTemplateId);
        final int _tmpRecordLocal;
        _tmpRecordLocal = _cursor.getInt(_cursorIndexOfRecordLocal);
        _item.setRecordLocal(_tmpRecordLocal);
        final int _tmpRecordUpdate;
        _tmpRecordUpdate = _cursor.getInt(_cursorIndexOfRecordUpdate);
        _item.setRecordUpdate(_tmpRecordUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Record> getLocalRecordList() {
    final String _sql = "SELECT `record`.`id` AS `id`, `record`.`record_id` AS `record_id`, `record`.`creator_name` AS `creator_name`, `record`.`creator_avatar` AS `creator_avatar`, `record`.`create_time` AS `create_time`, `record`.`org_id` AS `org_id`, `record`.`dir_id` AS `dir_id`, `record`.`plan_id` AS `plan_id`, `record`.`record_type` AS `record_type`, `record`.`value_str` AS `value_str`, `record`.`template_id` AS `template_id`, `record`.`record_local` AS `record_local`, `record`.`record_update` AS `record_update` FROM record WHERE record_local = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        final Long _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(0);
        }
        _item.setId(_tmpId);
        final long _tmpRecordId;
        _tmpRecordId = _cursor.getLong(1);
        _item.setRecordId(_tmpRecordId);
        final String _tmpCreatorName;
        if (_cursor.isNull(2)) {
          _tmpCreatorName = null;
        } else {
          _tmpCreatorName = _cursor.getString(2);
        }
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreatorAvatar;
        if (_cursor.isNull(3)) {
          _tmpCreatorAvatar = null;
        } else {
          _tmpCreatorAvatar = _cursor.getString(3);
        }
        _item.setCreatorAvatar(_tmpCreatorAvatar);
        final String _tmpCreateTime;
        if (_cursor.isNull(4)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(4);
        }
        _item.setCreateTime(_tmpCreateTime);
        final Long _tmpOrgId;
        if (_cursor.isNull(5)) {
          _tmpOrgId = null;
        } else {
          _tmpOrgId = _cursor.getLong(5);
        }
        _item.setOrgId(_tmpOrgId);
        final Long _tmpDirId;
        if (_cursor.isNull(6)) {
          _tmpDirId = null;
        } else {
          _tmpDirId = _cursor.getLong(6);
        }
        _item.setDirId(_tmpDirId);
        final Long _tmpPlanId;
        if (_cursor.isNull(7)) {
          _tmpPlanId = null;
        } else {
          _tmpPlanId = _cursor.getLong(7);
        }
        _item.setPlanId(_tmpPlanId);
        final String _tmpRecordType;
        if (_cursor.isNull(8)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getString(8);
        }
        _item.setRecordType(_tmpRecordType);
        final String _tmpValueStr;
        if (_cursor.isNull(9)) {
          _tmpValueStr = null;
        } else {
          _tmpValueStr = _cursor.getString(9);
        }
        _item.setValueStr(_tmpValueStr);
        final Long _tmpTemplateId;
        if (_cursor.isNull(10)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getLong(10);
        }
        _item.setTemplateId(_tmpTemplateId);
        final int _tmpRecordLocal;
        // These rows were selected with record_local = 1, so this value is 1 for every record in
        // the returned list.
        _tmpRecordLocal = _cursor.getInt(11);
        _item.setRecordLocal(_tmpRecordLocal);
        final int _tmpRecordUpdate;
        _tmpRecordUpdate = _cursor.getInt(12);
        _item.setRecordUpdate(_tmpRecordUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every field bound or read here is a String, a boxed number or a primitive. The
  // statement binds and cursor getters handle these directly, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
