package com.ixrovio.live.liveroom.giftcontainer.effect

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.liveroom.giftcontainer.effect.view.GiftComboContainerView
import com.ixrovio.live.liveroom.giftcontainer.effect.view.NobleUserEnterRoomView
import com.ixrovio.live.liveroom.giftcontainer.effect.view.UserEnterRoomView
import com.ixrovio.live.liveroom.giftcontainer.guide.GiftSendGuideView
import com.ixrovio.live.useAccount
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.configservice.ConfigService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A gift message of the room shows as a combo (sender, gift) over the room; a send guide shows only to the viewer it names; a high-level viewer's entry shows as a banner, a noble's as the noble banner with its animated pictures. */
@RunWith(RobolectricTestRunner::class)
class GiftEffectTest {

    @Test
    fun aGiftMessageShowsAsACombo() {
        val room = LiveTestRoom()
        val page = room.open()
        room.receive("""{"type":11200,"data":{"uid":"u9","fromName":"Bob","isAdmin":false,"giftId":2,"giftName":"Heart","count":2,"hitCount":3,"diamond":10,"receiveUid":"${room.anchor.uid}"}}""")
        val container = { LiveTestRoom.find(page.get().window.decorView, GiftComboContainerView::class.java) }
        val combo = { container()?.let { LiveTestRoom.texts(it) }.orEmpty() }
        LiveTestRoom.idle(30) { "Bob" in combo() }
        assertTrue(combo().toString(), "Bob" in combo() && "赠送 Heart" in combo() && "2" in combo())
        // Sender over the gift line, then the gift's picture, then the count: side by side, not at one point.
        val left = { id: Int -> IntArray(2).also { container()!!.findViewById<View>(id).getLocationOnScreen(it) }[0] }
        val top = { id: Int -> IntArray(2).also { container()!!.findViewById<View>(id).getLocationOnScreen(it) }[1] }
        val name = container()!!.findViewById<View>(R.id.tvBossName)
        val gift = container()!!.findViewById<View>(R.id.ivRewardGift)
        val placed = listOf(R.id.tvBossName, R.id.tvReward, R.id.ivRewardGift, R.id.rlCountLayout).map { left(it) to top(it) }.toString()
        assertTrue(placed, name.height > 0 && top(R.id.tvReward) >= top(R.id.tvBossName) + name.height)
        assertTrue(placed, left(R.id.ivRewardGift) >= left(R.id.tvBossName) + name.width)
        assertTrue(placed, gift.width > 0 && left(R.id.rlCountLayout) >= left(R.id.ivRewardGift) + gift.width)
        room.close(page)
    }

    @Test
    fun aSendGuideShowsOnlyToTheViewerItNames() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        // The gift's picture as a data URL: the guide loads it as a bitmap (the stand-in serves no images).
        val img = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="
        val guide = { uid: String -> """{"type":11489,"data":{"userInfo":{"uid":"$uid"},"giftInfo":{"giftId":"1","giftName":"Rose","giftPrice":"1","giftImg":"$img"},"guideDepict":"Send a rose"}}""" }
        // The guide plays and hides again; a guide that was shown holds its text.
        val shown = { LiveTestRoom.find(page.get().window.decorView, GiftSendGuideView::class.java)?.findViewById<TextView>(R.id.giftGuideLeftText)?.text?.toString() == "Send a rose" }
        room.receive(guide(room.anchor.uid))
        LiveTestRoom.idle(5)
        assertEquals(false, shown())
        room.receive(guide(room.viewer.uid))
        assertEquals(true, shown())
        // The guide's text lies beside its send button, not under it (where they are laid out; the guide slides them).
        LiveTestRoom.idle(1)
        val guideView = LiveTestRoom.find(page.get().window.decorView, GiftSendGuideView::class.java)!!
        val (text, button) = listOf(R.id.giftGuideLeftText, R.id.giftGuideRight).map { id ->
            Rect().also { r -> guideView.findViewById<View>(id).let { it.getDrawingRect(r); guideView.offsetDescendantRectToMyCoords(it, r) } } }
        assertTrue("$text $button", text.width() > 0 && text.right <= button.left)
        LiveTestRoom.idle(5)
        room.forgetAccount()
        room.close(page)
    }

    @Test
    fun aHighLevelViewersEntryShowsItsBanner() {
        val room = LiveTestRoom()
        val page = room.open()
        room.receive("""{"type":11409,"data":{"uid":"u7","username":"Ann","level":30}}""")
        val banner = { LiveTestRoom.find(page.get().window.decorView, UserEnterRoomView::class.java)?.findViewById<TextView>(R.id.tvEnterRoom)?.text?.toString().orEmpty() }
        LiveTestRoom.idle(5) { "Ann" in banner() }
        assertTrue(banner(), "Ann" in banner() && "来了" in banner())
        room.close(page)
    }

    @Test
    fun aPlainEntryAfterASpecialOneShowsNoneOfItsPicture() {
        val room = LiveTestRoom()
        val page = room.open()
        val view = { LiveTestRoom.find(page.get().window.decorView, UserEnterRoomView::class.java) }
        val picture = { view()?.findViewById<ImageView>(R.id.tvEnterRoomNine)?.background }
        val banner = { view()?.findViewById<TextView>(R.id.tvEnterRoom)?.text?.toString().orEmpty() }
        // A special entry shows on its own picture; the plain entry after it shows on its colours only.
        room.receive("""{"type":11409,"data":{"uid":"u7","username":"Ann","level":1,"enterSpecialUrl":"${room.state.baseUrl}h5/enter/special.png"}}""")
        LiveTestRoom.idle(50) { picture() != null }
        assertTrue(picture() != null)
        room.receive("""{"type":11409,"data":{"uid":"u8","username":"Bob","level":30}}""")
        LiveTestRoom.idle(50) { "Bob" in banner() }
        assertTrue(banner(), "Bob" in banner())
        assertEquals(null, picture())
        room.close(page)
    }

    @Test
    fun aNoblesEntryShowsItsBanner() {
        val room = LiveTestRoom()
        val page = room.open()
        // The noble banner is the remote config's switch (nobilitySwitch); its pictures: the base a nine-patch, the
        // left and right ones APNGs, which Glide hands back as APNGDrawables through the animation library's module.
        val config = { ConfigService.getInstance().config }
        LiveTestRoom.idle(50) { config() != null }
        config()!!["nobilitySwitch"] = true
        try {
            val img = { name: String -> "${room.state.baseUrl}h5/noble/$name" }
            room.receive("""{"type":11409,"data":{"uid":"u8","username":"Nora","level":1,"isNoble":true,"nobleEnterSpecial":""" +
                """{"isNoble":true,"stayTime":3000,"baseImg":"${img("base.png")}","leftImg":"${img("left.apng")}","rightImg":"${img("right.apng")}"}}}""")
            val banner = { LiveTestRoom.find(page.get().window.decorView, NobleUserEnterRoomView::class.java)!! }
            val name = { banner().findViewById<TextView>(R.id.tvEnterRoomNoble).text.toString() }
            LiveTestRoom.idle(50) { name() == "Nora" }
            assertEquals("Nora", name())
            assertTrue(banner().findViewById<ImageView>(R.id.ivLeftAnim).drawable is APNGDrawable)
            assertTrue(banner().findViewById<ImageView>(R.id.ivRightAnim).drawable is APNGDrawable)
            // Slid in, the banner's base picture (behind the avatar and name) lies wholly on the screen.
            LiveTestRoom.idle(6)
            val base = banner().findViewById<View>(R.id.tvEnterRoomNineNoble)
            val seen = Rect()
            assertTrue("$seen", base.getGlobalVisibleRect(seen) && seen.width() == base.width && seen.height() == base.height &&
                seen.left >= 0 && seen.right <= page.get().window.decorView.width)
        } finally {
            config()!!.remove("nobilitySwitch")
            room.close(page)
        }
    }
}
