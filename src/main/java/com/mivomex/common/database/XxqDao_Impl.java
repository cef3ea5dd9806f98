/*
 * Implements the XxqDao data access methods over a RoomDatabase for the KeywordInfo and
 * LocalFunInfo tables. The constructor builds the insert and delete adapters and the shared
 * prepared statements once, and every write method reuses them. Each write runs its statement
 * inside a database transaction, and the shared statements are handed back in a finally block.
 * Each read binds its arguments straight away into a RoomSQLiteQuery and returns an RxJava
 * Flowable or Maybe. The query only runs when that stream is subscribed to, and the query object
 * is released when the callable that runs it is garbage collected.
 */
package com.mivomex.common.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class XxqDao_Impl implements XxqDao {
  /**
   * Every method opens its transactions and runs its queries through this database, so all the
   * adapters and statements below are built against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KeywordInfo> __insertionAdapterOfKeywordInfo;

  private final EntityInsertionAdapter<LocalFunInfo> __insertionAdapterOfLocalFunInfo;

  private final EntityDeletionOrUpdateAdapter<KeywordInfo> __deletionAdapterOfKeywordInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllKeywords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFirstKeyword;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLocalFun;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalFun;

  public XxqDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeywordInfo = new EntityInsertionAdapter<KeywordInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 for the id. Any other id, for example 7, is
        // written as given, and OR REPLACE overwrites a row that already has that id.
        return "INSERT OR REPLACE INTO `KeywordInfo` (`id`,`first_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeywordInfo value) {
        stmt.bindLong(1, value.id);
        // bindString on SupportSQLiteStatement does not accept null, so each nullable string is
        // bound with bindNull instead. The same pattern is used for every nullable parameter in
        // this class.
        if (value.firstName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.firstName);
        }
      }
    };
    this.__insertionAdapterOfLocalFunInfo = new EntityInsertionAdapter<LocalFunInfo>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions 1 to 9 follow this column list in order, so bind must use the same
        // indices. Adding a column means changing both the query and bind.
        return "INSERT OR REPLACE INTO `LocalFunInfo` (`id`,`userId`,`funContent`,`funTopicId`,`location`,`imageList`,`videoPath`,`funType`,`voiceParams`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalFunInfo value) {
        stmt.bindLong(1, value.id);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.funContent == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.funContent);
        }
        if (value.funTopicId == null) {
          stmt.bindNull(4);
        } else {
          // funTopicId is a boxed Long, and it is unboxed only after the null check. A null value
          // is stored as SQL NULL and not as 0.
          stmt.bindLong(4, value.funTopicId.longValue());
        }
        if (value.location == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.location);
        }
        if (value.imageList == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.imageList);
        }
        if (value.videoPath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.videoPath);
        }
        if (value.funType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.funType);
        }
        if (value.voiceParams == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.voiceParams);
        }
      }
    };
    this.__deletionAdapterOfKeywordInfo = new EntityDeletionOrUpdateAdapter<KeywordInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so firstName on the passed entity plays no part in the
        // delete.
        return "DELETE FROM `KeywordInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeywordInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and hands out that same statement while nobody
    // else holds it. Every acquire must therefore be paired with a release.
    this.__preparedStmtOfDeleteAllKeywords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM KeywordInfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFirstKeyword = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the single row with the smallest id, so with ids 3, 5 and 9 only row
        // 3 is deleted. On an empty table nothing is deleted.
        final String _query = "DELETE FROM Keywordinfo WHERE id in (SELECT id FROM KeywordInfo ORDER BY id ASC LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLocalFun = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQL, NULL compared with = never matches, so a null userId or funType makes this
        // delete no rows.
        final String _query = "DELETE FROM LocalFunInfo WHERE userId = ? AND funType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalFun = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The row id is bound last, at position 6, after the five values being set.
        final String _query = "UPDATE LocalFunInfo SET funContent = ?,funTopicId = ?,location = ?,imageList = ?,videoPath = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertKeyword(KeywordInfo keywordInfo) {
    // This Room check runs before the blocking transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeywordInfo.insert(keywordInfo);
      // Only a call to setTransactionSuccessful lets endTransaction commit. An exception thrown by
      // insert skips this call, so endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLocalFun(LocalFunInfo localFunInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalFunInfo.insert(localFunInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertKeywords(KeywordInfo... keywordInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfKeywordInfo.handleMultiple(keywordInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllKeywords() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllKeywords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllKeywords.release(_stmt);
    }
  }

  @Override
  public void deleteAllLocalFuns() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFirstKeyword.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFirstKeyword.release(_stmt);
    }
  }

  @Override
  public void deleteLocalFun(String id, String type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalFun.acquire();
    // Arguments are bound before the transaction begins. The shared statement keeps its bindings
    // until it is released and acquired again.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    if (type == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocalFun.release(_stmt);
    }
  }

  @Override
  public void updateLocalFun(String content, long topicId, String location, String imageList,
      String videoPath, int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalFun.acquire();
    if (content == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, content);
    }
    // topicId is a primitive, so it can never be bound as NULL. The int id is widened to long at
    // position 6.
    _stmt.bindLong(2, topicId);
    if (location == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, location);
    }
    if (imageList == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, imageList);
    }
    if (videoPath == null) {
      _stmt.bindNull(5);
    } else {
      _stmt.bindString(5, videoPath);
    }
    _stmt.bindLong(6, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocalFun.release(_stmt);
    }
  }

  @Override
  public Flowable<List<KeywordInfo>> getAllKeywords() {
    final String _sql = "SELECT * FROM Keywordinfo  ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // With inTransaction set to false and the listed table observed, the callable runs again each
    // time Room reports a change to that table. Each run emits a new list.
    return RxRoom.createFlowable(__db, false, new String[]{"Keywordinfo"}, new Callable<List<KeywordInfo>>() {
      @Override
      public List<KeywordInfo> call() throws Exception {
        // maybeCopy is false and no cancellation signal is passed, so the cursor is read directly
        // from the database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run. getColumnIndexOrThrow throws if the
          // result has no such column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          // The list is sized to the row count up front. An empty table emits an empty list, not
          // null.
          final List<KeywordInfo> _result = new ArrayList<KeywordInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KeywordInfo _item;
            _item = new KeywordInfo();
            // Rows arrive ordered by id descending, so ids 1, 2 and 3 are emitted as [3, 2, 1].
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The Flowable may call the callable many times. The query is therefore released only when
      // the callable itself is collected, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Integer> countLocalFuns() {
    final String _sql = "SELECT COUNT(*) FROM KeywordInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Maybe.fromCallable completes empty when call returns null. A missing row or a NULL
          // column therefore gives an empty Maybe rather than an error.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<KeywordInfo> findKeywordByName(String name) {
    // LIKE treats % and _ inside name as wildcards, and SQLite's LIKE ignores case for ASCII
    // letters by default, so an exact-looking name can match other rows.
    final String _sql = "SELECT * FROM KeywordInfo WHERE first_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    return Maybe.fromCallable(new Callable<KeywordInfo>() {
      @Override
      public KeywordInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final KeywordInfo _result;
          // Only the first row of the cursor is read. With no ORDER BY, which of several matches
          // comes back is up to SQLite. No match returns null, which makes the Maybe complete
          // empty.
          if(_cursor.moveToFirst()) {
            _result = new KeywordInfo();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<LocalFunInfo> findLocalFun(String userId, String type) {
    // A null userId or type is bound as NULL, which = never matches, so the Maybe then completes
    // empty.
    final String _sql = "SELECT * FROM LocalFunInfo WHERE userId = ? AND funType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    if (type == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, type);
    }
    return Maybe.fromCallable(new Callable<LocalFunInfo>() {
      @Override
      public LocalFunInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFunContent = CursorUtil.getColumnIndexOrThrow(_cursor, "funContent");
          final int _cursorIndexOfFunTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "funTopicId");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfImageList = CursorUtil.getColumnIndexOrThrow(_cursor, "imageList");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
          final int _cursorIndexOfFunType = CursorUtil.getColumnIndexOrThrow(_cursor, "funType");
          final int _cursorIndexOfVoiceParams = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceParams");
          final LocalFunInfo _result;
          if(_cursor.moveToFirst()) {
            _result = new LocalFunInfo();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.userId = _cursor.getString(_cursorIndexOfUserId);
            _result.funContent = _cursor.getString(_cursorIndexOfFunContent);
            // The null check is needed because Cursor.getLong returns 0 for a NULL column. Without
            // it, a NULL topic would read back as 0L instead of null.
            if (_cursor.isNull(_cursorIndexOfFunTopicId)) {
              _result.funTopicId = null;
            } else {
              _result.funTopicId = _cursor.getLong(_cursorIndexOfFunTopicId);
            }
            _result.location = _cursor.getString(_cursorIndexOfLocation);
            _result.imageList = _cursor.getString(_cursorIndexOfImageList);
            _result.videoPath = _cursor.getString(_cursorIndexOfVideoPath);
            _result.funType = _cursor.getString(_cursorIndexOfFunType);
            _result.voiceParams = _cursor.getString(_cursorIndexOfVoiceParams);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
