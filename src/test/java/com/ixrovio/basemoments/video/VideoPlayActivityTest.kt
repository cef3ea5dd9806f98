package com.ixrovio.basemoments.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.comment.CommentContentDialogFragement
import com.ixrovio.basemoments.comment.CommentDialogFragment
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.gift.dialog.GiftRewardPanel
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.lego.iconfont.IconFontDrawableView
import com.tencent.rtmp.TXVodPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import com.ixrovio.gift.R as GiftR

/** LiteAV's VOD player with its native engine left out: it records the players started (with their urls) and stopped. */
@Implements(TXVodPlayer::class)
class ShadowLoopingVodPlayer {
    @RealObject
    lateinit var player: TXVodPlayer

    @Implementation
    fun startPlay(url: String): Int {
        started.add(player to url)
        return 0
    }

    @Implementation
    fun stopPlay(clearLastFrame: Boolean): Int {
        stopped.add(player)
        return 0
    }

    companion object {
        val started = ArrayList<Pair<TXVodPlayer, String>>()
        val stopped = ArrayList<TXVodPlayer>()
    }
}

/**
 * The moment video viewer likes, comments and rewards through the server and hands the changed moment back
 * to the list position it came from. The LiteAV player's classes are instrumented, so their native calls run as no-ops.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.ijk"])
class VideoPlayActivityTest {
    private val state = BackendStub.state
    private var viewer: ActivityController<VideoPlayActivity>? = null
    private lateinit var me: BackendState.User
    private val otherSandboxBackend: String? = System.getProperty(BackendStub.MOCK_URL_PROPERTY)

    private var pagerScreen: ActivityController<FragmentActivity>? = null

    @After
    fun closeAndSignOut() {
        viewer?.destroy()
        pagerScreen?.destroy()
        ShadowLoopingVodPlayer.started.clear()
        ShadowLoopingVodPlayer.stopped.clear()
        TestApp.signOut()
        otherSandboxBackend?.let { System.setProperty(BackendStub.MOCK_URL_PROPERTY, it) }
    }

    /** Opens the viewer on moment [funId] (4 likes) from list position 3, signed in; the bottom bar's [button]. */
    private fun open(funId: String, button: Int): IconFontDrawableView {
        me = TestApp.signInNew("viewer")
        val moment = FunInfo().apply {
            setFunId(funId); setUsername("author"); setUid(state.newUser("author", null).uid); setVideo("https://video.example/$funId.mp4"); setLikes(4)
        }
        val host = Robolectric.buildActivity(Activity::class.java).get()
        viewer = Robolectric.buildActivity(VideoPlayActivity::class.java, VideoPlayActivity.buildIntent(host, moment, 3, false)).setup()
        return viewer!!.get().findViewById<View>(R.id.perviewBottomView).findViewById(button)
    }

    /** The viewer's video pager over [urls], laid out on a screen of its own, storage access granted. */
    private fun pager(vararg urls: String): ViewPager {
        TestApp.start()
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { pagerScreen = it }.get()
        shadowOf(screen.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val pager = ViewPager(screen)
        screen.setContentView(pager)
        pager.adapter = VideoPlayAdapter(screen, arrayListOf(*urls), pager)
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        return pager
    }

    /** Backs out of the viewer: the moment it hands back (for position 3) and the result's [flag]. */
    private fun back(flag: String): FunInfo {
        viewer!!.get().onBackPressed()
        val result: Intent = shadowOf(viewer!!.get()).resultIntent
        assertEquals(3, result.getIntExtra("KEY_POSITION", -1))
        assertTrue(result.getBooleanExtra(flag, false))
        return result.getSerializableExtra("KEY_FUNINFO") as FunInfo
    }

    @Test
    fun likeTapLikesTheMomentAndHandsItBack() {
        val like = open("f7", R.id.ifLike)
        like.performClick()
        assertTrue(TestApp.waitUntil { like.contentTv.text.toString() == "5" })
        // The count shows in words a line high, on the screen.
        val words = like.contentTv
        assertTrue("${words.width}x${words.height}", words.isShown && words.height >= 10 * words.resources.displayMetrics.density &&
            words.bottom <= viewer!!.get().window.decorView.height)

        val back = back("key_action_likes")
        assertEquals(setOf(me.uid), state.funLikes["f7"])
        assertTrue(back.isHasLike)
        assertEquals(5, back.likes)
    }

    @Test
    fun commentSentFromTheCommentSheetIsCounted() {
        val comment = open("f8", R.id.ifComment)
        comment.performClick()
        var input: CommentDialogFragment? = null
        assertTrue(TestApp.waitUntil {
            input = viewer!!.get().supportFragmentManager.fragments.filterIsInstance<CommentContentDialogFragement>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<CommentDialogFragment>()?.firstOrNull()
            input?.view != null
        })
        // The comment sheet spans the screen's width (its layout draws its own shade and sheet).
        val sheet = viewer!!.get().supportFragmentManager.fragments.filterIsInstance<CommentContentDialogFragement>().single()
        assertEquals(viewer!!.get().window.decorView.width, sheet.requireView().rootView.width)
        input!!.requireView().findViewById<EditText>(R.id.etContent).setText("nice shot")
        input!!.requireView().findViewById<View>(R.id.tvSendComment).performClick()
        assertTrue(TestApp.waitUntil { comment.contentTv.text.toString() == "1" })

        assertEquals(1, back("key_action_comments").commentCount)
        assertEquals(listOf(me.uid to "nice shot"), state.funComments["f8"]!!.map { it["uid"] to it["content"] })
    }

    @Test
    fun rewardSentFromTheGiftSheetIsPaidAndCounted() {
        val reward = open("f9", R.id.ifReward)
        reward.performClick()
        var sheet: View? = null
        assertTrue(TestApp.waitUntil {
            sheet = viewer!!.get().supportFragmentManager.fragments.filterIsInstance<GiftRewardPanel>().firstOrNull()?.view
            // The send goes out only once the gift list (its first gift selected) has come, beside the balance.
            sheet?.findViewById<TextView>(GiftR.id.tvPanelDiamond)?.text.toString() == "${me.balance}" &&
                (sheet?.findViewById<RecyclerView>(GiftR.id.rvGiftPanel)?.adapter?.itemCount ?: 0) > 0
        })
        val before = me.balance
        sheet!!.findViewById<View>(GiftR.id.btnRewardSend).performClick()
        assertTrue(TestApp.waitUntil { reward.contentTv.text.toString() == "1" })

        assertEquals(1, back("key_action_reward").rewardCounts)
        assertEquals(before - state.gifts.first().price, me.balance)
    }

    @Test
    @Config(shadows = [ShadowLoopingVodPlayer::class])
    fun aSecondVideoPageStopsThePlayerStartedBefore() {
        // The first page and the one beside it are laid out, each starting playback once storage is granted.
        pager("https://video.example/a.mp4", "https://video.example/b.mp4", "https://video.example/c.mp4")

        val started = ShadowLoopingVodPlayer.started.map { it.first }
        assertEquals(2, started.size)
        assertEquals(started.dropLast(1), ShadowLoopingVodPlayer.stopped)
    }

    @Test
    @Config(shadows = [ShadowLoopingVodPlayer::class])
    fun swipingOnPlaysTheVideoOnScreen() {
        val pager = pager("https://video.example/a.mp4", "https://video.example/b.mp4", "https://video.example/c.mp4", "https://video.example/d.mp4")
        ShadowLoopingVodPlayer.started.clear()
        val played = { ShadowLoopingVodPlayer.started.map { it.second } }

        pager.setCurrentItem(1, false)
        assertEquals(listOf("https://video.example/b.mp4"), played())
        // The third page lays out the fourth and drops the first.
        pager.setCurrentItem(2, false)
        assertEquals(listOf("https://video.example/b.mp4", "https://video.example/c.mp4"), played())
    }
}
