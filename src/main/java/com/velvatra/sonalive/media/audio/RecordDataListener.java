/*
 * Callback through which a recorder hands over captured data as a byte array.
 */
package com.velvatra.sonalive.media.audio;

public interface RecordDataListener {

    void onRecordData(byte[] data);
}
