/*
 * Supplies Room with the concrete PmpDataBase: how to create, drop and check the six cache tables,
 * which tables to watch for changes, how to empty them, and the two DAO objects. createOpenHelper
 * wraps a RoomOpenHelper around the delegate. On first open, createAllTables runs, and the
 * identity hash in room_master_table is checked when the file is opened. onValidateSchema is what
 * RoomOpenHelper uses to compare an existing file's tables with the expected lists, and onOpen
 * hands the database to the invalidation tracker. The column lists in createAllTables and
 * onValidateSchema must match each other, and the DAO implementations read and write these same
 * column names.
 */
package com.calroria.blast.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calroria.blast.room.dao.HomeDao;
import com.calroria.blast.room.dao.HomeDao_Impl;
import com.calroria.blast.room.dao.PlanDao;
import com.calroria.blast.room.dao.PlanDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Written by hand in the shape room-compiler 2.5 generates for PmpDataBase (the build runs no
// annotation processor). Room.databaseBuilder finds this class by its name. The tables hold the
// columns PlanDao_Impl and HomeDao_Impl read and write; a change here needs a new version.
@SuppressWarnings({"unchecked", "deprecation"})
public final class PmpDataBase_Impl extends PmpDataBase {
  // Each DAO is built on first request and then cached; volatile lets the unlocked read in planDao
  // and homeDao see a fully set reference.
  private volatile PlanDao _planDao;

  private volatile HomeDao _homeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, which SQLite records for the file; raising it makes
    // Room look for a migration on the next open. The two hash strings after the delegate are the
    // identity and legacy hashes that RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // plan and org_plan share the same seven columns, matching PlanBean and OrgPlanBean;
        // creator_time holds createTime.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `plan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `excavation_method1` TEXT, `type` TEXT, `image` TEXT, `creator_name` TEXT, `creator_time` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `org_plan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `excavation_method1` TEXT, `type` TEXT, `image` TEXT, `creator_name` TEXT, `creator_time` TEXT)");
        // The NOT NULL columns here (holes_count, name, workers_number, rigs_number) must be
        // mirrored by notNull true in onValidateSchema, or a validated file fails with an
        // Expected/Found message.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `plan_template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `plan_id` INTEGER, `charge` REAL, `create_time` TEXT, `detonate_image` TEXT, `directory_id` INTEGER, `hole_image` TEXT, `holes_count` INTEGER NOT NULL, `name` TEXT NOT NULL, `excavation_method1` TEXT, `outline_image` TEXT, `section_image` TEXT, `template_desc` TEXT, `trolley_type` TEXT, `workers_number` INTEGER NOT NULL, `rigs_number` INTEGER NOT NULL)");
        // record_id, record_local and record_update are NOT NULL, so an insert that leaves any of
        // them null fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `record_id` INTEGER NOT NULL, `creator_name` TEXT, `creator_avatar` TEXT, `create_time` TEXT, `org_id` INTEGER, `dir_id` INTEGER, `plan_id` INTEGER, `record_type` TEXT, `value_str` TEXT, `template_id` INTEGER, `record_local` INTEGER NOT NULL, `record_update` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `directory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `create_time` TEXT, `start_mileage` TEXT, `end_mileage` TEXT, `current_mileage` TEXT, `workers_number` INTEGER NOT NULL, `rigs_number` INTEGER NOT NULL)");
        // Matches the five columns of LatelyPlanBean.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lately_plan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `directory_name` TEXT, `creator_name` TEXT, `create_time` TEXT)");
        // Room's own table holding the schema identity hash; INSERT OR REPLACE on the fixed id
        // keeps it at a single row instead of adding duplicates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed to the RoomOpenHelper below; changing
        // one without the other makes the identity check fail on the next open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0c7e818d290401e34a4f9887642876f8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables; room_master_table stays, and createAllTables rewrites
        // its row.
        _db.execSQL("DROP TABLE IF EXISTS `plan`");
        _db.execSQL("DROP TABLE IF EXISTS `org_plan`");
        _db.execSQL("DROP TABLE IF EXISTS `plan_template`");
        _db.execSQL("DROP TABLE IF EXISTS `record`");
        _db.execSQL("DROP TABLE IF EXISTS `directory`");
        _db.execSQL("DROP TABLE IF EXISTS `lately_plan`");
      }

      // No extra work on creation; the tables already exist from createAllTables by the time this
      // runs.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open database for RoomDatabase and starts change tracking on it; without the
        // tracker call, observers of these tables would not be notified.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      // No work before or after migrating; at version 1 there is no migration step to wrap.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table block builds the expected columns (name, SQL type, not-null flag, primary-key
        // position, default, origin) and compares them with the live table. The map capacity is
        // the column count, 7 here.
        final HashMap<String, TableInfo.Column> _columnsPlan = new HashMap<String, TableInfo.Column>(7);
        // id is nullable with primary-key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT
        // without NOT NULL; every other column has position 0, meaning it is not part of the key.
        _columnsPlan.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("excavation_method1", new TableInfo.Column("excavation_method1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("creator_name", new TableInfo.Column("creator_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlan.put("creator_time", new TableInfo.Column("creator_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so both expected sets are empty; a CREATE INDEX
        // on plan would make the found layout differ.
        final TableInfo _infoPlan = new TableInfo("plan", _columnsPlan,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read takes the table's current columns, foreign keys and indices from the
        // file; a table that is absent yields an empty layout that cannot match.
        final TableInfo _existingPlan = TableInfo.read(_db, "plan");
        // Worked case: if createAllTables gained a column x on plan but this map did not,
        // TableInfo.read would report eight columns against seven. equals would return false, and
        // validation would fail with plan's expected and found layouts in the message.
        if (!_infoPlan.equals(_existingPlan)) {
          return new RoomOpenHelper.ValidationResult(false, "plan(com.calroria.blast.bean.PlanBean).\n"
              + " Expected:\n" + _infoPlan + "\n Found:\n" + _existingPlan);
        }
        final HashMap<String, TableInfo.Column> _columnsOrgPlan = new HashMap<String, TableInfo.Column>(7);
        _columnsOrgPlan.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgPlan.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgPlan.put("excavation_method1", new TableInfo.Column("excavation_method1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgPlan.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgPlan.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgPlan.put("creator_name", new TableInfo.Column("creator_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgPlan.put("creator_time", new TableInfo.Column("creator_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoOrgPlan = new TableInfo("org_plan", _columnsOrgPlan,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingOrgPlan = TableInfo.read(_db, "org_plan");
        if (!_infoOrgPlan.equals(_existingOrgPlan)) {
          return new RoomOpenHelper.ValidationResult(false, "org_plan(com.calroria.blast.bean.OrgPlanBean).\n"
              + " Expected:\n" + _infoOrgPlan + "\n Found:\n" + _existingOrgPlan);
        }
        // plan_template has sixteen columns; four of them are not-null, the same four marked NOT
        // NULL in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsPlanTemplate = new HashMap<String, TableInfo.Column>(16);
        _columnsPlanTemplate.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("charge", new TableInfo.Column("charge", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("detonate_image", new TableInfo.Column("detonate_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("directory_id", new TableInfo.Column("directory_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("hole_image", new TableInfo.Column("hole_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("holes_count", new TableInfo.Column("holes_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("excavation_method1", new TableInfo.Column("excavation_method1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("outline_image", new TableInfo.Column("outline_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("section_image", new TableInfo.Column("section_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("template_desc", new TableInfo.Column("template_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("trolley_type", new TableInfo.Column("trolley_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("workers_number", new TableInfo.Column("workers_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlanTemplate.put("rigs_number", new TableInfo.Column("rigs_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPlanTemplate = new TableInfo("plan_template", _columnsPlanTemplate,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPlanTemplate = TableInfo.read(_db, "plan_template");
        if (!_infoPlanTemplate.equals(_existingPlanTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "plan_template(com.calroria.blast.bean.PlanTemplateBean).\n"
              + " Expected:\n" + _infoPlanTemplate + "\n Found:\n" + _existingPlanTemplate);
        }
        // record has thirteen columns, of which record_id, record_local and record_update are
        // not-null.
        final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(13);
        _columnsRecord.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("record_id", new TableInfo.Column("record_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("creator_name", new TableInfo.Column("creator_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("creator_avatar", new TableInfo.Column("creator_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("org_id", new TableInfo.Column("org_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("dir_id", new TableInfo.Column("dir_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("record_type", new TableInfo.Column("record_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("value_str", new TableInfo.Column("value_str", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("template_id", new TableInfo.Column("template_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("record_local", new TableInfo.Column("record_local", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecord.put("record_update", new TableInfo.Column("record_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoRecord = new TableInfo("record", _columnsRecord,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingRecord = TableInfo.read(_db, "record");
        if (!_infoRecord.equals(_existingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "record(com.calroria.blast.bean.Record).\n"
              + " Expected:\n" + _infoRecord + "\n Found:\n" + _existingRecord);
        }
        // directory has eight columns; workers_number and rigs_number are not-null.
        final HashMap<String, TableInfo.Column> _columnsDirectory = new HashMap<String, TableInfo.Column>(8);
        _columnsDirectory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDirectory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDirectory.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDirectory.put("start_mileage", new TableInfo.Column("start_mileage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDirectory.put("end_mileage", new TableInfo.Column("end_mileage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDirectory.put("current_mileage", new TableInfo.Column("current_mileage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDirectory.put("workers_number", new TableInfo.Column("workers_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDirectory.put("rigs_number", new TableInfo.Column("rigs_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoDirectory = new TableInfo("directory", _columnsDirectory,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingDirectory = TableInfo.read(_db, "directory");
        if (!_infoDirectory.equals(_existingDirectory)) {
          return new RoomOpenHelper.ValidationResult(false, "directory(com.calroria.blast.bean.DirectoryBean).\n"
              + " Expected:\n" + _infoDirectory + "\n Found:\n" + _existingDirectory);
        }
        // lately_plan has five columns, all nullable, with id as the key.
        final HashMap<String, TableInfo.Column> _columnsLatelyPlan = new HashMap<String, TableInfo.Column>(5);
        _columnsLatelyPlan.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatelyPlan.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatelyPlan.put("directory_name", new TableInfo.Column("directory_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatelyPlan.put("creator_name", new TableInfo.Column("creator_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatelyPlan.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoLatelyPlan = new TableInfo("lately_plan", _columnsLatelyPlan,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingLatelyPlan = TableInfo.read(_db, "lately_plan");
        if (!_infoLatelyPlan.equals(_existingLatelyPlan)) {
          return new RoomOpenHelper.ValidationResult(false, "lately_plan(com.calroria.blast.bean.LatelyPlanBean).\n"
              + " Expected:\n" + _infoLatelyPlan + "\n Found:\n" + _existingLatelyPlan);
        }
        // Reached only when all six tables compare equal; the first mismatch returns early, so a
        // failure message never covers more than one table.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0c7e818d290401e34a4f9887642876f8", "0c7e818d290401e34a4f9887642876f8");
    // The file name comes from configuration.name, which is pmp.db from PmpDataBase.getInstance;
    // the factory in the configuration builds the SQLite helper around the open callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty; the six names let Room
    // observers re-run queries when any of these tables change.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "plan", "org_plan", "plan_template", "record", "directory", "lately_plan");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes run in one transaction, so either every table is emptied or, on a failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `plan`");
      _db.execSQL("DELETE FROM `org_plan`");
      _db.execSQL("DELETE FROM `plan_template`");
      _db.execSQL("DELETE FROM `record`");
      _db.execSQL("DELETE FROM `directory`");
      _db.execSQL("DELETE FROM `lately_plan`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint moves write-ahead-log pages into the main file before VACUUM rebuilds
      // it to give back the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If a caller had an outer transaction open,
      // endTransaction closed only the inner one, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlanDao.class, PlanDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HomeDao.class, HomeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PlanDao planDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock keeps two racing threads from building two PlanDao_Impl objects.
    if (_planDao != null) {
      return _planDao;
    } else {
      synchronized (this) {
        if (_planDao == null) {
          _planDao = new PlanDao_Impl(this);
        }
        return _planDao;
      }
    }
  }

  @Override
  public HomeDao homeDao() {
    // Same lazy, create-once pattern as planDao, here for HomeDao_Impl.
    if (_homeDao != null) {
      return _homeDao;
    } else {
      synchronized (this) {
        if (_homeDao == null) {
          _homeDao = new HomeDao_Impl(this);
        }
        return _homeDao;
      }
    }
  }
}
