/*
 * Collects the aliases of the configs flagged for preload and hands them to DoricDownloader to
 * check for updates, through a lazily created singleton reached via instance.
 */
package com.ixrovio.doric.load

import com.velvatra.android.doricdownload.DoricDownloader
import com.velvatra.environment.EnvironmentService

/**
 * Checks the bundles of the configs marked for preload for updates.
 */
class DoricDownloadManager {
    companion object {

        private val lazyInstance = lazy { DoricDownloadManager() }
        val instance get() = lazyInstance.value
    }

    fun preloadDoricBundles() {
        // Only top-level items are filtered, so the children in a group's configList are not
        // walked here.
        val cache = XxqDoricConfig.getConfigs()
            .filter { it.needPreload }
            .map { it.alias }
        // With no context available, no update check happens at all.
        EnvironmentService.getInstance().context?.apply {
            DoricDownloader.getInstance(this)
                .checkUpdates(cache)
        }
    }

}
