/*
 * Signs in, adds one offline item to the backend stub, points the environment at this test's
 * application, initialises H5Manager and resumes a plain activity, then polls the manager until it
 * finds the item's key. Each piece of shared state it changes is put back before the assertion, so
 * a failed check leaves nothing behind. The second case swaps in a config without items, merges
 * one item and restores the old config.
 */
package com.velvatra.android.h5container.preload.download

import android.app.Activity
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.preload.data.H5OfflineJson
import com.velvatra.android.h5container.preload.data.OfflineItem
import com.velvatra.environment.EnvironmentService
import com.velvatra.environment.IEnvironmentService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The H5 container's offline preload fetches the server's package list once a page resumes while signed in, and finds a page's package by its key. */
@RunWith(RobolectricTestRunner::class)
class H5PreloadConfigManagerTest {

    @Test
    fun signedInResumeLoadsTheServersOfflinePackages() {
        TestApp.signInNew("h5user")
        val state = BackendStub.state
        val key = "http://127.0.0.1/h5/activity"
        val item = mapOf("key" to key, "version" to "3", "warmUp" to false, "downloadUrl" to "http://127.0.0.1/h5/activity.zip")
        state.h5Offline.add(item)
        val app = RuntimeEnvironment.getApplication()
        // The preload listens on the environment's application, which the sandbox's first test set: point it at this test's.
        val environment = EnvironmentService::class.java.getDeclaredField("delegate").apply { isAccessible = true }
            .get(EnvironmentService.getInstance()) as IEnvironmentService
        // The previous context is kept and restored below; if it was null there is nothing to
        // restore.
        val before = environment.context
        environment.init(app)
        H5Manager.init(app, null)
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        val manager = H5PreloadConfigManager.getInstance()
        // The waitUntil result is not asserted; a timeout shows up as found being null and the
        // version check failing.
        TestApp.waitUntil { manager.findItem(key) != null }
        val found = manager.findItem(key)
        // The found item is removed from the manager so later tests don't see it; listOfNotNull
        // makes this a no-op when nothing was found.
        manager.removeItems(listOfNotNull(found))
        page.pause().stop().destroy()
        TestApp.signOut()
        before?.let { environment.init(it) }
        state.h5Offline.remove(item)

        assertEquals("3", found?.version)
    }

    @Test
    fun mergingIntoAConfigWithoutItemsKeepsThePushedItems() {
        val manager = H5PreloadConfigManager.getInstance()
        val before = manager.getOfflineJsonValue()
        manager.setOfflineJsonValue(H5OfflineJson("1", "", null))
        val item = OfflineItem("http://127.0.0.1/h5/pushed", null, "2", false, null, "http://127.0.0.1/h5/pushed.zip", null)
        manager.mergeItems(listOf(item))
        val merged = manager.getOfflineJsonValue()?.list
        manager.setOfflineJsonValue(before)

        assertEquals(listOf(item), merged)
    }
}
