/*
 * Builds postcards from whole Uris after YppRouterInit and checks how they are rewritten: a plugin
 * scheme link becomes /live/entry with its query kept, and an https link becomes /webpage/entry
 * carrying the full link. Only build is called, so nothing navigates.
 */
package com.ixrovio.helper.service

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.init.YppRouterInit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Scheme links and web links reach the paths that serve them, with their parameters. */
@RunWith(RobolectricTestRunner::class)
class HelperPathReplaceServiceTest {

    @Before
    fun startRouter() {
        YppRouterInit().init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun livePluginLinkOpensTheLiveRoomWithItsId() {
        val postcard = ARouter.getInstance().build(Uri.parse("xiaoxingqiu://plugin/LivePlugin?liveRoomId=42&source=35"))

        assertEquals("/live/entry", postcard.path)
        // The rewritten postcard keeps the link's query, so liveRoomId=42 is still readable from
        // its uri.
        assertEquals("42", postcard.uri.getQueryParameter("liveRoomId"))
    }

    @Test
    fun webLinkOpensTheWebPageWithTheWholeLink() {
        val postcard = ARouter.getInstance().build(Uri.parse("https://h.example/a?b=1"))

        assertEquals("/webpage/entry", postcard.path)
        // The link goes in unencoded as the url value, so its own ?b=1 sits after it in the
        // rewritten uri.
        assertEquals("xyzlivehelper:///webpage/entry?url=https://h.example/a?b=1", postcard.uri.toString())
    }
}
