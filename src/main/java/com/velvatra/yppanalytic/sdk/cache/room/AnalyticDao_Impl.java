/*
 * Implements AnalyticDao on Room with a prepared insert adapter, a shared delete statement and a
 * pooled query. Each write runs in its own transaction that is marked successful only after the
 * statement completes; endTransaction in finally rolls back when an exception escapes. The time
 * bound is bound as a string and compared with the TEXT column, so order is lexicographic and
 * matches numeric order only while both strings have the same number of digits.
 */
package com.velvatra.yppanalytic.sdk.cache.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AnalyticDao_Impl implements AnalyticDao {
    private final RoomDatabase database;

    /**
     * Builds and caches the insert statement and binds each bean's fields into it.
     */
    private final EntityInsertionAdapter<AnalyticRoomBean> insertionAdapter;

    /**
     * Reused delete statement; acquire and release must be paired around each use.
     */
    private final SharedSQLiteStatement deleteStatement;

    public AnalyticDao_Impl(RoomDatabase database) {
        AppMethodBeat.i(32670);
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AnalyticRoomBean>(database) {
            public String createQuery() {
                // nullif turns a num of 0 into NULL so SQLite assigns a new key, while a nonzero
                // num replaces the existing row with that key.
                return "INSERT OR REPLACE INTO `ypp_analytictable`(`num`,`jsonData`,`createTime`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnalyticRoomBean value) {
                AppMethodBeat.i(32667);
                stmt.bindLong(1, value.num);
                // NULL fields are bound explicitly because the column allows NULL and bindString
                // needs a value.
                if (value.jsonData == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.jsonData);
                }

                if (value.createTime == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.createTime);
                }
                AppMethodBeat.o(32667);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // Strict less-than, so a row created at exactly the bound time is kept.
                return "DELETE FROM ypp_analytictable WHERE createTime < ?";
            }
        };
        AppMethodBeat.o(32670);
    }

    @Override
    public void insert(AnalyticRoomBean bean) {
        AppMethodBeat.i(32671);
        database.beginTransaction();
        try {
            insertionAdapter.insert(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            AppMethodBeat.o(32671);
        }
    }

    @Override
    public void insertAll(List<AnalyticRoomBean> beans) {
        AppMethodBeat.i(32672);
        database.beginTransaction();
        try {
            // The whole list goes into one transaction, so either every row is stored or none is.
            insertionAdapter.insert(beans);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            AppMethodBeat.o(32672);
        }
    }

    @Override
    public int deleteOlderThan(String before) {
        AppMethodBeat.i(32673);
        // Released in finally so the shared statement is returned for reuse even when execution
        // throws.
        SupportSQLiteStatement stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
            if (before == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, before);
            }

            // Returns the count of deleted rows, 0 when none matched.
            int _result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteStatement.release(stmt);
            AppMethodBeat.o(32673);
        }
    }

    @Override
    public List<AnalyticRoomBean> queryOlderThan(String before) {
        AppMethodBeat.i(32675);
        final String sql = "SELECT * FROM ypp_analytictable where createTime < ?";
        // Takes a pooled query object with one argument slot; release in finally returns it to the
        // pool.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);

        if (before == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, before);
        }

        final Cursor cursor = database.query(query);
        try {
            // Throws if the table lacks a column, instead of reading a wrong index.
            int cursorIndexOfNum = cursor.getColumnIndexOrThrow("num");
            int cursorIndexOfJsonData = cursor.getColumnIndexOrThrow("jsonData");
            int cursorIndexOfCreateTime = cursor.getColumnIndexOrThrow("createTime");

            // Presized to the row count so the list does not grow while rows are read.
            final List<AnalyticRoomBean> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final AnalyticRoomBean item = new AnalyticRoomBean();
                // getString yields null for NULL columns, so null fields round-trip unchanged.
                item.num = cursor.getInt(cursorIndexOfNum);
                item.jsonData = cursor.getString(cursorIndexOfJsonData);
                item.createTime = cursor.getString(cursorIndexOfCreateTime);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
            AppMethodBeat.o(32675);
        }
    }
}
