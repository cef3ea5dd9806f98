/*
 * Persists badges as JSON strings in a private SharedPreferences file, one entry per tagId. The
 * file name joins a fixed prefix, the repository name and a suffix. The file is opened on first
 * use and then kept. Writes use apply, so they return before the data reaches disk.
 */
package com.velvatra.lib.reddot.repo.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elralix.net.util.JsonUtil;
import com.velvatra.lib.reddot.repo.Badge;

public class BadgeSpCache implements IBadgeCache {

    private static final String PREF_PREFIX = "RedDotPref_";

    private Context context;
    private String repoName;
    private String suffix;
    private SharedPreferences prefs;

    public BadgeSpCache(Context context, String repoName, String suffix) {
        this.context = context;
        this.repoName = repoName;
        this.suffix = suffix;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_PREFIX + repoName + suffix, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @Override
    public void saveBadge(Badge badge) {
        getPrefs().edit().putString(badge.tagId, JsonUtil.toJson(badge)).apply();
    }

    @Override
    public Badge getBadge(String tagId) {
        // A missing key reads as empty and returns null. Otherwise the stored JSON is parsed back
        // into a Badge.
        String badgeStr = getPrefs().getString(tagId, "");
        if (TextUtils.isEmpty(badgeStr)) {
            return null;
        }
        return JsonUtil.fromJson(badgeStr, Badge.class);
    }

    @Override
    public void clear() {
        getPrefs().edit().clear().apply();
    }
}
