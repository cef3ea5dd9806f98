/*
 * Reads query parameters from a nullable Uri. Both helpers return a default instead of null: an
 * empty string for text and false for booleans.
 */
package com.mivomex.common.util

import android.net.Uri
import android.text.TextUtils

class SchemeUtil {
    companion object {
        /**
         * 根据key，取uri中的参数值，没有时返回空字符串
         */
        fun getQueryParam(uri: Uri?, key: String): String {
            uri?.let {
                if (!TextUtils.isEmpty(key)) {
                    // The name is checked first, and a null value from getQueryParameter is also
                    // turned into an empty string.
                    it.queryParameterNames?.let { list ->
                        return (if (list.contains(key)) it.getQueryParameter(key) else "") ?: ""
                    }
                }
            }

            return ""
        }

        /**
         * 根据key，取uri中的布尔值
         */
        fun getBooleanQueryParam(uri: Uri?, key: String): Boolean {
            uri?.let {
                if (!TextUtils.isEmpty(key)) {
                    it.queryParameterNames?.let { list ->
                        if (list.contains(key)) {
                            // Android reads "false" or "0" as false and any other value as true,
                            // so "?mute=1" gives true.
                            return it.getBooleanQueryParameter(key, false)
                        }
                    }
                }
            }

            return false
        }
    }


}
