// Stand-in for the Youtu SDK's licence check. A licence check stays in force: it always refuses.
package com.tencent.ytcommon.util;

import android.content.Context;

public class YTCommonInterface {
    public static int initAuth(Context context, String licence, int mode) {
        return -1;
    }
}
