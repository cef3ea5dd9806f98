// Stand-in for the WeBank analytics SDK's logger (com.webank.simple.wbanalytics.WBSLogger): logcat only.
package com.webank.simple.wbanalytics;

import android.util.Log;

class WBSLogger {
    static void d(String tag, String msg) { Log.d(tag, msg); }
}
