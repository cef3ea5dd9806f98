package com.velvatra.imservice.base;

/**
 * Data sync state right after login.
 */
public enum LoginSyncStatus {
    NO_BEGIN, BEGIN_SYNC, SYNC_COMPLETED
}
