/*
 * Callback for a recorder's state changes, given as RecordHelper.RecordState values, and for
 * errors reported as message text.
 */
package com.velvatra.sonalive.media.audio;

public interface RecordStateListener {

    void onRecordState(RecordHelper.RecordState state);

    void onRecordError(String message);

}
