/*
 * Callback interface that receives each throwable CrashCatcher reports.
 */
package com.velvatra.util.base.crash;

public interface CrashListener {
    void catcherCrash(Throwable ex);
}
