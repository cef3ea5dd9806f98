// Stand-in for the one-click login SDK's broadcast receiver (com.g.bratanix, not served): it reads
// the "response" extra that GYManager broadcasts; code 10000 is a finished init, any other an error.
package com.g.bratanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GyMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GYResponse response = (GYResponse) intent.getSerializableExtra("response");
        if (response == null) {
            return;
        }
        if (response.getCode() == 10000) {
            onInit(context, true);
        } else {
            onError(context, response);
        }
    }

    public void onInit(Context context, boolean isInitOk) {
    }

    public void onError(Context context, GYResponse response) {
    }
}
