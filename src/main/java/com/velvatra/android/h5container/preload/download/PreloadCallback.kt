/*
 * Callback contract for a preload job: progress updates, each ready OfflineItem and completion.
 */
package com.velvatra.android.h5container.preload.download

import com.velvatra.android.h5container.preload.data.OfflineItem

interface PreloadCallback {
    fun onComplete()
    fun onProgress(current: Int, done: Boolean)
    fun onItemReady(data: OfflineItem)
}
