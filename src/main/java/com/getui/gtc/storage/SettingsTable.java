/*
 * Stores numbered settings as key-value rows and mirrors them in public fields. c() reads every
 * row and uses the integer key to choose which field receives the value. Keys 11 to 13 hold Base64
 * text, which is decoded and passed through SecureCryptTools before being kept as a plain string,
 * and key 8 holds tags joined by commas. Each setter writes one row through insertString and
 * changes its field only when that returns true, so a failed write leaves the in-memory value as
 * it was.
 */
package com.getui.gtc.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.util.log.GtcLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsTable extends AbstractTable {

    public long lastOnlineTime;
    public long sessionTime;
    public Set<String> tags;
    public String alias;
    public String secretToken;
    public String deviceId;
    public String encryptedId;
    public long firstTime;
    public long syncTime;
    public String pushToken;
    public String encryptedSecret;
    public String account;
    private long createTime;
    private long updateTime;

    public SettingsTable() {
        AppMethodBeat.i(36242);
        tags = new HashSet<>();
        AppMethodBeat.o(36242);
    }

    @Override
    protected void c() {
        AppMethodBeat.i(36243);
        Cursor cursor = null;
        try {
            // Column 0 is the integer key and column 1 the value, which each case reads as a long
            // or a string depending on the key.
            cursor = e().rawQuery("select a, b from " + a(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Keys without a case are ignored; if a key appears in more than one row, the
                    // later row overwrites the field, except for tags, which accumulate in the
                    // set.
                    switch (cursor.getInt(0)) {
                        case 1:
                            this.firstTime = cursor.getLong(1);
                            break;
                        case 2:
                            this.createTime = cursor.getLong(1);
                            break;
                        case 3:
                            this.updateTime = cursor.getLong(1);
                            break;
                        case 4:
                            this.deviceId = cursor.getString(1);
                            break;
                        case 5:
                            this.sessionTime = cursor.getLong(1);
                            break;
                        case 6:
                            this.syncTime = cursor.getLong(1);
                            break;
                        case 7:
                            this.alias = cursor.getString(1);
                            break;
                        case 8:
                            String tagsRaw = cursor.getString(1);
                            if (!TextUtils.isEmpty(tagsRaw)) {
                                // For example "a,b,a" splits into three elements but the HashSet
                                // keeps two, and split drops trailing empty strings, so "a,b,"
                                // also gives just a and b.
                                String[] elements = tagsRaw.split(",");
                                tags.addAll(Arrays.asList(elements));
                            }
                            break;
                        case 9:
                            this.account = cursor.getString(1);
                            break;
                        case 10:
                            this.pushToken = cursor.getString(1);
                            break;
                        case 11:
                            // Each decode has its own try, so a bad value is logged and leaves
                            // only its own field unchanged while the remaining rows still load;
                            // new String uses the platform default charset, the same one the
                            // setters' getBytes uses.
                            try {
                                String decryptRaw = cursor.getString(1);
                                if (!TextUtils.isEmpty(decryptRaw)) {
                                    byte[] decryptBytes = Base64.decode(decryptRaw, Base64.DEFAULT);
                                    byte[] decryptedBytes = SecureCryptTools.a().b(decryptBytes);
                                    this.secretToken = new String(decryptedBytes);
                                }
                            } catch (Throwable t) {
                                GtcLog.logger.e(t);
                            }
                            break;
                        case 12:
                            try {
                                String decryptRaw = cursor.getString(1);
                                if (!TextUtils.isEmpty(decryptRaw)) {
                                    byte[] decryptBytes = Base64.decode(decryptRaw, Base64.DEFAULT);
                                    byte[] decryptedBytes = SecureCryptTools.a().b(decryptBytes);
                                    this.encryptedId = new String(decryptedBytes);
                                }
                            } catch (Throwable t) {
                                GtcLog.logger.e(t);
                            }
                            break;
                        case 13:
                            try {
                                String decryptRaw = cursor.getString(1);
                                if (!TextUtils.isEmpty(decryptRaw)) {
                                    byte[] decryptBytes = Base64.decode(decryptRaw, Base64.DEFAULT);
                                    byte[] decryptedBytes = SecureCryptTools.a().b(decryptBytes);
                                    this.encryptedSecret = new String(decryptedBytes);
                                }
                            } catch (Throwable t) {
                                GtcLog.logger.e(t);
                            }
                            break;
                        case 14:
                            this.lastOnlineTime = cursor.getLong(1);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the per-key tries end the loop, and fields already set keep their
            // values.
            GtcLog.logger.d(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            AppMethodBeat.o(36243);
        }
    }

    @Override
    public String a() {
        return "";
    }

    @Override
    public String b() {
        // Column a is the text primary key and b the value; c() reads them as key and value.
        return "CREATE TABLE IF NOT EXISTS r (a TEXT PRIMARY KEY, b TEXT)";
    }

    /**
     * Returns true only when a(null, values) does not return -1; insertString follows the same
     * rule for string values.
     */
    public final boolean insertLong(int key, long value) {
        AppMethodBeat.i(36250);
        ContentValues values = new ContentValues();
        values.put("", key);
        values.put("", value);
        boolean result = a(null, values) != -1;
        AppMethodBeat.o(36250);
        return result;
    }

    public final boolean insertString(int key, String value) {
        AppMethodBeat.i(36251);
        ContentValues values = new ContentValues();
        values.put("", key);
        values.put("", value);
        boolean result = a(null, values) != -1;
        AppMethodBeat.o(36251);
        return result;
    }

    /**
     * Stored under key 10, the key that c() reads back into pushToken.
     */
    public final void setPushToken(String newToken) {
        AppMethodBeat.i(36244);
        if (insertString(10, newToken)) {
            this.pushToken = newToken;
        }
        AppMethodBeat.o(36244);
    }

    public final void setSecretToken(String newToken) {
        AppMethodBeat.i(36245);
        try {
            // A null newToken throws NullPointerException here; the catch logs it, and both the
            // row and secretToken stay unchanged.
            byte[] encryptedBytes = SecureCryptTools.a().a(newToken.getBytes());
            String encryptedRaw = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            // Key 11 is the key that c() decodes back into secretToken, so this write and the load
            // use the same encoding in reverse.
            if (insertString(11, encryptedRaw)) {
                this.secretToken = newToken;
            }
        } catch (Throwable e) {
            GtcLog.logger.e(e);
        }
        AppMethodBeat.o(36245);
    }

    /**
     * Follows the same encode-and-store path as setSecretToken, under key 12.
     */
    public final void setEncryptedId(String newId) {
        AppMethodBeat.i(36246);
        try {
            byte[] encryptedBytes = SecureCryptTools.a().a(newId.getBytes());
            String encryptedRaw = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            if (insertString(12, encryptedRaw)) {
                this.encryptedId = newId;
            }
        } catch (Throwable e) {
            GtcLog.logger.e(e);
        }
        AppMethodBeat.o(36246);
    }

    /**
     * Stored under key 7, which c() reads back into alias.
     */
    public final void setAlias(String newAlias) {
        AppMethodBeat.i(36247);
        if (insertString(7, newAlias)) {
            this.alias = newAlias;
        }
        AppMethodBeat.o(36247);
    }

    /**
     * Rewrites the whole tag row rather than appending, because key 8 holds one comma-joined
     * string; the existing tags come first, then newTags.
     */
    public final void addTags(Collection<String> newTags) {
        AppMethodBeat.i(36249);
        // An empty collection returns before any write, so the exit trace call is repeated on this
        // early path.
        if (newTags.size() <= 0) {
            AppMethodBeat.o(36249);
            return;
        }
        // For example, tags {a} plus [b, c] stores "a,b,c"; the order of the existing tags follows
        // HashSet iteration.
        List<String> joinedTags = new ArrayList<>(tags);
        joinedTags.addAll(newTags);
        StringBuilder saveBuilder = new StringBuilder();
        int totalSize = joinedTags.size();
        for (int i = 0; i < totalSize; i++) {
            String tag = joinedTags.get(i);
            saveBuilder.append(tag);
            // The separator goes only between entries, so two tags give "a,b" with no trailing
            // comma.
            if (i < totalSize - 1) {
                saveBuilder.append(",");
            }
        }
        if (insertString(8, saveBuilder.toString())) {
            // The set is changed only after the stored row is written, so a failed write leaves
            // tags as they were.
            tags.addAll(newTags);
        }
        AppMethodBeat.o(36249);
    }

    public final void removeTag(String tag) {
        AppMethodBeat.i(36248);
        // Does nothing for an empty tag or one not in the set; otherwise it stores the remaining
        // tags, so {a, b, c} minus b stores "a,c" in set order.
        if (!TextUtils.isEmpty(tag) && tags.contains(tag)) {
            List<String> subTags = new ArrayList<>(tags);
            subTags.remove(tag);
            StringBuilder saveBuilder = new StringBuilder();
            int subSize = subTags.size();
            for (int i = 0; i < subSize; i++) {
                String storeTag = subTags.get(i);
                saveBuilder.append(storeTag);
                if (i < subSize - 1) {
                    saveBuilder.append(",");
                }
            }
            // Removing the last tag stores an empty string, which c() skips on the next load,
            // leaving the set empty.
            if (insertString(8, saveBuilder.toString())) {
                tags.remove(tag);
            }
        }
        AppMethodBeat.o(36248);
    }
}
