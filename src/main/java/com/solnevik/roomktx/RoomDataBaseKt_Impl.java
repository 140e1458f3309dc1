/*
 * Room database implementation over three tables: user video permissions and two search-history
 * tables. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates the
 * schema at version 1. createInvalidationTracker lists the same three tables so observers are told
 * of writes to them. Each DAO getter lazily builds one DAO per database instance, using
 * double-checked locking over a volatile field. clearAllTables empties all three tables in one
 * transaction and then compacts the file.
 */
package com.solnevik.roomktx;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solnevik.roomktx.daos.SearchHistoryDao;
import com.solnevik.roomktx.daos.SearchHistoryDao_Impl;
import com.solnevik.roomktx.daos.TemplateHistoryDao;
import com.solnevik.roomktx.daos.TemplateHistoryDao_Impl;
import com.solnevik.roomktx.daos.UserVideoPermissionDao;
import com.solnevik.roomktx.daos.UserVideoPermissionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RoomDataBaseKt_Impl extends RoomDataBaseKt {
  /**
   * Volatile so that a thread reading a non-null DAO outside the lock also sees the fully
   * constructed object.
   */
  private volatile UserVideoPermissionDao _userVideoPermissionDao;

  private volatile TemplateHistoryDao _templateHistoryDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  @Override
  public void clearAllTables() {
    // Deleting every row blocks, so this must not run on the main thread; the check fails there
    // before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction: either every table is emptied, or, if a statement
      // throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_video_permission`");
      _db.execSQL("DELETE FROM `templatehistory`");
      _db.execSQL("DELETE FROM `searchtemplatehistory`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended first because VACUUM cannot run inside a transaction. For the
      // same reason, VACUUM is skipped if an outer transaction is still open after this one ends.
      super.endTransaction();
      // A full checkpoint moves the write-ahead log back into the main file before VACUUM rebuilds
      // it to reclaim freed pages. The cursor is closed at once because no rows are needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The table names passed
    // here must match the tables created below, or writes to a missing name would never notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_video_permission","templatehistory","searchtemplatehistory");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash after the delegate is the same one createAllTables stores in
    // room_master_table, and RoomOpenHelper compares the stored value with it on open. The second
    // is the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // pId is a text key supplied by the caller rather than generated, so inserting a row with
        // an existing pId collides with that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_video_permission` (`pId` TEXT NOT NULL, `userId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`pId`))");
        // Every column except pid may be NULL here, unlike searchtemplatehistory below. With
        // AUTOINCREMENT, SQLite assigns pid and never reuses a value, even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templatehistory` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT, `searchName` TEXT, `date` INTEGER, `ext1` TEXT, `ext2` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchtemplatehistory` (`pId` INTEGER PRIMARY KEY AUTOINCREMENT, `searchName` TEXT NOT NULL, `date` INTEGER NOT NULL, `ext1` TEXT NOT NULL, `ext2` TEXT NOT NULL)");
        // room_master_table keeps a single row under the fixed id 42, which Room reads on later
        // opens to compare the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8fc9e56d57ea29055063f2ea8798d042')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Tables are dropped when Room falls back to destructive migration. Registered callbacks
        // are notified afterwards, so they run against the now-empty schema.
        _db.execSQL("DROP TABLE IF EXISTS `user_video_permission`");
        _db.execSQL("DROP TABLE IF EXISTS `templatehistory`");
        _db.execSQL("DROP TABLE IF EXISTS `searchtemplatehistory`");
        // The callback list may be null when none were registered, hence the guard here and in the
        // two methods below.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database on the base class and initialises the invalidation tracker on
        // it before callbacks run, so callbacks see a fully prepared database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room removes its FTS sync triggers before a migration so that they cannot fire against
        // tables the migration changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after a migration, since this schema keeps no FTS or view state.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table's expected shape is rebuilt here and compared with what TableInfo.read finds
        // in the file. The first mismatch returns an invalid result whose message shows both
        // shapes, and Room then refuses to open the database rather than use the wrong schema.
        final HashMap<String, TableInfo.Column> _columnsUserVideoPermission = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, type, not-null flag and primary-key position, where 1 is the
        // first key column and 0 a non-key column. No default values are declared.
        _columnsUserVideoPermission.put("pId", new TableInfo.Column("pId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVideoPermission.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVideoPermission.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVideoPermission.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserVideoPermission = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserVideoPermission = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserVideoPermission = new TableInfo("user_video_permission", _columnsUserVideoPermission, _foreignKeysUserVideoPermission, _indicesUserVideoPermission);
        final TableInfo _existingUserVideoPermission = TableInfo.read(_db, "user_video_permission");
        if (! _infoUserVideoPermission.equals(_existingUserVideoPermission)) {
          return new RoomOpenHelper.ValidationResult(false, "user_video_permission(com.solnevik.roomktx.tables.UserVideoPermissionEntity).\n"
                  + " Expected:\n" + _infoUserVideoPermission + "\n"
                  + " Found:\n" + _existingUserVideoPermission);
        }
        final HashMap<String, TableInfo.Column> _columnsTemplatehistory = new HashMap<String, TableInfo.Column>(5);
        // pid is not flagged not-null even though it is the key, because its CREATE statement
        // gives it no NOT NULL and this comparison must match the table as created.
        _columnsTemplatehistory.put("pid", new TableInfo.Column("pid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatehistory.put("searchName", new TableInfo.Column("searchName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatehistory.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatehistory.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatehistory.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplatehistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplatehistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplatehistory = new TableInfo("templatehistory", _columnsTemplatehistory, _foreignKeysTemplatehistory, _indicesTemplatehistory);
        final TableInfo _existingTemplatehistory = TableInfo.read(_db, "templatehistory");
        if (! _infoTemplatehistory.equals(_existingTemplatehistory)) {
          return new RoomOpenHelper.ValidationResult(false, "templatehistory(com.solnevik.roomktx.tables.TemplateHistoryEntity).\n"
                  + " Expected:\n" + _infoTemplatehistory + "\n"
                  + " Found:\n" + _existingTemplatehistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchtemplatehistory = new HashMap<String, TableInfo.Column>(5);
        _columnsSearchtemplatehistory.put("pId", new TableInfo.Column("pId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike templatehistory, every column here is NOT NULL, matching this table's CREATE
        // statement.
        _columnsSearchtemplatehistory.put("searchName", new TableInfo.Column("searchName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchtemplatehistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchtemplatehistory.put("ext1", new TableInfo.Column("ext1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchtemplatehistory.put("ext2", new TableInfo.Column("ext2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchtemplatehistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchtemplatehistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchtemplatehistory = new TableInfo("searchtemplatehistory", _columnsSearchtemplatehistory, _foreignKeysSearchtemplatehistory, _indicesSearchtemplatehistory);
        final TableInfo _existingSearchtemplatehistory = TableInfo.read(_db, "searchtemplatehistory");
        if (! _infoSearchtemplatehistory.equals(_existingSearchtemplatehistory)) {
          return new RoomOpenHelper.ValidationResult(false, "searchtemplatehistory(com.solnevik.roomktx.tables.SearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchtemplatehistory + "\n"
                  + " Found:\n" + _existingSearchtemplatehistory);
        }
        // All three tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8fc9e56d57ea29055063f2ea8798d042", "ea2cf48da10342b70381163133c28a22");
    // The helper is built from Room's configuration with the callback above. The factory chosen in
    // the builder therefore opens the named file and drives the delegate's create, migrate and
    // open steps.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public SearchHistoryDao getSearchDao() {
    // Fast path with no locking once the DAO exists. Otherwise the null check is repeated inside
    // the lock, so two threads racing here still create only one instance.
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public TemplateHistoryDao getTemplateHistoryDao() {
    // Same double-checked lazy creation as getSearchDao, locking on this database instance.
    if (_templateHistoryDao != null) {
      return _templateHistoryDao;
    } else {
      synchronized(this) {
        if(_templateHistoryDao == null) {
          _templateHistoryDao = new TemplateHistoryDao_Impl(this);
        }
        return _templateHistoryDao;
      }
    }
  }

  @Override
  public UserVideoPermissionDao getUserVideoPermissionDao() {
    // Same double-checked lazy creation, sharing the lock with the other two getters, so only one
    // DAO is built at a time.
    if (_userVideoPermissionDao != null) {
      return _userVideoPermissionDao;
    } else {
      synchronized(this) {
        if(_userVideoPermissionDao == null) {
          _userVideoPermissionDao = new UserVideoPermissionDao_Impl(this);
        }
        return _userVideoPermissionDao;
      }
    }
  }
}
