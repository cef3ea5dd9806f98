/*
 * Concrete Room database. It builds the open helper whose delegate creates, drops, opens and
 * validates the version 3 schema. It also registers both tables for change tracking, clears them
 * in one transaction and lazily creates the DAO. Room's open helper calls createAllTables for a
 * new file, runs migrations and then onValidateSchema on upgrade, and calls onOpen on every open.
 * The identity hash stored in room_master_table is compared on open to detect a schema mismatch.
 * Callbacks registered on the builder are forwarded on create, open and destructive migration.
 */
package com.mivomex.common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class XXQDatabase_Impl extends XXQDatabase {
  /**
   * Volatile so a DAO published by one thread is seen fully built by other threads.
   */
  private volatile XxqDao xxqDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 must equal the last migration target, so that a file upgraded through both
    // migrations is accepted.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These statements must stay in step with the entity classes and with the expected columns
        // checked in onValidateSchema below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeywordInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_KeywordInfo_first_name` ON `KeywordInfo` (`first_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalFunInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `funContent` TEXT, `funTopicId` INTEGER, `location` TEXT, `imageList` TEXT, `videoPath` TEXT, `funType` TEXT, `voiceParams` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_LocalFunInfo_funType` ON `LocalFunInfo` (`funType`)");
        // room_master_table keeps the schema identity hash in a fixed row; it is read back on open
        // to confirm that the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '737e13a2db18874288c875818633b262')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both tables, then calls onDestructiveMigration on every callback when there are any.
        _db.execSQL("DROP TABLE IF EXISTS `KeywordInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalFunInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called after the tables are created for a new file, so the callbacks see the full
        // schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the invalidation tracker is initialized, because the
        // tracker works on this database.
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
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected KeywordInfo shape (columns, foreign keys, indices) and compares it
        // with what TableInfo.read finds in the file; any difference fails the open and reports
        // both descriptions.
        final HashMap<String, TableInfo.Column> _columnsKeywordInfo = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, type, not-null, primary-key position, default and origin.
        // Here id is INTEGER, not null and primary-key position 1, while first_name is nullable
        // with position 0.
        _columnsKeywordInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeywordInfo.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeywordInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeywordInfo = new HashSet<TableInfo.Index>(1);
        _indicesKeywordInfo.add(new TableInfo.Index("index_KeywordInfo_first_name", true, Arrays.asList("first_name")));
        final TableInfo _infoKeywordInfo = new TableInfo("KeywordInfo", _columnsKeywordInfo, _foreignKeysKeywordInfo, _indicesKeywordInfo);
        final TableInfo _existingKeywordInfo = TableInfo.read(_db, "KeywordInfo");
        if (! _infoKeywordInfo.equals(_existingKeywordInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "KeywordInfo(com.mivomex.common.database.KeywordInfo).\n"
                  + " Expected:\n" + _infoKeywordInfo + "\n"
                  + " Found:\n" + _existingKeywordInfo);
        }
        // The same check for LocalFunInfo's nine columns. A file migrated from version 2 passes
        // only because MIGRATION_2_3 added voiceParams as nullable TEXT with no default.
        final HashMap<String, TableInfo.Column> _columnsLocalFunInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsLocalFunInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("funContent", new TableInfo.Column("funContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("funTopicId", new TableInfo.Column("funTopicId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("imageList", new TableInfo.Column("imageList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("funType", new TableInfo.Column("funType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalFunInfo.put("voiceParams", new TableInfo.Column("voiceParams", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalFunInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalFunInfo = new HashSet<TableInfo.Index>(1);
        _indicesLocalFunInfo.add(new TableInfo.Index("index_LocalFunInfo_funType", true, Arrays.asList("funType")));
        final TableInfo _infoLocalFunInfo = new TableInfo("LocalFunInfo", _columnsLocalFunInfo, _foreignKeysLocalFunInfo, _indicesLocalFunInfo);
        final TableInfo _existingLocalFunInfo = TableInfo.read(_db, "LocalFunInfo");
        if (! _infoLocalFunInfo.equals(_existingLocalFunInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalFunInfo(com.mivomex.common.database.LocalFunInfo).\n"
                  + " Expected:\n" + _infoLocalFunInfo + "\n"
                  + " Found:\n" + _existingLocalFunInfo);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "737e13a2db18874288c875818633b262", "0d4ae6f6ab3088afa6778dc74a22f963");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory from the builder configuration supplies the SQLite implementation that is
    // actually opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the two entity tables are observed; changes to
    // them make the DAO's Flowable query emit again.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "KeywordInfo","LocalFunInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `KeywordInfo`");
      _db.execSQL("DELETE FROM `LocalFunInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full checkpoint moves the write-ahead log into the main file
      // before the optional VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so an outer transaction still open on this
      // connection skips it.
      if (!_db.inTransaction()) {
        // Skipped inside a transaction.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public XxqDao getXxqDao() {
    // Double-checked locking: the fast path skips the lock once the field is set, and the check
    // inside the lock gives one DAO even when two threads race.
    if (xxqDao != null) {
      return xxqDao;
    } else {
      synchronized(this) {
        if(xxqDao == null) {
          xxqDao = new XxqDao_Impl(this);
        }
        return xxqDao;
      }
    }
  }
}
