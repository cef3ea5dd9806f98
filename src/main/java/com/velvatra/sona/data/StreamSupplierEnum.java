package com.velvatra.sona.data;

/**
 * Who carries a room's audio/video streams.
 */
public enum StreamSupplierEnum {
    ZEGO, TENCENT, QINIU
}
