/*
 * Percent-escapes %, ?, # and & across the whole URI string, then parses it again so these
 * characters stay literal instead of starting a query, a fragment or a parameter.
 */
package com.yalantis.ucrop.task;

import android.net.Uri;

public class UriCovertUtils {

    public static Uri encodeUri(Uri uri) {
        String str = uri.toString();
        if (uri.toString().contains("%")) {
            // % must be replaced first, or the %3F, %23 and %26 added below would be escaped
            // again. Example: "a%b?c" becomes "a%25b%3Fc".
            str = str.replaceAll("%", "%25");
        }
        if (uri.toString().contains("?")) {
            str = str.replaceAll("\\?", "%3F");
        }
        if (uri.toString().contains("#")) {
            str = str.replaceAll("#", "%23");
        }
        if (uri.toString().contains("&")) {
            str = str.replaceAll("&", "%26");
        }

        return Uri.parse(str);
    }
}
