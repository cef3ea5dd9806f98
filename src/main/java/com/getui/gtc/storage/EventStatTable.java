/*
 * Keeps per-event time and status records in a SQLite table and mirrors them in three sparse maps
 * keyed by event id. c() fills the maps from a query, and each save method writes a row through
 * the inherited a(null, values), changing the maps only when that call does not return -1. The
 * getters answer from the maps alone, without querying the database.
 */
package com.getui.gtc.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.util.log.GtcLog;

public class EventStatTable extends AbstractTable {

    /**
     * Public, unlike the other two maps, and has no getter, so callers read it directly.
     */
    public SparseArray<Long> lastSeenTimes;
    private SparseArray<Long> lastSentTimes;
    /**
     * SparseIntArray gives 0 for a missing key, which getStatusCode passes straight through.
     */
    private SparseIntArray statusCodes;

    public EventStatTable() {
        AppMethodBeat.i(36252);
        lastSeenTimes = new SparseArray<>();
        lastSentTimes = new SparseArray<>();
        statusCodes = new SparseIntArray();
        AppMethodBeat.o(36252);
    }

    @Override
    protected void c() {
        AppMethodBeat.i(36253);
        Cursor cursor = null;
        try {
            cursor = a(new String[]{
            }, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int key = cursor.getInt(cursor.getColumnIndex(""));
                    // Times are stored as text; if a value fails to parse (null or non-numeric),
                    // only that map misses the key, and the other maps still receive the row's
                    // values.
                    try {
                        final long seenTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("")));
                        lastSeenTimes.put(key, seenTime);
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        final long sentTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("")));
                        lastSentTimes.put(key, sentTime);
                    } catch (Exception e) {
                        // ignored
                    }
                    final int statusCode = cursor.getInt(cursor.getColumnIndex(""));
                    statusCodes.put(key, statusCode);
                }
            }
        } catch (Exception e) {
            // Any other failure ends loading, and the maps keep the rows read up to that point.
            GtcLog.logger.d(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            AppMethodBeat.o(36253);
        }
    }

    @Override
    public String a() {
        return "";
    }

    @Override
    public String b() {
        // Creates table e with integer key ei, two TEXT columns that c() parses back into longs,
        // and integer column esn.
        return "CREATE TABLE IF NOT EXISTS e (ei INTEGER PRIMARY KEY, elt TEXT, est TEXT, esn INTEGER)";
    }

    public final void saveLastSeenTime(int eventId, long seenTime) {
        AppMethodBeat.i(36254);
        ContentValues values = new ContentValues();
        values.put("", eventId);
        values.put("", String.valueOf(seenTime));
        // The in-memory map changes only when this result is not -1, so the cache follows the
        // stored row.
        long result = a(null, values);
        if (result != -1) {
            lastSeenTimes.put(eventId, seenTime);
        }
        AppMethodBeat.o(36254);
    }

    public final void saveSentRecord(int eventId, long sentTime, int statusCode) {
        AppMethodBeat.i(36255);
        ContentValues values = new ContentValues();
        values.put("", eventId);
        values.put("", String.valueOf(sentTime));
        values.put("", statusCode);
        long result = a(null, values);
        // Time and status are updated together, so both maps hold values from the same write for
        // this event.
        if (result != -1) {
            lastSentTimes.put(eventId, sentTime);
            statusCodes.put(eventId, statusCode);
        }
        AppMethodBeat.o(36255);
    }

    public final long getLastSentTime(int eventId) {
        AppMethodBeat.i(36256);
        // SparseArray returns null for a missing key, and it is replaced by 0 before the Long is
        // unboxed on return, since unboxing null would throw NullPointerException.
        Long result = lastSentTimes.get(eventId);
        if (result == null) {
            result = 0L;
        }
        AppMethodBeat.o(36256);
        return result;
    }

    public final int getStatusCode(int id) {
        AppMethodBeat.i(36257);
        // Gives 0 for an id with no cached status, the same value as a stored status of 0.
        int value = statusCodes.get(id);
        AppMethodBeat.o(36257);
        return value;
    }
}
