package com.velvatra.android.h5container.preload.download

/** Where a ConfigResolver's offline package stands. */
enum class ResolverStatus {
    INIT, RUNNING, SUCCESS, FAIL
}
