/*
 * Saves and reads the signed-in account and token as strings in a private SharedPreferences file
 * named "NIMLib". The public save and get methods pass a fixed key to putValue or getValue, and
 * both of those open the file through getPreferences. Every method wraps its body in
 * AppMethodBeat.i/o calls that share one numeric id.
 */
package com.velvatra.nimlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bx.soraka.trace.core.AppMethodBeat;

public class Preferences {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";

    public static void saveAccount(Context context, String account) {
        AppMethodBeat.i(4559);
        putValue(context, KEY_ACCOUNT, account);
        AppMethodBeat.o(4559);
    }

    public static String getAccount(Context context) {
        AppMethodBeat.i(4561);
        String account = getValue(context, KEY_ACCOUNT);
        AppMethodBeat.o(4561);
        return account;
    }

    public static void saveToken(Context context, String token) {
        AppMethodBeat.i(4563);
        putValue(context, KEY_TOKEN, token);
        AppMethodBeat.o(4563);
    }

    public static String getToken(Context context) {
        AppMethodBeat.i(4564);
        String token = getValue(context, KEY_TOKEN);
        AppMethodBeat.o(4564);
        return token;
    }

    private static void putValue(Context context, String key, String value) {
        AppMethodBeat.i(4565);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // commit() writes to storage on the calling thread before returning, so the value is
        // persisted once saveAccount or saveToken returns.
        editor.commit();
        AppMethodBeat.o(4565);
    }

    private static String getValue(Context context, String key) {
        AppMethodBeat.i(4567);
        SharedPreferences preferences = getPreferences(context);
        // Returns null when the key has never been saved.
        String s = preferences.getString(key, null);
        AppMethodBeat.o(4567);
        return s;
    }

    /**
     * Package-private, so other classes in this package can open the same "NIMLib" file.
     */
    static SharedPreferences getPreferences(Context context) {
        AppMethodBeat.i(4568);
        SharedPreferences preferences = context.getSharedPreferences("NIMLib", Context.MODE_PRIVATE);
        AppMethodBeat.o(4568);
        return preferences;
    }
}
