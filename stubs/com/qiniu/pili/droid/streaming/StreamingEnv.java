// Stand-in for Qiniu PLDroid streaming's StreamingEnv (engine not served; not rebuilt).
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    static Context context;
    static String userId;

    public static void init(Context ctx, String uid) {
        context = ctx;
        userId = uid;
    }
}
