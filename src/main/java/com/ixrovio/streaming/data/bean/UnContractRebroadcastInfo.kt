/*
 * Immutable count and avatar pair. Both have defaults, so no arguments are needed.
 */
package com.ixrovio.streaming.data.bean

import androidx.annotation.Keep

@Keep
data class UnContractRebroadcastInfo(val count: Int = 0, val avatar: String = "")
