/*
 * Room database implementation with a single MonitorData table. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops and checks the schema at version 2, then gets the
 * SQLite helper from the configuration's factory. onOpen stores the opened database and starts the
 * invalidation tracker, which watches only MonitorData. clearAllTables empties that table, and the
 * DAO is built lazily once per database instance.
 */
package com.bx.soraka.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SorakaRoomDatabase_Impl extends SorakaRoomDatabase {
  // Volatile so that the unlocked read in getMonitorDataDao sees a fully built DAO once another
  // thread has published it.
  private volatile MonitorDataDAO _monitorDataDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version. The first hash passed after the delegate must match the
    // identity hash that createAllTables writes, or RoomOpenHelper treats the stored schema as
    // different.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns, types and NOT NULL flags here must stay the same as the expected map in
        // validateMigration, or every migrated database fails that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MonitorData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventType` TEXT NOT NULL, `eventName` TEXT NOT NULL, `stepName` TEXT NOT NULL, `duration` REAL NOT NULL, `traceId` TEXT, `timestamp` INTEGER, `level` TEXT, `reason` TEXT, `content` TEXT, `ext` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that RoomOpenHelper reads back on later opens to compare
        // schemas.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"119fe8799f13ecd859349c4e8f74d4bc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table stays and is rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `MonitorData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so it is checked before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigned before the tracker and the user callbacks run, so both see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, type affinity, not-null flag and primary key position. Here
        // id is key position 1 and every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsMonitorData = new HashMap<String, TableInfo.Column>(11);
        _columnsMonitorData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMonitorData.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0));
        _columnsMonitorData.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0));
        _columnsMonitorData.put("stepName", new TableInfo.Column("stepName", "TEXT", true, 0));
        _columnsMonitorData.put("duration", new TableInfo.Column("duration", "REAL", true, 0));
        _columnsMonitorData.put("traceId", new TableInfo.Column("traceId", "TEXT", false, 0));
        _columnsMonitorData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsMonitorData.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsMonitorData.put("reason", new TableInfo.Column("reason", "TEXT", false, 0));
        _columnsMonitorData.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsMonitorData.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMonitorData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMonitorData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMonitorData = new TableInfo("MonitorData", _columnsMonitorData, _foreignKeysMonitorData, _indicesMonitorData);
        final TableInfo _existingMonitorData = TableInfo.read(_db, "MonitorData");
        // Any difference in columns, nullability, keys or indices throws here, which stops the
        // database from opening after a migration.
        if (! _infoMonitorData.equals(_existingMonitorData)) {
          throw new IllegalStateException("Migration didn't properly handle MonitorData(com.bx.soraka.storage.MonitorData).\n"
                  + " Expected:\n" + _infoMonitorData + "\n"
                  + " Found:\n" + _existingMonitorData);
        }
      }
    }, "119fe8799f13ecd859349c4e8f74d4bc", "4e69ec9993b51812091d7f90b31d1050");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "MonitorData");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MonitorData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it also runs after a failed delete. The checkpoint flushes the WAL
      // first, and VACUUM is skipped while any transaction is still open, since SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MonitorDataDAO getMonitorDataDao() {
    // Double-checked locking: the fast path returns without locking, and the recheck inside the
    // lock stops two threads from each creating a DAO.
    if (_monitorDataDAO != null) {
      return _monitorDataDAO;
    } else {
      synchronized(this) {
        if(_monitorDataDAO == null) {
          _monitorDataDAO = new MonitorDataDAO_Impl(this);
        }
        return _monitorDataDAO;
      }
    }
  }
}
