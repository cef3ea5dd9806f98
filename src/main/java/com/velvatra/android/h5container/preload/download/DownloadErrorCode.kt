package com.velvatra.android.h5container.preload.download

/** Why an offline package download failed. */
enum class DownloadErrorCode {
    ERROR_INVALID_CONFIG,
    ERROR_NETWORK,
    ERROR_EXCEPTION,
    ERROR_FILE_EMPTY,
    ERROR_MD5
}
