/*
 * Room database implementation for schema version 2. The open helper's delegate creates, drops and
 * validates the analytics table, and forwards create and open events to any registered callbacks.
 * RoomOpenHelper compares the identity hash stored in room_master_table with the expected hash
 * passed alongside the delegate. The DAO is created on first request and reused afterwards.
 */
package com.velvatra.yppanalytic.sdk.cache.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AnalyticDataBase_Impl extends AnalyticDataBase {
    /**
     * Volatile so the unsynchronized fast path in getAnalyticDao sees a fully built DAO.
     */
    private volatile AnalyticDao analyticDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        AppMethodBeat.i(32697);
        // The delegate's version 2 must match the migration target, otherwise opening fails to
        // find a path.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            public void createAllTables(SupportSQLiteDatabase database) {
                AppMethodBeat.i(32689);
                // A fresh install gets an AUTOINCREMENT key, so num values are never reused after
                // deletion.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ypp_analytictable` (`num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jsonData` TEXT, `createTime` TEXT)");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5475d0673e364600d1db03ca8b19f723\")");
                AppMethodBeat.o(32689);
            }

            public void dropAllTables(SupportSQLiteDatabase database) {
                AppMethodBeat.i(32690);
                database.execSQL("DROP TABLE IF EXISTS `ypp_analytictable`");
                AppMethodBeat.o(32690);
            }

            // Forwards creation to each callback registered on the builder, in registration order.
            protected void onCreate(SupportSQLiteDatabase database) {
                AppMethodBeat.i(32692);
                if(AnalyticDataBase_Impl.this.mCallbacks!= null){
                    final int _size = AnalyticDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AnalyticDataBase_Impl.this.mCallbacks.get(_i).onCreate(database);
                    }
                }
                AppMethodBeat.o(32692);
            }

            public void onOpen(SupportSQLiteDatabase database) {
                AppMethodBeat.i(32694);
                // The database is stored before tracker initialisation because the tracker works
                // on it.
                AnalyticDataBase_Impl.this.mDatabase = database;
                AnalyticDataBase_Impl.this.internalInitInvalidationTracker(database);
                if(AnalyticDataBase_Impl.this.mCallbacks!= null){
                    final int _size = AnalyticDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AnalyticDataBase_Impl.this.mCallbacks.get(_i).onOpen(database);
                    }
                }
                AppMethodBeat.o(32694);
            }

            // Builds the expected schema and compares it with the table as it exists after
            // migration, throwing if they differ. Column arguments are name, type, not-null flag
            // and primary-key position, so num is the single key column at position 1.
            protected void validateMigration(SupportSQLiteDatabase database) {
                AppMethodBeat.i(32696);
                HashMap<String,TableInfo.Column> _columnsYppAnalytictable = new HashMap<>(3);
                _columnsYppAnalytictable.put("num",new TableInfo.Column("num", "INTEGER", true, 1));
                _columnsYppAnalytictable.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
                _columnsYppAnalytictable.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysYppAnalytictable = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesYppAnalytictable = new HashSet<>(0);
                final TableInfo _infoYppAnalytictable = new TableInfo("ypp_analytictable", _columnsYppAnalytictable, _foreignKeysYppAnalytictable, _indicesYppAnalytictable);
                final TableInfo _existingYppAnalytictable = TableInfo.read(database, "ypp_analytictable");
                if (! _infoYppAnalytictable.equals(_existingYppAnalytictable)) {
                    IllegalStateException exception = new IllegalStateException("Migration didn't properly handle ypp_analytictable(com.velvatra.yppanalytic.sdk.cache.room.AnalyticRoomBean).\n"
                            + " Expected:\n" + _infoYppAnalytictable + "\n"
                            + " Found:\n" + _existingYppAnalytictable);
                    AppMethodBeat.o(32696);
                    throw exception;
                }
                AppMethodBeat.o(32696);
            }
        }, "5475d0673e364600d1db03ca8b19f723", "8b7df98e765ed7875a4beabf52ba02a5");
        // The open helper receives the configured name and the callback above, and is created by
        // the configured factory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        AppMethodBeat.o(32697);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        AppMethodBeat.i(32699);
        // Watches the analytics table so Room can notify observers of changes.
        InvalidationTracker invalidationTracker = new InvalidationTracker(this, "ypp_analytictable");
        AppMethodBeat.o(32699);
        return invalidationTracker;
    }

    /**
     * Refuses to run on the main thread, deletes every row inside a transaction, then checkpoints
     * the write-ahead log and runs VACUUM to shrink the file.
     */
    @Override
    public void clearAllTables() {
        AppMethodBeat.i(32700);
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ypp_analytictable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite does not allow VACUUM inside a transaction, so it is skipped while one is
            // open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
            AppMethodBeat.o(32700);
        }
    }

    /**
     * Double-checked locking: the fast path reads the volatile field without locking, and the
     * synchronized block re-checks so only one DAO is created.
     */
    @Override
    public AnalyticDao getAnalyticDao() {
        AppMethodBeat.i(32701);
        if (analyticDao != null) {
            AnalyticDao analyticDao = this.analyticDao;
            AppMethodBeat.o(32701);
            return analyticDao;
        }
        synchronized (this) {
            try {
                if (analyticDao == null) {
                    analyticDao = new AnalyticDao_Impl(this);
                }
                AnalyticDao analyticDao2 = analyticDao;
                AppMethodBeat.o(32701);
                return analyticDao2;
            } catch (Throwable th) {
                AppMethodBeat.o(32701);
                throw th;
            }
        }
    }
}
