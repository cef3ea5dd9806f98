// Stand-in for Tencent's Turing face defender (a device risk SDK): nothing runs.
package com.tencent.turingcam;

import android.content.Context;

public class TuringFaceDefender {
    public static void init(Context context) { }
    public static String getSDKVersion() { return "0"; }
}
