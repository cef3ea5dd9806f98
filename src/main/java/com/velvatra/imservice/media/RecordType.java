/*
 * Audio formats a recording can use: AMR or AAC.
 */
package com.velvatra.imservice.media;

public enum RecordType {
    AMR, AAC
}
