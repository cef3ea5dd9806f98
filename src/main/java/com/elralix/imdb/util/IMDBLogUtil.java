package com.elralix.imdb.util;

import com.velvatra.util.log.LogUtil;

/**
 * Log lines of the IM store, tagged.
 */
public class IMDBLogUtil {
    public static void log(String tag, String message) {
        LogUtil.d("[IMDB]" + tag + ": " + message);
    }
}
