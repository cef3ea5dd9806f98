// Stand-in for the WeBank SDKs' analytics service: events are logged to logcat, nothing is sent.
package com.webank.simple.wbanalytics;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class WBSimpleAnalyticsService {
    public static void startStatService(Context context, WBSimpleStartParam param) { }

    public static void trackCustomKVEvent(Context context, String event, String label, Properties properties) {
        Log.d("WBSimpleAnalytics", event + (label == null ? "" : " " + label));
    }
}
