/*
 * Shared constants for the file cache: type prefixes added to every key, directory and name
 * strings, and NEVER_EXPIRE set to Long.MAX_VALUE.
 */
package com.velvatra.android.amumu.cache2;

import com.bx.soraka.trace.core.AppMethodBeat;

public class CacheConst {

    public static final long NEVER_EXPIRE = Long.MAX_VALUE;

    /**
     * Each prefix is put in front of the caller's key; for example, PREFIX_STRING plus "token"
     * gives "st_token". Changing a prefix leaves entries written under the old one unreachable by
     * the new lookups.
     */
    public static final String PREFIX_CDU = "cdu_";

    public static final String PREFIX_BYTES = "by_";

    public static final String PREFIX_STRING = "st_";

    public static final String PREFIX_JSON_OBJECT = "jo_";

    public static final String PREFIX_JSON_ARRAY = "ja_";

    public static final String PREFIX_BITMAP = "bi_";

    public static final String PREFIX_DRAWABLE = "dr_";

    public static final String PREFIX_PARCELABLE = "pa_";

    public static final String PREFIX_SERIALIZABLE = "se_";

    public static final String DIR_BIXIN_AMUMU = "bixin/amumu";

    public static final String DEFAULT_SUBDIR = "default";

    public static final String NAME_AMUMU = "amumu";

    public static final String ALL = "all";

    public static final String APP_PACKAGE = "com.yitantech.gaigai";

    public static final String TAG;

    static {
        AppMethodBeat.i(35193);
        // Holds the simple name of FileCache, not of this class, so cache log lines carry the
        // FileCache tag.
        TAG = FileCache.class.getSimpleName();
        AppMethodBeat.o(35193);
    }
}
