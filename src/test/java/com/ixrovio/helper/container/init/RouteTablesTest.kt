/*
 * Checks ARouter's generated tables after TestApp.start. Each navigated path must resolve through
 * LogisticsCenter.completion to the class that serves it. Each provider interface must map to its
 * implementation in the Warehouse providers index. A navigation to /live/entry must be halted by
 * the global interceptor. TestApp.start runs before every test, so the tables are registered and
 * the router points at this test's application and main looper.
 */
package com.ixrovio.helper.container.init

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.album.photos.AlbumMediaActivity
import com.ixrovio.anchorcenter.livevideo.LiveVideoPlayActivity
import com.ixrovio.helper.container.activity.LoginPhoneNumActivity
import com.ixrovio.helper.container.h5.ScreenTransWebActivity
import com.ixrovio.helper.container.h5.XxqH5Activity
import com.ixrovio.helper.service.HelperAccountService
import com.ixrovio.helper.service.HelperConfigService
import com.ixrovio.helper.service.HelperEnvironmentService
import com.ixrovio.helperuser.activity.HelperLoginActivity
import com.ixrovio.im.notification.*
import com.ixrovio.im.session.ChatSettingActivity
import com.ixrovio.im.session.P2PChatActivity
import com.ixrovio.live.UniverseLiveService
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.common.dialog.LiveDialogHelperActivity
import com.ixrovio.live.liveroom.common.dialog.LiveHalfWebActivity
import com.ixrovio.live.liveroom.common.router.VerifyFaceActivity
import com.ixrovio.live.liveroom.corecontainer.roundroom.AddMicSequenceActivity
import com.ixrovio.live.liveroom.corecontainer.roundroom.EditMicSequenceActivity
import com.ixrovio.live.liveroom.corecontainer.roundroom.SearchMicAnchorActivity
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.PublishNoticeActivity
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.CreateRedPacketActivity
import com.ixrovio.live.pages.CategoryLiveListActivity
import com.ixrovio.live.pages.categorysecond.CategorySecondLiveListActivity
import com.ixrovio.login.ui.*
import com.ixrovio.streaming.room.StreamStartHelperActivity
import com.ixrovio.streaming.room.gamecontainer.doodle.SponsorActivity
import com.ixrovio.streaming.router.HelperShareService
import com.velvatra.accountservice.IAccountService
import com.velvatra.amap.AmapLocationServiceImp
import com.velvatra.android.doricdownload.view.jsbrowse.DoricJsEditActivity
import com.velvatra.android.security.SecurityServiceImpl
import com.velvatra.android.security.securityservice.ISecurityService
import com.velvatra.configservice.IConfigService
import com.velvatra.debug.menu.DebugMenuActivity
import com.velvatra.debug.menu.request.RequestViewerActivity
import com.velvatra.debug.online.debug.DebugServiceImpl
import com.velvatra.debugservice.IDebugService
import com.velvatra.environment.IEnvironmentService
import com.velvatra.imservice.IIMService
import com.velvatra.liveservice.ILiveService
import com.velvatra.locationservice.ILocationService
import com.velvatra.nimlib.IMServiceImpl
import com.velvatra.router.JsonServiceImpl
import com.velvatra.share.share.SharePanelActivity
import com.velvatra.share.share.callback.IShareService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The paths the code navigates to and the providers it looks up, through ARouter's generated tables. */
@RunWith(RobolectricTestRunner::class)
class RouteTablesTest {

    @Before
    fun startRouter() {
        TestApp.start()
    }

    @Test
    fun everyNavigatedPathReachesTheClassThatServesIt() {
        // Expected destination per path. A path may name a provider rather than an activity:
        // /amap/location resolves to AmapLocationServiceImp, since completion fills the
        // destination for either kind of route.
        val routes = mapOf(
            "/stream/start" to StreamStartHelperActivity::class.java, "/splash/prelogin" to LoginPhoneNumActivity::class.java,
            "/helperuser/login" to HelperLoginActivity::class.java, "/login/entry" to LoginActivity::class.java,
            "/login/sim" to SimLoginActivity::class.java, "/login/perfect" to PerfectUserInfoActivity::class.java,
            "/login/mobileBind" to BindMobileActivity::class.java, "/webpage/entry" to XxqH5Activity::class.java,
            "/webpage/entry/noback" to ScreenTransWebActivity::class.java, "/share/pannelactivity" to SharePanelActivity::class.java,
            "/stream/sponsor" to SponsorActivity::class.java, "/live/publishNotice" to PublishNoticeActivity::class.java,
            "/live/entry" to LiveRoomActivity::class.java, "/live/halfweb" to LiveHalfWebActivity::class.java,
            "/live/pages/dialog" to LiveDialogHelperActivity::class.java, "/live/redpacket" to CreateRedPacketActivity::class.java,
            "/live/sequence/add" to AddMicSequenceActivity::class.java, "/live/sequence/edit" to EditMicSequenceActivity::class.java,
            "/live/sequence/search" to SearchMicAnchorActivity::class.java, "/live/categoryLiveList" to CategoryLiveListActivity::class.java,
            "/live/secondCategoryLiveList" to CategorySecondLiveListActivity::class.java, "/live/verify" to VerifyFaceActivity::class.java,
            "/anchorcenter/liveVideoPlay" to LiveVideoPlayActivity::class.java, "/p2p/entry" to P2PChatActivity::class.java,
            "/p2p/messageSetting" to ChatSettingActivity::class.java, "/recent/strangers" to StrangerListRecentActivity::class.java,
            "/notify/system" to SystemNotifiesActivity::class.java, "/notify/anchor" to AnchorMessageActivity::class.java,
            "/notify/activity" to ActiveNotifyListActivity::class.java, "/notify/union" to UnionMessageActivity::class.java,
            "/image/albummedia" to AlbumMediaActivity::class.java, "/debug/menu" to DebugMenuActivity::class.java,
            "/debug/request/viewer" to RequestViewerActivity::class.java, "/doricdownload/doricJsEdit" to DoricJsEditActivity::class.java,
            "/amap/location" to AmapLocationServiceImp::class.java
        )
        for ((path, cls) in routes) {
            val postcard = ARouter.getInstance().build(path)
            // Completion looks the path up in the route tables and fills in the postcard's
            // destination without navigating, so no activity starts here.
            LogisticsCenter.completion(postcard)
            // The path is the assertion message, so a failure names the route whose destination is
            // missing or wrong.
            assertEquals(path, cls, postcard.destination)
        }
    }

    @Test
    fun providersAreFoundByTheirInterface() {
        // Each provider interface paired with the implementation its lookup must give, for example
        // IConfigService to HelperConfigService.
        val providers = mapOf(
            IAccountService::class.java to HelperAccountService::class.java, IConfigService::class.java to HelperConfigService::class.java,
            IEnvironmentService::class.java to HelperEnvironmentService::class.java, ILiveService::class.java to UniverseLiveService::class.java,
            IIMService::class.java to IMServiceImpl::class.java, IShareService::class.java to HelperShareService::class.java,
            ISecurityService::class.java to SecurityServiceImpl::class.java, SerializationService::class.java to JsonServiceImpl::class.java,
            IDebugService::class.java to DebugServiceImpl::class.java, ILocationService::class.java to AmapLocationServiceImp::class.java
        )
        // The table entry, not an instance: SecurityServiceImpl's init loads a native library that the JVM lacks.
        val index = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providersIndex")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        // providersIndex is keyed by the interface's class name. The nullable cast turns a missing
        // entry into a null destination, so the assertion fails with the interface name rather
        // than a cast exception.
        for ((api, impl) in providers) assertEquals(api.name, impl, (index[api.name] as RouteMeta?)?.destination)
    }

    /** The global interceptor guards the live room: a room link without its id is stopped, and nothing opens. */
    @Test
    fun liveEntryRunsTheLiveRoomInterceptor() {
        // Counted down only by onInterrupt. With an interceptor, ARouter continues from its own
        // thread, so the test has to wait for the callback instead of checking right after
        // navigation returns.
        val interrupted = CountDownLatch(1)
        // No context is passed; TestApp.start has already set the router's stored application
        // context and main-looper handler for it to use.
        ARouter.getInstance().build("/live/entry").navigation(null, object : NavCallback() {
            // Left empty: an arrival is not expected, and the started-activity check below catches
            // one.
            override fun onArrival(postcard: Postcard) {}
            override fun onInterrupt(postcard: Postcard) = interrupted.countDown()
        })
        // False after five seconds means the interceptor let the route through or never answered.
        assertTrue(interrupted.await(5, TimeUnit.SECONDS))
        // nextStarted(5) idles the main looper five rounds of 20 ms, looking for any started
        // intent; null confirms nothing opened.
        assertNull(TestApp.nextStarted(5))
    }
}
