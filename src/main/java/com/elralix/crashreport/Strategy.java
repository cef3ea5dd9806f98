/*
 * Contract that decides, per numeric crash type, whether reporting is on and whether one more
 * report may be sent now.
 */
package com.elralix.crashreport;

import android.app.Application;

public interface Strategy {

    /*
     * 上报策略
     * */
    boolean shouldReport(int type, boolean ignoreLimit, Application application);

    boolean isEnabled(int type);
}
