/*
 * Exercises the live Doric library without a room page. Each bridge test starts TestApp,
 * initialises Doric, calls a() on a new DoricLiveLibrary with the registry, and creates a
 * DoricContext. It settles one or more callNative promises with getSettled before tearing the
 * context down. The picker test drives XxqPickerNode directly through blend and reads its current
 * index.
 */
package com.ixrovio.live.liveroom.common.doric

import android.view.ViewGroup
import com.github.pengfeizhou.jscore.JSArray
import com.github.pengfeizhou.jscore.JSNumber
import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JSString
import com.ixrovio.doric.widget.XxqPickerNode
import org.json.JSONObject
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.LiveRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pub.doric.Doric
import pub.doric.DoricContext
import pub.doric.DoricRegistry

/** The live Doric library gives a room's script the room it is in through the "live" bridge. */
@RunWith(RobolectricTestRunner::class)
class DoricLiveLibraryTest {

    @Test
    fun liveBridgeAnswersTheRoom() {
        val room = LiveTestRoom()
        // The repository is given the room and anchor ids that the bridge is expected to answer
        // with.
        LiveRepository.getInstance().init(liveRoomId = room.roomId, anchorUid = room.anchor.uid)
        val app = TestApp.start()
        Doric.init(app)
        DoricLiveLibrary().a(DoricRegistry.getInstance())
        val context = DoricContext(app, "", "RoomPanel", null)
        // The answer is settled here because the context is torn down on the next line.
        val answer = context.getSettled(context.callNative("live", "getLiveInfo", null))
        context.teardown()
        TestApp.signOut()

        // The single settled value carries a JSONObject, from which both ids are read.
        val info = answer.values.single().value as JSONObject
        assertEquals(listOf(room.roomId, room.anchor.uid), listOf(info.getString("liveRoomId"), info.getString("anchorUid")))
    }

    @Test
    fun appInfoAnswersAnItemNeverStoredAndTheKeyboardState() {
        val app = TestApp.start()
        Doric.init(app)
        DoricLiveLibrary().a(DoricRegistry.getInstance())
        val context = DoricContext(app, "", "RoomPanel", null)
        val argument = JSObject()
        argument.put("key", JSString("neverStored"))
        val item = context.getSettled(context.callNative("AppInfo", "getItem", argument))
        val keyboard = context.getSettled(context.callNative("AppInfo", "getKeyboardIsActive", null))
        context.teardown()

        // A key that was never stored still answers successfully, with an empty string as its
        // single value.
        assertEquals(listOf(true, ""), listOf(item?.success, item?.values?.single()?.value))
        // Only that the keyboard call settles is checked, not whether the keyboard is active.
        assertNotNull(keyboard)
    }

    @Test
    fun pickerReportsTheItemItShows() {
        val app = TestApp.start()
        val picker = XxqPickerNode(DoricContext(app, "", "RoomPanel", null))
        picker.init(ViewGroup.LayoutParams(300, 300))
        val props = JSObject()
        props.put("dataList", JSArray(arrayOf(JSString("1"), JSString("5"), JSString("10"))))
        // A currentItem of 2.0 selects index 2, the "10" entry of the three.
        props.put("currentItem", JSNumber(2.0))
        picker.blend(props)
        assertEquals(2, picker.getCurrentIndex())

        val newList = JSObject()
        newList.put("dataList", JSArray(arrayOf(JSString("20"), JSString("50"))))
        // A blend with a new list and no currentItem leaves the picker at index 0, not at the old
        // index 2, which this two-entry list lacks.
        picker.blend(newList)
        assertEquals(0, picker.getCurrentIndex())
    }
}
