package com.ixrovio.live.liveroom.dialogcontainer.championnotice

import android.view.View
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A champion message of the room's IM opens the champion notice on the room page, with the champion's name and
 *  text, and (another anchor's champion) the button that goes to that anchor's room. */
@RunWith(RobolectricTestRunner::class)
class ChampionNoticeDialogTest {

    @Test
    fun championMessageOpensTheNotice() {
        val room = LiveTestRoom()
        val page = room.open()
        val dialogs = { page.get().supportFragmentManager.fragments.filterIsInstance<ChampionNoticeDialog>() }
        room.receive("""{"type":11486,"data":{"anchorUid":"77","anchorName":"Star host","anchorAvatar":"","anchorContent":"tops the weekly board","nextUrl":"sampleapp://plugin/LivePlugin?liveRoomId=77"}}""")
        LiveTestRoom.idle(30) { dialogs().any { it.view != null } }

        val view = dialogs().single().requireView()
        assertTrue(LiveTestRoom.texts(view).containsAll(listOf("Star host", "tops the weekly board")))
        // The notice's text lies under the champion's name (they were drawn at one point).
        val top = { id: Int -> IntArray(2).also { view.findViewById<View>(id).getLocationInWindow(it) }[1] }
        assertTrue(top(R.id.championNoticeContent) > top(R.id.championNoticeNickname))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.championNoticeBtn).visibility)
        room.close(page)
    }

    /** A champion without an avatar: the notice still shows the name and the text. */
    @Test
    fun championWithoutAvatarStillShowsTheText() {
        val room = LiveTestRoom()
        val page = room.open()
        val dialogs = { page.get().supportFragmentManager.fragments.filterIsInstance<ChampionNoticeDialog>() }
        room.receive("""{"type":11486,"data":{"anchorUid":"77","anchorName":"Star host","anchorContent":"tops the weekly board","nextUrl":"sampleapp://plugin/LivePlugin?liveRoomId=77"}}""")
        LiveTestRoom.idle(30) { dialogs().any { it.view != null } }

        assertTrue(LiveTestRoom.texts(dialogs().single().requireView()).containsAll(listOf("Star host", "tops the weekly board")))
        room.close(page)
    }
}
