/*
 * Stores string key-value pairs in private SharedPreferences, opened lazily. Only String values
 * are read or written: get returns the default for other types, put skips their value, and empty
 * keys are ignored.
 */
package com.bx.soraka.storage

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.bx.soraka.Soraka

object LocalDataSaver : Saver {
    private const val PREFS_NAME = "SorakaDataSaver"
    var preferences: SharedPreferences? = null
    /**
     * Lazy creation means Soraka.applicationContext must be set before the first get or put.
     */
    private fun getOrCreatePreferences(): SharedPreferences? {
        if (preferences == null) {
            preferences = Soraka.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
        return preferences
    }


    override fun <T> get(key: String, defaultValue: T): T {
        var defaultValue: T = defaultValue
        val pref = getOrCreatePreferences()
        pref ?: return defaultValue
        if (TextUtils.isEmpty(key)) {
            return defaultValue
        }
        // The type of defaultValue decides the lookup, so a non-String default always comes back
        // unchanged.
        if (defaultValue is String) {
            (pref.getString(key, defaultValue as String?) as? T)?.let { defaultValue = it }
        }
        return defaultValue
    }

    override fun <T> put(key: String, value: T) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        val pref = getOrCreatePreferences()
        val editor: SharedPreferences.Editor? = pref?.edit()
        if (value is String && editor != null) {
            editor.putString(key, value as String)
        }
        // apply writes asynchronously; for a non-String value it applies an editor with no
        // changes.
        editor?.apply()
    }
}
