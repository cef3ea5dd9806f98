// Stand-in for NetEase NIM SDK (media.record.RecordType).
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR, AAC
}
