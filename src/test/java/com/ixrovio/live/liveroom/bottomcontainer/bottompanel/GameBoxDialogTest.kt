/*
 * Reaches GameBoxDialog in two ways. The first taps the "more" button in a full room page opened
 * by LiveTestRoom and reads the box's texts. The second builds the bottom panel and guess
 * components by hand, provides the room's games to Provider, posts a GameBoxDialogEvent into a
 * bare FragmentActivity and taps the first game. The second test tears down everything it set up:
 * the host activity, both components, the Provider entry and the sign-in.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveModule
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.dialog.LiveHalfWebActivity
import com.ixrovio.live.liveroom.common.entity.GamesList
import com.ixrovio.live.liveroom.pendantcontainer.guess.XYZGuessComponent
import com.velvatra.util.app.AppLifecycleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The bottom bar's game box lists the room's games; the guess game (the first) opens this room's guess page in the half sheet. */
@RunWith(RobolectricTestRunner::class)
class GameBoxDialogTest {

    @Test
    fun moreButtonsGameBoxListsTheRoomsGames() {
        val room = LiveTestRoom()
        val page = room.open()
        // As a user does, wait for the room's games before opening the box: a list that comes later fills it without its title.
        LiveTestRoom.idle(50) { Provider.INSTANCE.acquire(GamesList::class.java) != null }
        LiveTestRoom.find(page.get().window.decorView, BntPanelView::class.java)!!.button(BntPanelView.ButtonType.MORE).performClick()
        // This is a lambda, not a value, because the dialog and its view may not exist yet, so
        // each call looks the fragment up again.
        val games = { page.get().supportFragmentManager.fragments.filterIsInstance<GameBoxDialog>().firstOrNull()?.view?.findViewById<View>(R.id.ll_game_box) }
        // Waits until more than one text shows, meaning the title plus at least one game; with the
        // title alone the list has not been filled.
        LiveTestRoom.idle(50) { games()?.let { LiveTestRoom.texts(it).size > 1 } == true }
        val shown = LiveTestRoom.texts(games()!!)
        room.close(page)

        // The expected texts are the box title followed by each game name, in the order the stub's
        // roomGames lists them.
        assertEquals(listOf("互动玩法") + room.state.roomGames.map { it["name"] }, shown)
    }

    @Test
    fun guessGameOpensTheRoomsGuessPage() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        LiveModule.initModules()
        TestApp.start().registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        // The game list is fetched from the stub and provided up front, so the dialog finds its
        // games when the event arrives. single() requires the call to emit exactly one value.
        Provider.INSTANCE.provide(GamesList(LiveTestRoom.await(LiveApi.getGameData(2, 2, room.roomId)).values().single()))
        val bottom = XYZBottomPanelComponent().apply { onCreate() }
        val guess = XYZGuessComponent().apply { onCreate() }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = host.get()
        LiveHelper.postEvent(LiveEvent.GameBoxDialogEvent(0, false))
        // The dialog must appear in the host activity with its view created before the
        // RecyclerView can be looked up.
        TestApp.waitUntil { activity.supportFragmentManager.fragments.any { it is GameBoxDialog && it.view != null } }
        val games = activity.supportFragmentManager.fragments.filterIsInstance<GameBoxDialog>().single().requireView()
            .findViewById<RecyclerView>(R.id.rlvGameBox)
        // The RecyclerView may lay out its rows later, so the click waits for position 0, the
        // guess game, to be bound.
        TestApp.waitUntil { games.findViewHolderForAdapterPosition(0) != null }
        games.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The intent the click started is read before teardown.
        val opened = TestApp.nextStarted()
        host.destroy()
        bottom.onDestroy()
        guess.onDestroy()
        Provider.INSTANCE.remove(GamesList::class.java)
        TestApp.signOut()

        assertEquals(LiveHalfWebActivity::class.java.name, opened?.component?.className)
        // The room id must be the first query parameter and be followed by more parameters, hence
        // the leading "?" and the trailing "&".
        assertTrue(opened!!.getStringExtra("url")!!.contains("?liveRoomId=${room.roomId}&"))
    }
}
