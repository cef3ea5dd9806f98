/*
 * Contract a session implements so AudioSessionManager can ask whether it is running.
 */
package com.velvatra.android.audioservice;

public interface IAudioSession {

    boolean isRunning();

    boolean supportClose();

    boolean close();

    String getSessionName();

    String getSessionType();
}
