/*
 * Decides whether the app should try to recover after a crash, by remembering each crash in a
 * private preference file named crash_recovery_info. recordCrash hashes the crash text with MD5
 * and compares it with the last stored hash and time, then writes back a time, the new hash and a
 * recovery flag. shouldRecover later reads that flag, and clearRecoveryInfo wipes the whole file.
 * recordCrash has to run before shouldRecover for the flag to reflect the latest crash.
 */
package com.elralix.crashcatch.utils;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.math.BigInteger;
import java.security.MessageDigest;

public class RecoverPrefHelper {
    private static final String PREF_NAME = "crash_recovery_info";
    private static final String KEY_CRASH_TIME = "crash_time";
    private static final String KEY_CRASH_MD5 = "crash_info_md5";
    private static final String KEY_SHOULD_RECOVERY = "should_recovery";
    /**
     * Measured from the stored crash time of the first crash in a run of identical crashes,
     * because that time is kept rather than refreshed while repeats fall inside the window.
     */
    private static final long RECOVERY_WINDOW_MS = 10000; //恢复时间窗口,10s之内相同的导致Crash的问题不再恢复

    /**
     * The crash string must not be null. Example: a crash stored at time T and the same text at
     * T+4000 gives an offset of 4000, so recovery is refused and T is kept. The same text at
     * T+12000 exceeds the window, so recovery is allowed and the time is reset to now.
     */
    public static void recordCrash(Context context, String crash) {
        AppMethodBeat.i(27363);
        String oldInfoMd5 = "";
        long crashTime = 0;
        String newInfoMd5 = "";// new info
        try {
            // With nothing stored, the old hash is empty and differs from any computed hash, so
            // the first crash always allows recovery.
            oldInfoMd5 = getString(context, KEY_CRASH_MD5, "");
            String crashTimeStr = getString(context, KEY_CRASH_TIME, String.valueOf(0));
            crashTime = Long.parseLong(crashTimeStr);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(crash.getBytes());
            BigInteger bi = new BigInteger(1, md5.digest());
            // The hash is lowercase hex without leading zeros, so it can be shorter than 32
            // characters. It only has to match itself across calls.
            newInfoMd5 = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            // If an exception is thrown before the digest is computed, newInfoMd5 is still empty
            // and now equals this reset value. With the time forced to now, such a crash records
            // no recovery.
            oldInfoMd5 = "";
            crashTime = 0;
        }
        // A missing, zero or negative stored time is treated as now, which gives an offset of 0.
        crashTime = Math.max(crashTime, 0);
        if (crashTime == 0) {
            crashTime = System.currentTimeMillis();
        }
        long currentTime = System.currentTimeMillis();
        long timeOffsetMs = currentTime - crashTime;
        boolean shouldRecovery = true;
        if (oldInfoMd5.equals(newInfoMd5) && timeOffsetMs <= RECOVERY_WINDOW_MS) {
            shouldRecovery = false;
        } else {
            // The window restarts only when the crash differs from the stored one or arrives too
            // late.
            crashTime = System.currentTimeMillis();
        }

        // Written with apply, so the values are committed asynchronously. The flag is stored as
        // the text "true" or "false".
        SharedPreferencesCompat.edit(context, PREF_NAME)
                .putString(KEY_CRASH_TIME, String.valueOf(crashTime))
                .putString(KEY_CRASH_MD5, newInfoMd5)
                .putString(KEY_SHOULD_RECOVERY, String.valueOf(shouldRecovery))
                .apply();
        AppMethodBeat.o(27363);
    }

    /**
     * If no flag has been written yet, the result is true. Any stored text other than "true" (case
     * ignored) gives false.
     */
    public static boolean shouldRecover(Context context) {
        AppMethodBeat.i(27365);
        boolean result = Boolean.valueOf(getString(context, KEY_SHOULD_RECOVERY, String.valueOf(true)));
        AppMethodBeat.o(27365);
        return result;
    }

    public static void clearRecoveryInfo(Context context) {
        AppMethodBeat.i(27367);
        // Removes every key in the preference file, not only the flag, so the next recordCrash
        // starts with no previous crash.
        SharedPreferencesCompat.clear(context, PREF_NAME);
        AppMethodBeat.o(27367);
    }

    private static void putString(Context context, String key, String value) {
        AppMethodBeat.i(27368);
        // Writes a single key into the same preference file used by the other methods.
        SharedPreferencesCompat.putString(context, PREF_NAME, key, value);
        AppMethodBeat.o(27368);
    }

    /**
     * All reads go to the same preference file, and every value is kept as a string.
     */
    private static String getString(Context context, String key, String defaulValue) {
        AppMethodBeat.i(27370);
        String result = SharedPreferencesCompat.getString(context, PREF_NAME, key, defaulValue);
        AppMethodBeat.o(27370);
        return result;
    }
}
