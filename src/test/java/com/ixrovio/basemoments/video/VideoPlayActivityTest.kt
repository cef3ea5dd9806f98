package com.ixrovio.basemoments.video

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.comment.CommentContentDialogFragement
import com.ixrovio.basemoments.comment.CommentDialogFragment
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.gift.dialog.GiftRewardPanel
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.commonlib.utils.CommonModule
import org.robolectric.RuntimeEnvironment
import com.ixrovio.gift.R as GiftR
import com.ixrovio.lego.iconfont.IconFontDrawableView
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

/**
 * M2: the moment video viewer likes, comments and rewards through the server and hands the changed moment back.
 * The LiteAV player's classes are instrumented, so their native calls (its data report, the ijk player) run as no-ops.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.ijk"])
class VideoPlayActivityTest {
    private val state = BackendStub.state

    @After
    fun signOut() = TestApp.signOut()

    /** Opens the viewer on moment [funId] (4 likes) as a signed-in viewer, from list position 3. */
    private fun openViewer(funId: String): Pair<ActivityController<VideoPlayActivity>, String> {
        TestApp.start()
        BackendStub.start()
        val me = state.newUser("viewer", null)
        TestApp.signIn(state.login(me, null))
        val moment = FunInfo().apply {
            setFunId(funId); setUsername("author"); setUid(state.newUser("author", null).uid); setVideo("https://video.example/$funId.mp4"); setLikes(4)
        }
        val host = Robolectric.buildActivity(Activity::class.java).get()
        return Robolectric.buildActivity(VideoPlayActivity::class.java, VideoPlayActivity.buildIntent(host, moment, 3, false)).setup() to me.uid
    }

    private fun closeAndResult(controller: ActivityController<VideoPlayActivity>): android.content.Intent {
        controller.get().onBackPressed()
        controller.destroy()
        assertEquals(3, shadowOf(controller.get()).resultIntent.getIntExtra("KEY_POSITION", -1))
        return shadowOf(controller.get()).resultIntent
    }

    @Test
    fun likeTapLikesTheMomentAndHandsItBack() {
        val (controller, me) = openViewer("f7")
        val like = controller.get().findViewById<View>(R.id.perviewBottomView).findViewById<IconFontDrawableView>(R.id.ifLike)
        like.performClick()
        TestApp.waitUntil { like.contentTv.text.toString() == "5" }

        val result = closeAndResult(controller)
        assertEquals(setOf(me), state.funLikes["f7"])
        val back = result.getSerializableExtra("KEY_FUNINFO") as FunInfo
        assertTrue(back.isHasLike)
        assertEquals(5, back.likes)
        assertTrue(result.getBooleanExtra("key_action_likes", false))
    }

    @Test
    fun commentSentFromTheCommentSheetReachesTheServer() {
        val (controller, me) = openViewer("f8")
        val comment = controller.get().findViewById<View>(R.id.perviewBottomView).findViewById<IconFontDrawableView>(R.id.ifComment)
        comment.performClick()
        var input: CommentDialogFragment? = null
        TestApp.waitUntil {
            input = controller.get().supportFragmentManager.fragments.filterIsInstance<CommentContentDialogFragement>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<CommentDialogFragment>()?.firstOrNull()
            input?.view != null
        }
        input!!.requireView().findViewById<EditText>(R.id.etContent).setText("nice shot")
        input!!.requireView().findViewById<View>(R.id.tvSendComment).performClick()
        TestApp.waitUntil { comment.contentTv.text.toString() == "1" }

        val result = closeAndResult(controller)
        assertEquals(listOf(me to "nice shot"), state.funComments["f8"]!!.map { it["uid"] to it["content"] })
        assertEquals(1, (result.getSerializableExtra("KEY_FUNINFO") as FunInfo).commentCount)
        assertTrue(result.getBooleanExtra("key_action_comments", false))
    }

    @Test
    fun rewardSentFromTheGiftSheetIsCountedOnTheMoment() {
        CommonModule.init(RuntimeEnvironment.getApplication(), false)
        val (controller, me) = openViewer("f9")
        val reward = controller.get().findViewById<View>(R.id.perviewBottomView).findViewById<IconFontDrawableView>(R.id.ifReward)
        val sender = state.users[me]!!
        reward.performClick()
        var sheet: View? = null
        TestApp.waitUntil {
            sheet = controller.get().supportFragmentManager.fragments.filterIsInstance<GiftRewardPanel>().firstOrNull()?.view
            sheet?.findViewById<TextView>(GiftR.id.tvPanelDiamond)?.text.toString() == "${sender.balance}"
        }
        val before = sender.balance
        sheet!!.findViewById<View>(GiftR.id.btnRewardSend).performClick()
        TestApp.waitUntil { reward.contentTv.text.toString() == "1" }

        val result = closeAndResult(controller)
        assertEquals(before - state.gifts.first().price, sender.balance)
        assertEquals(1, (result.getSerializableExtra("KEY_FUNINFO") as FunInfo).rewardCounts)
        assertTrue(result.getBooleanExtra("key_action_reward", false))
    }
}
