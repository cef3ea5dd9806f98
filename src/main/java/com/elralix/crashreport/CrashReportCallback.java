package com.elralix.crashreport;

/**
 * Told after a crash report reached the server: its reason and crash time.
 */
public interface CrashReportCallback {

    void onCrashReported(String reason, String crashTime);
}
