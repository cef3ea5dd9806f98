/*
 * Keeps runtime settings as key/value rows in the SQLite table r, passing both the key and the
 * value through CryptoUtils with the runtime database key on write and decrypting them on read.
 * The constructor seeds defaults the first time, single reads go through readValue, which matches
 * a row by its encrypted key, and getAll decrypts the whole table. Read and write failures are
 * logged and turned into default values or no-ops rather than thrown.
 */
package com.g.bratanix.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.g.bratanix.config.DefaultConfig;
import com.g.bratanix.runtime.GYRuntimeInfo;
import com.g.bratanix.util.CryptoUtils;
import com.g.bratanix.util.IoUtils;
import com.g.bratanix.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunTimeDao extends BaseDao {

    public RunTimeDao(DbHelper helper) {
        Logger2.log("BRATANIX-RunTimeDao", "new RunTimeDao");
        this.helper = helper;
        initDefaults(DefaultConfig.getDefaults());
    }

    public static String getDropTableSql() {
        return "DROP TABLE IF EXISTS r";
    }

    /**
     * Produces "CREATE TABLE IF NOT EXISTS r(key TEXT PRIMARY KEY,value TEXT)"; the key column
     * holds the encrypted key, so uniqueness applies to the encrypted text.
     */
    public static String getCreateTableSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS")
                .append(" ");
        buffer.append("r");
        buffer.append("(");
        buffer.append("key").append(" ").append("TEXT")
                .append(" ").append("PRIMARY KEY").append(",");
        buffer.append("value").append(" ").append("TEXT");
        buffer.append(")");
        Logger2.logLine(buffer.toString());
        return buffer.toString();
    }

    /**
     * Finds a row only when encrypting the same key with the current runtime key gives the stored
     * text. Returns an empty string when no row matches or on any exception, which callers cannot
     * tell apart from a stored empty value.
     */
    private String readValue(String key) {
        Cursor cursor = null;
        String value = "";
        try {
            cursor = helper.query("r", new String[]{"key"}, new String[]{CryptoUtils.encrypt(key, GYRuntimeInfo.getDbEncKey())}, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = CryptoUtils.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("value")), GYRuntimeInfo.getDbEncKey());
            }
        } catch (Exception e) {
            Logger2.log("BRATANIX-RunTimeDao:query", e.toString());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return value;
    }

    // Writes the defaults only when no version is stored yet and an encryption key is available
    private void initDefaults(Map<String, String> defaults) {
        if ("".equals(getString("version", ""))) {
            if (!TextUtils.isEmpty(GYRuntimeInfo.getDbEncKey())) {
                List<ContentValues> list = new ArrayList<>();
                for (Map.Entry<String, String> entry : defaults.entrySet()) {
                    list.add(toContentValues(entry.getKey(), entry.getValue()));
                }
                // All defaults go in one bulkInsert; if the defaults map has no "version" entry,
                // the check above stays true and the insert repeats for every new RunTimeDao.
                helper.bulkInsert("r", list);
            }
        }
    }

    /**
     * Both columns go through CryptoUtils.encrypt with the runtime key, the same way readValue and
     * remove encrypt the key for their lookups.
     */
    private ContentValues toContentValues(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", CryptoUtils.encrypt(key, GYRuntimeInfo.getDbEncKey()));
        contentValues.put("value", CryptoUtils.encrypt(value, GYRuntimeInfo.getDbEncKey()));
        return contentValues;
    }

    public void remove(String key) {
        try {
            helper.delete("r", new String[]{"key"},
                    new String[]{CryptoUtils.encrypt(key, GYRuntimeInfo.getDbEncKey())});
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Numbers are stored as decimal text: putInt("n", 42) stores "42", which getInt parses back to
     * 42.
     */
    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Errors are logged and swallowed, so callers get no sign that a write failed.
     */
    public void putString(String key, String value) {
        try {
            helper.insert("r", null, toContentValues(key, value));
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Writes every entry in one transaction using replace, so existing keys are overwritten; if
     * any row throws, endTransaction runs without the success mark and SQLite rolls back the whole
     * batch.
     */
    public void putAll(Map<String, String> map) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    db.replace("r", null, toContentValues(entry.getKey(), entry.getValue()));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Throwable e) {
            Logger2.logError(e);
        }
    }

    /**
     * Non-numeric text throws NumberFormatException, which is caught here: a stored "42" returns
     * 42, while a stored "abc" or a missing key returns defValue.
     */
    public int getInt(String key, int defValue) {
        try {
            String value = readValue(key);
            if (!TextUtils.isEmpty(value)) {
                return Integer.valueOf(value);
            }
        } catch (Exception e) {
            Logger2.log("BRATANIX-RunTimeDao:read", e.toString());
        }
        return defValue;
    }

    public void save(String key, String value) {
        putString(key, value);
    }

    /**
     * An empty stored value counts as missing and yields defValue.
     */
    public String getString(String key, String defValue) {
        try {
            String value = readValue(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            Logger2.log("BRATANIX-RunTimeDao:read", e.toString());
        }
        return defValue;
    }

    /**
     * Decrypts each row in turn; an exception stops the loop and returns only the rows decoded so
     * far.
     */
    public Map<String, String> getAll() {
        Map<String, String> resultMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = helper.rawQuery("SELECT * FROM r", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    resultMap.put(CryptoUtils.decrypt(key, GYRuntimeInfo.getDbEncKey()),
                            CryptoUtils.decrypt(value, GYRuntimeInfo.getDbEncKey()));
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return resultMap;
    }

}
