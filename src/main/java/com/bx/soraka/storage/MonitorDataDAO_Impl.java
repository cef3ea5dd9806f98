/*
 * Room data-access layer for the single MonitorData table, splitting its rows by whether level is
 * NULL (the pending and APM methods) or not NULL (the log methods). Writes run inside a
 * transaction that is marked successful only after the statement returns. Deletes without
 * parameters reuse shared statements that are acquired and released around each call. Every read
 * builds MonitorData objects the same way from a cursor, with mapConverter turning the ext map
 * into a string on insert and back into a map on read, and each cursor and query is closed or
 * released in finally.
 */
package com.bx.soraka.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MonitorDataDAO_Impl implements  MonitorDataDAO {
  /**
   * Database that every adapter, shared statement and query in this class runs against.
   */
  private final RoomDatabase database;

  /**
   * Writes MonitorData rows with INSERT OR REPLACE; both insert and insertAll go through it.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Turns the ext map into the string bound at slot 11 on insert, and turns the ext column back
   * into a map on every read, so both directions must stay in step.
   */
  private final MapConverter mapConverter = new MapConverter();

  /**
   * Deletes one row per entity, matching on id alone; the other fields of the passed objects are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter deletionOrUpdateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteNullLevelStatement;

  private final SharedSQLiteStatement deleteNonNullLevelStatement;

  /**
   * Builds every adapter and shared statement once for this database; each one supplies its SQL
   * through createQuery.
   */
  public MonitorDataDAO_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MonitorData>(database) {
      @Override
      public String createQuery() {
        // The eleven placeholders follow the column order used in bind(). nullif(?, 0) turns an id
        // of 0 into NULL, while any other id is written as given and, under OR REPLACE, replaces a
        // row it conflicts with.
        return "INSERT OR REPLACE INTO `MonitorData`(`id`,`eventType`,`eventName`,`stepName`,`duration`,`traceId`,`timestamp`,`level`,`reason`,`content`,`ext`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MonitorData value) {
        // Slots 1 and 5 (id and duration) are bound without a null check; every other slot binds
        // NULL when its value is null.
        stmt.bindLong(1, value.getId());
        if (value.getEventType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventType());
        }
        if (value.getEventName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventName());
        }
        if (value.getStepName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStepName());
        }
        stmt.bindDouble(5, value.getDuration());
        if (value.getTraceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTraceId());
        }
        // The timestamp is stored as an integer when present, matching the getLong read in the
        // query methods.
        if (value.getTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTimestamp());
        }
        // level decides which half of the table the row joins: NULL for the pending and APM
        // queries, any string for the log queries.
        if (value.getLevel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLevel());
        }
        if (value.getReason() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReason());
        }
        if (value.getContent() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContent());
        }
        final String _tmp;
        // The ext map is stored as the string mapConverter produces; a null string is stored as
        // NULL.
        _tmp = mapConverter.toJson(value.getExt());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
      }
    };
    this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<MonitorData>(database) {
      @Override
      public String createQuery() {
        // Only the id placeholder is bound, so an entity whose id matches no row deletes nothing.
        return "DELETE FROM `MonitorData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MonitorData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Deletes every row regardless of level; clearAll is its only user here.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MonitorData";
        return _query;
      }
    };
    this.deleteNullLevelStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes only rows whose level is NULL, the same set that getApmCount counts.
        final String _query = "DELETE FROM MonitorData WHERE level IS NULL";
        return _query;
      }
    };
    this.deleteNonNullLevelStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes only rows that have a level, the set getLogCount counts; together with the
        // statement above it covers the same rows as the unfiltered delete.
        final String _query = "DELETE FROM MonitorData WHERE level IS NOT NULL";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MonitorData... MonitorData) {
    // setTransactionSuccessful() is reached only when the write returns without throwing.
    // endTransaction() runs in every case from the finally block.
    database.beginTransaction();
    try {
      // The cast picks the array overload of insert(). insertAll casts to Iterable to get the list
      // overload.
      insertionAdapter.insert((Object[]) MonitorData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<MonitorData> MonitorData) {
    // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls the whole
    // list back, so a list is stored entirely or not at all; an empty list commits an empty
    // transaction.
    database.beginTransaction();
    try {
      insertionAdapter.insert((Iterable) MonitorData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<MonitorData> MonitorData) {
    database.beginTransaction();
    try {
      // handleMultiple binds each element's id into the DELETE inside this one transaction, so
      // either every delete in the list applies or none does.
      deletionOrUpdateAdapter.handleMultiple(MonitorData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The shared statement is taken before the try and handed back in finally, after endTransaction(), even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE; the row count it returns is discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void clearApm() {
    // Same acquire, transaction and release order as clearAll, limited to rows with a NULL level.
    final SupportSQLiteStatement _stmt = deleteNullLevelStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteNullLevelStatement.release(_stmt);
    }
  }

  @Override
  public void clearLogs() {
    // Clears the rows that have a level, leaving the ones getAllPending returns.
    final SupportSQLiteStatement _stmt = deleteNonNullLevelStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteNonNullLevelStatement.release(_stmt);
    }
  }

  @Override
  public List<MonitorData> getAll() {
    // No WHERE and no ORDER BY: every row comes back, in an order the query does not fix.
    final String _sql = "SELECT * FROM MonitorData";
    // The query has no arguments, so the statement is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // From here on the cursor and the pooled statement are freed in finally, even if mapping a row
    // throws.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws instead
      // of reading the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfStepName = _cursor.getColumnIndexOrThrow("stepName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfTraceId = _cursor.getColumnIndexOrThrow("traceId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      // getCount sizes the list up front; an empty table returns an empty list, never null.
      final List<MonitorData> _result = new ArrayList<MonitorData>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and stops after
      // the last.
      while(_cursor.moveToNext()) {
        final MonitorData _item;
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpStepName;
        _tmpStepName = _cursor.getString(_cursorIndexOfStepName);
        final double _tmpDuration;
        // duration is read with getDouble directly, matching the bindDouble write.
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        final String _tmpTraceId;
        _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        final Long _tmpTimestamp;
        // The timestamp is checked for NULL first, so a stored NULL comes back as null rather than
        // as a number.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Map<String, String> _tmpExt;
        final String _tmp;
        // ext is read as a string and handed to mapConverter.fromString, the reverse of the toJson
        // call used when binding.
        _tmp = _cursor.getString(_cursorIndexOfExt);
        _tmpExt = mapConverter.fromString(_tmp);
        _item = new MonitorData(_tmpEventType,_tmpEventName,_tmpStepName,_tmpDuration,_tmpTraceId,_tmpTimestamp,_tmpLevel,_tmpReason,_tmpContent,_tmpExt);
        // The id is not a constructor argument, so it is set on the built object afterwards, read
        // from the id column as an int.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MonitorData> getAllPending() {
    // Same row mapping as getAll, restricted to rows whose level is NULL.
    final String _sql = "SELECT * FROM MonitorData WHERE level IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfStepName = _cursor.getColumnIndexOrThrow("stepName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfTraceId = _cursor.getColumnIndexOrThrow("traceId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final List<MonitorData> _result = new ArrayList<MonitorData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorData _item;
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpStepName;
        _tmpStepName = _cursor.getString(_cursorIndexOfStepName);
        final double _tmpDuration;
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        final String _tmpTraceId;
        _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Map<String, String> _tmpExt;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExt);
        _tmpExt = mapConverter.fromString(_tmp);
        _item = new MonitorData(_tmpEventType,_tmpEventName,_tmpStepName,_tmpDuration,_tmpTraceId,_tmpTimestamp,_tmpLevel,_tmpReason,_tmpContent,_tmpExt);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // Returns an empty list when no row has a NULL level.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MonitorData> getAllLogs() {
    // Same row mapping as getAll, restricted to rows that have a level; the complement of
    // getAllPending.
    final String _sql = "SELECT * FROM MonitorData WHERE level IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfStepName = _cursor.getColumnIndexOrThrow("stepName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfTraceId = _cursor.getColumnIndexOrThrow("traceId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final List<MonitorData> _result = new ArrayList<MonitorData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorData _item;
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpStepName;
        _tmpStepName = _cursor.getString(_cursorIndexOfStepName);
        final double _tmpDuration;
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        final String _tmpTraceId;
        _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpLevel;
        // The WHERE clause keeps only rows with a level, so each MonitorData built here carries a
        // non-NULL level.
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Map<String, String> _tmpExt;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExt);
        _tmpExt = mapConverter.fromString(_tmp);
        _item = new MonitorData(_tmpEventType,_tmpEventName,_tmpStepName,_tmpDuration,_tmpTraceId,_tmpTimestamp,_tmpLevel,_tmpReason,_tmpContent,_tmpExt);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // COUNT(*) always yields one row, so the else branch returning 0 only guards against a cursor
    // with no rows.
    final String _sql = "SELECT COUNT(*) FROM MonitorData";
    // No bind slots, because the count query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getApmCount() {
    // Counts the rows getAllPending would return.
    final String _sql = "SELECT COUNT(*) FROM MonitorData WHERE level IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getLogCount() {
    // Counts the rows getAllLogs would return; with no writes in between, getApmCount plus
    // getLogCount equals getCount.
    final String _sql = "SELECT COUNT(*) FROM MonitorData WHERE level IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MonitorData> getBatch(final int count) {
    // LIMIT takes the single bound parameter, at index 1 because SQLite parameters start at 1. The
    // query sets no order, so which rows fill the limit is not fixed; for example, count 50 with
    // 120 logged rows returns 50 of them. A count of 0 returns none, and a negative count puts no
    // upper bound on the rows.
    final String _sql = "SELECT * FROM MonitorData WHERE level IS NOT NULL LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfStepName = _cursor.getColumnIndexOrThrow("stepName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfTraceId = _cursor.getColumnIndexOrThrow("traceId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      // The cursor holds at most count rows here, so the list is sized to the batch.
      final List<MonitorData> _result = new ArrayList<MonitorData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorData _item;
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpStepName;
        _tmpStepName = _cursor.getString(_cursorIndexOfStepName);
        final double _tmpDuration;
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        final String _tmpTraceId;
        _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Map<String, String> _tmpExt;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExt);
        _tmpExt = mapConverter.fromString(_tmp);
        _item = new MonitorData(_tmpEventType,_tmpEventName,_tmpStepName,_tmpDuration,_tmpTraceId,_tmpTimestamp,_tmpLevel,_tmpReason,_tmpContent,_tmpExt);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // Each returned row keeps its id, so passing this list to deleteAll removes exactly these
      // rows and they cannot be returned again.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MonitorData> getPendingBatch(final int count) {
    // Same as getBatch but for rows with a NULL level, with the same LIMIT rules for zero and
    // negative counts.
    final String _sql = "SELECT * FROM MonitorData WHERE level IS NULL LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count is bound as a long into slot 1, the only placeholder.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfStepName = _cursor.getColumnIndexOrThrow("stepName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfTraceId = _cursor.getColumnIndexOrThrow("traceId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final List<MonitorData> _result = new ArrayList<MonitorData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorData _item;
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final String _tmpStepName;
        _tmpStepName = _cursor.getString(_cursorIndexOfStepName);
        final double _tmpDuration;
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        final String _tmpTraceId;
        _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Map<String, String> _tmpExt;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExt);
        _tmpExt = mapConverter.fromString(_tmp);
        _item = new MonitorData(_tmpEventType,_tmpEventName,_tmpStepName,_tmpDuration,_tmpTraceId,_tmpTimestamp,_tmpLevel,_tmpReason,_tmpContent,_tmpExt);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // As in getBatch, the ids let deleteAll remove exactly this batch.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
