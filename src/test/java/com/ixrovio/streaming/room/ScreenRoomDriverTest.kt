package com.ixrovio.streaming.room

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.room.container.dialogcontainer.card.UserInfoCardDialog
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.view.MessageView
import com.ixrovio.userinfo.bean.UserInfo
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.view.BottomMenuDialog
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * The live screen room's containers (ScreenRoomDriver) on a going-live anchor's room of the backend stand-in.
 * The room page itself (ScreenFragment) does not come up here: its layout `screen_fragment_streaming` and the
 * panels its stubs inflate are the newer screen room's (`screen.room`), so the room gets a root with the chat
 * views its middle container binds.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenRoomDriverTest {

    private lateinit var anchor: BackendState.User
    private lateinit var viewer: BackendState.User
    private lateinit var page: ActivityController<FragmentActivity>

    @Before
    fun setUp() {
        anchor = TestApp.signInNew("anchor")
        // Only uid and userId are set on the stored user, so the anchor counts as the signed-in
        // user.
        GeneralPreference.getInstance().saveUserInfo(Gson().fromJson("""{"uid":"${anchor.uid}","userId":"${anchor.userId}"}""", UserInfo::class.java))
        // Going live as the screen preview does: the room's answer fills the screen room's repository.
        val room = TestApp.await(ScreenApi.startStream("Screen talk", "", "TENCENT", 1, 0, false, 2, 0, "1")).values().single()
        HelperRepository.getInstance().setRoomInfo(room)
        HelperRepository.getInstance().setUserInfo(anchor.uid, anchor.username, 0)
        viewer = BackendStub.state.newUser("viewer", null)
        page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val root = ConstraintLayout(page.get())
        root.addView(MessageView(page.get()).apply { id = R.id.chatMessageView })
        root.addView(MessageView(page.get()).apply { id = R.id.giftMessageView })
        root.addView(TextView(page.get()).apply { id = R.id.emptyGiftMessage })
        page.get().setContentView(root)
        // setupContainers is given the root before createContainers, so the containers are built
        // over views that already exist.
        ScreenRoomDriver.getInstance().setupContainers(root)
        ScreenRoomDriver.getInstance().createContainers()
    }

    @After
    fun tearDown() {
        // Containers go before the page they were built on, so no container of this test outlives
        // its activity.
        ScreenRoomDriver.getInstance().destroyContainers()
        page.pause().stop().destroy()
        // Clearing the stored user and the repository's user lets the next setUp start from an
        // empty identity.
        GeneralPreference.getInstance().saveUserInfo(null)
        HelperRepository.getInstance().setUserInfo("", "", 0)
        TestApp.signOut()
    }

    private fun openCard(): UserInfoCardDialog {
        // What a click on a chat line's name posts.
        EventBus.getDefault().post(LiveEvent.UserClickEvent(viewer.uid))
        var card: UserInfoCardDialog? = null
        // The card is looked up again on each poll; the wait ends only once its name field shows
        // the viewer, which means the card's user data has arrived.
        assertTrue(TestApp.waitUntil {
            card = page.get().supportFragmentManager.fragments.filterIsInstance<UserInfoCardDialog>().firstOrNull()
            card?.view?.findViewById<TextView>(R.id.tvNickName)?.text == viewer.username
        })
        // Non-null here, since the wait above returns true only after card was assigned.
        return card!!
    }

    @Test
    fun userCardShowsTheBackendsUserAndFollowsThem() {
        val card = openCard()
        val follow = card.requireView().findViewById<TextView>(R.id.tvFollow)
        assertEquals("+关注", follow.text.toString())

        follow.performClick()
        assertTrue(TestApp.waitUntil { follow.text == "已关注" })
        assertEquals(true, (BackendStub.state.dispatch("POST", "live/user/info", emptyMap(),
            JsonParser.parseString("""{"uid":"${viewer.uid}"}""").asJsonObject, emptyMap()) as Map<*, *>)["isFollow"])
    }

    /** Picks [row] in the management menu of the viewer's card. */
    private fun manageFromTheCard(row: String) {
        val card = openCard()
        card.requireView().findViewById<View>(R.id.llManagement).performClick()
        var menu: BottomMenuDialog? = null
        // The menu is a child fragment of the card, not of the activity.
        assertTrue(TestApp.waitUntil { menu = card.childFragmentManager.fragments.filterIsInstance<BottomMenuDialog>().firstOrNull(); menu?.view != null })
        // Each child of the menu's root is treated as a TextView row, and first throws if no row
        // matches the given text.
        val rows = menu!!.requireView() as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == row }.performClick()
    }

    private fun manage() = BackendStub.state.dispatch("POST", "live/command/management/query", emptyMap(),
        JsonParser.parseString("""{"userId":"${viewer.userId}"}""").asJsonObject, emptyMap()) as Map<*, *>

    @Test
    fun managementMenuMutesTheUserForTheChosenTime() {
        manageFromTheCard("禁言1小时")

        assertTrue(TestApp.waitUntil { manage()["isMute"] == true })
        // "禁言1小时" is stored as 60, so one hour becomes 60 in muteDuration.
        assertEquals(60, manage()["muteDuration"])
        assertEquals(false, manage()["isKick"])
    }

    /** The menu's kick kicks (ScreenApi's wrappers are named apart from their commands: muteUser is the kick's). */
    @Test
    fun managementMenuKicksTheUser() {
        manageFromTheCard("踢出房间24小时")

        assertTrue(TestApp.waitUntil { manage()["isKick"] == true })
        // A kick sets only isKick; the mute flag stays false.
        assertEquals(false, manage()["isMute"])
    }
}
