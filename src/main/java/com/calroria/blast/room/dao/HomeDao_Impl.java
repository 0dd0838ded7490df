/*
 * Implements HomeDao on one RoomDatabase. The constructor builds two insertion adapters and two
 * shared delete statements once, and every call on the instance reuses them. Inserts turn
 * DirectoryBean and LatelyPlanBean objects into INSERT OR REPLACE rows. Reads map each cursor row
 * into a new bean. Each write checks it is not inside a suspending transaction and wraps its
 * statement in beginTransaction and endTransaction. It marks success only after the statement has
 * run, so a thrown exception leaves nothing committed. Reads take no explicit transaction and free
 * their cursor and pooled query in finally.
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

import com.calroria.blast.bean.DirectoryBean;
import com.calroria.blast.bean.LatelyPlanBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Written by hand in the shape room-compiler generates (see PlanDao_Impl); the tables are created
// in PmpDataBase_Impl.
@SuppressWarnings({"unchecked", "deprecation"})
public final class HomeDao_Impl implements HomeDao {
  // Every adapter and statement below is bound to this database, and all transactions go through
  // it.
  private final RoomDatabase __db;

  // Room's EntityInsertionAdapter.insert(list) binds and executes one compiled statement per
  // element.
  private final EntityInsertionAdapter<DirectoryBean> __insertionAdapterOfDirectoryBean;

  private final EntityInsertionAdapter<LatelyPlanBean> __insertionAdapterOfLatelyPlanBean;

  private final SharedSQLiteStatement __preparedStmtOfDelAllDirectory;

  private final SharedSQLiteStatement __preparedStmtOfDelAllPlan;

  public HomeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDirectoryBean = new EntityInsertionAdapter<DirectoryBean>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match bind indices 1 to 8 below, or values land in the wrong
        // columns. OR REPLACE makes SQLite delete any row that conflicts on a unique or primary
        // key before inserting the new one.
        return "INSERT OR REPLACE INTO `directory` (`id`,`name`,`create_time`,`start_mileage`,`end_mileage`,`current_mileage`,`workers_number`,`rigs_number`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DirectoryBean value) {
        // Each boxed or String field gets an explicit NULL branch, because bindLong cannot take a
        // null Long and bindString rejects null.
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
        if (value.getCreateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateTime());
        }
        if (value.getStartMileage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStartMileage());
        }
        if (value.getEndMileage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndMileage());
        }
        if (value.getCurrentMileage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrentMileage());
        }
        // These two have no null branch, so this adapter always writes a number into
        // workers_number and rigs_number.
        stmt.bindLong(7, value.getWorkersNumber());
        stmt.bindLong(8, value.getRigsNumber());
      }
    };
    this.__insertionAdapterOfLatelyPlanBean = new EntityInsertionAdapter<LatelyPlanBean>(__db) {
      @Override
      public String createQuery() {
        // This is the same pattern with five columns, and the bind indices 1 to 5 follow this
        // column list.
        return "INSERT OR REPLACE INTO `lately_plan` (`id`,`name`,`directory_name`,`creator_name`,`create_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LatelyPlanBean value) {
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
        if (value.getDirectoryName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDirectoryName());
        }
        if (value.getCreatorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatorName());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateTime());
        }
      }
    };
    // SharedSQLiteStatement compiles the DELETE once and lends it out through acquire and release.
    // The statement has no arguments, so nothing is bound.
    this.__preparedStmtOfDelAllDirectory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM directory";
        return _query;
      }
    };
    this.__preparedStmtOfDelAllPlan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lately_plan";
        return _query;
      }
    };
  }

  @Override
  public void insertAllDirectory(List<DirectoryBean> directory) {
    // This is Room's guard against running this blocking write inside a suspending coroutine
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction, so either every row is written or, on an exception,
    // endTransaction runs without setTransactionSuccessful and all rows roll back. An empty list
    // just opens and commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDirectoryBean.insert(directory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllPlan(List<LatelyPlanBean> plan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLatelyPlanBean.insert(plan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delAllDirectory() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAllDirectory.acquire();
    __db.beginTransaction();
    try {
      // The result is the number of rows the DELETE removed, for example 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAllDirectory.release(_stmt);
    }
  }

  @Override
  public int delAllPlan() {
    // These are the same steps as delAllDirectory, run against lately_plan with its own shared
    // statement.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAllPlan.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAllPlan.release(_stmt);
    }
  }

  @Override
  public List<DirectoryBean> getDirectory() {
    final String _sql = "SELECT * FROM directory";
    // The second argument 0 means the query has no bind arguments. The query object is pooled and
    // handed back by release() in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false and null means the cursor is used directly, not copied, and the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, so a schema mismatch fails here rather than per row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfStartMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "start_mileage");
      final int _cursorIndexOfEndMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "end_mileage");
      final int _cursorIndexOfCurrentMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_mileage");
      final int _cursorIndexOfWorkersNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "workers_number");
      final int _cursorIndexOfRigsNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "rigs_number");
      // The list is sized from getCount, and an empty table gives an empty list rather than null.
      final List<DirectoryBean> _result = new ArrayList<DirectoryBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DirectoryBean _item;
        _item = new DirectoryBean();
        final Long _tmpId;
        // The isNull check keeps a NULL id as a null Long instead of the number getLong would
        // produce.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpStartMileage;
        if (_cursor.isNull(_cursorIndexOfStartMileage)) {
          _tmpStartMileage = null;
        } else {
          _tmpStartMileage = _cursor.getString(_cursorIndexOfStartMileage);
        }
        _item.setStartMileage(_tmpStartMileage);
        final String _tmpEndMileage;
        if (_cursor.isNull(_cursorIndexOfEndMileage)) {
          _tmpEndMileage = null;
        } else {
          _tmpEndMileage = _cursor.getString(_cursorIndexOfEndMileage);
        }
        _item.setEndMileage(_tmpEndMileage);
        final String _tmpCurrentMileage;
        if (_cursor.isNull(_cursorIndexOfCurrentMileage)) {
          _tmpCurrentMileage = null;
        } else {
          _tmpCurrentMileage = _cursor.getString(_cursorIndexOfCurrentMileage);
        }
        _item.setCurrentMileage(_tmpCurrentMileage);
        final int _tmpWorkersNumber;
        // Unlike the columns above, workers_number and rigs_number are read with no isNull branch,
        // so the bean always receives a primitive int.
        _tmpWorkersNumber = _cursor.getInt(_cursorIndexOfWorkersNumber);
        _item.setWorkersNumber(_tmpWorkersNumber);
        final int _tmpRigsNumber;
        _tmpRigsNumber = _cursor.getInt(_cursorIndexOfRigsNumber);
        _item.setRigsNumber(_tmpRigsNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query released second, and both happen on the
      // exception path too.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LatelyPlanBean> getPlan() {
    // These are the same steps as getDirectory for lately_plan's five columns, and all of them are
    // nullable Long or String.
    final String _sql = "SELECT * FROM lately_plan";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDirectoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "directory_name");
      final int _cursorIndexOfCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "creator_name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final List<LatelyPlanBean> _result = new ArrayList<LatelyPlanBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LatelyPlanBean _item;
        _item = new LatelyPlanBean();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDirectoryName;
        if (_cursor.isNull(_cursorIndexOfDirectoryName)) {
          _tmpDirectoryName = null;
        } else {
          _tmpDirectoryName = _cursor.getString(_cursorIndexOfDirectoryName);
        }
        _item.setDirectoryName(_tmpDirectoryName);
        final String _tmpCreatorName;
        if (_cursor.isNull(_cursorIndexOfCreatorName)) {
          _tmpCreatorName = null;
        } else {
          _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        }
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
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

  // No type converters are needed because every column here is read and written as Long, String or
  // int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
