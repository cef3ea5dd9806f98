/*
 * Turns a link string into a Bundle of decoded query values, and keeps a trailing url= value
 * whole.
 */
package com.ixrovio.helper.container.h5;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * description : h5工具
 */
public class H5CommonUtils {

    public static Bundle parseQueryToBundle(String paramStr) {
        AppMethodBeat.i(16168);
        Bundle bundle = new Bundle();
        // Any exception, such as the one a null paramStr causes, is swallowed; the bundle is
        // returned holding whatever was put before it.
        try {
            String queryStr;
            int urlIndex = paramStr.indexOf("url=");
            if (paramStr.contains("url=")) {
                if (paramStr.length() > (urlIndex + 4)) {
                    bundle.putString("url", Uri.decode(paramStr.substring(urlIndex + 4)));
                }
                queryStr = paramStr.substring(0, urlIndex);
            } else {
                queryStr = paramStr;
            }
            int queryIndex = queryStr.indexOf("?");
            String buyRule;
            if (queryIndex >= 0) {
                buyRule = queryStr.substring(queryIndex + 1);
                if (!TextUtils.isEmpty(buyRule)) {
                    String[] params = buyRule.split("&");

                    for (String param : params) {
                        int index = param.indexOf("=");
                        // Pairs with no key, no value or no = are dropped, for example =v, k= and
                        // k.
                        if (index > 0 && index < param.length() - 1) {
                            String key = Uri.decode(param.substring(0, index));
                            String value = Uri.decode(param.substring(index + 1));
                            bundle.putString(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        AppMethodBeat.o(16168);
        return bundle;
    }

}
