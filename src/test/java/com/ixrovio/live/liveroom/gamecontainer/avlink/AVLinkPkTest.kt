/*
 * Each test calls linkRival with a game code, signs the viewer in and opens the room page. It then
 * pushes a link message carrying that same game code, so the page builds the matching link views.
 * The views are found by type under the decor view with LiveTestRoom.find, inside lambdas, because
 * they exist only after the message is handled. The PK test feeds score messages and reads rects,
 * banner translations and drawn pixels. The other two check the intent started by tapping the
 * rival's half and the topic texts against the stub's linkInvites.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.linkRival
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.VideoLinkPKFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.VideoLinkPkHeader
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.VideoLinkTopicFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.VideoLinkTopicHeader
import com.ixrovio.live.liveroom.headercontainer.toppanel.TopPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * When the room's host links up for a PK, the viewer sees the other host and the PK clock the backend keeps, and
 * under the video the PK seats, the host's (red) on the left and the other host's (blue) on the right.
 */
@RunWith(RobolectricTestRunner::class)
class AVLinkPkTest {

    @Test
    fun hostsPkShowsTheOtherHostAndTheClock() {
        val room = LiveTestRoom()
        // linkRival returns a pair: the first item is the rival user, the second an id the other
        // tests use as a key into the state; both are unused here.
        room.linkRival("PK")
        room.signIn(room.viewer)
        val page = room.open()
        // The same message is sent in all three tests; only gameCode differs, and it picks the PK
        // or TOPIC views.
        room.receive("""{"type":11496,"data":{"streamUrl":"rtmp://127.0.0.1/live/link","streamId":"link","gameCode":"PK"}}""")

        val link = { LiveTestRoom.find(page.get().window.decorView, VideoLinkView::class.java) }
        val clock = { LiveTestRoom.find(page.get().window.decorView, VideoLinkPkHeader::class.java)?.findViewById<TextView>(R.id.tvLinkTime)?.text.toString() }
        // Before the header exists, the null text's toString gives "null", which never starts with
        // "PK ", so the wait holds until the clock is drawn.
        LiveTestRoom.idle(50) { clock().startsWith("PK ") }
        assertEquals("rival", link()!!.findViewById<TextView>(R.id.tvName).text.toString())
        // The regex accepts 04:00 through 05:59; the clock text itself is the failure message.
        assertTrue(clock(), Regex("PK 0[45]:\\d\\d").matches(clock()))

        val footer = LiveTestRoom.find(page.get().window.decorView, VideoLinkPKFooter::class.java)!!
        // getGlobalVisibleRect must return true for each view, so all three are actually visible
        // before their positions are compared.
        val (video, red, blue) = listOf(link()!!.findViewById<View>(R.id.flBusinessHeader), footer.findViewById<View>(R.id.red_seat_1),
            footer.findViewById<View>(R.id.blue_seat_1)).map { view -> Rect().also { assertTrue(view.getGlobalVisibleRect(it)) } }
        // For example, video bottom 600, red top 610, red right 300 and blue left 320 passes: red
        // is below the video and wholly left of blue.
        assertTrue("$video $red $blue", red.top >= video.bottom && red.right <= blue.left)
        // Under 解锁本场BUFF the footer names the PK's buff.
        assertEquals("MVP 加成", footer.findViewById<TextView>(R.id.tvPkBuffTitle).text.toString())
        // The PK view keeps its top margin: the clock and the other host's name sit under the room's header.
        val header = LiveTestRoom.find(page.get().window.decorView, TopPanel::class.java)!!
        assertTrue("${header.bottom} ${link()!!.top}", link()!!.top >= header.bottom)
        // A score pulses the score once, and the first-reward banners slide in, then out after their 3 s.
        val side = { score: Int -> """{"pkScore":$score,"participantCount":1,"anchorUid":"","pkSeatInfoList":[],"firstRewardInfo":{"firstRewardScore":10,"uid":"${room.viewer.uid}","avatar":"","nickname":"viewer"},"result":""}""" }
        // The first argument fills myRoomPkInfo (red), the second otherRoomPkInfo (blue).
        val scores = { red: Int, blue: Int -> room.receive("""{"type":11507,"data":{"myRoomPkInfo":${side(red)},"otherRoomPkInfo":${side(blue)},"pkBuffInfo":{"buffType":1,"startTime":0,"duration":0,"ownBuffAnchorUid":"","buffAddition":0,"buffName":"MVP","buffDesc":"","buffIcon":"","giftName":"","buffAddScore":0}}}""") }
        scores(10, 10)
        val banners = listOf(R.id.redFirstRewardView, R.id.blueFirstRewardView).map { footer.findViewById<View>(it) }
        // A translationX of 0 means each banner has slid fully into place.
        LiveTestRoom.idle(20) { banners.all { it.translationX == 0f } }
        assertTrue(banners.all { it.isShown && it.translationX == 0f })
        LiveTestRoom.idle(60) { banners.none { it.isShown } }
        val score = LiveTestRoom.find(page.get().window.decorView, VideoLinkPkHeader::class.java)!!.findViewById<TextView>(R.id.redPKValue)
        // Compared as one string, so a failure shows all three at once: no banner still shown, red
        // score text 10, and textSize back at 11.0.
        assertEquals("[] 10 11.0", "${banners.filter { it.isShown }} ${score.text} ${score.textSize}")
        // At red 10 / blue 20 the bar's left, red part is a third of it.
        scores(10, 20)
        val bar = LiveTestRoom.find(page.get().window.decorView, VideoLinkPkHeader::class.java)!!.findViewById<View>(R.id.pkProgressView)
        // Draws the bar into a bitmap and counts the pixels on its middle row that exactly equal
        // #FF4D6A.
        val redPart = { Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888).also { bar.draw(Canvas(it)) }
            .let { drawn -> (0 until bar.width).count { x -> drawn.getPixel(x, bar.height / 2) == Color.parseColor("#FF4D6A") } } }
        // The earlier 10/10 left red at half the bar, so waiting for less than half waits for the
        // new scores to take effect.
        LiveTestRoom.idle(20) { redPart() < bar.width / 2 }
        // Red 10 of a 30 total is a third: on a 300 px bar, 100 red pixels, give or take 1.
        assertEquals(bar.width / 3f, redPart().toFloat(), 1f)
        room.close(page)
    }

    @Test
    fun tappingTheOtherHostsHalfOpensTheirRoom() {
        val room = LiveTestRoom()
        val rival = room.linkRival("PK").first
        room.signIn(room.viewer)
        val page = room.open()
        room.receive("""{"type":11496,"data":{"streamUrl":"rtmp://127.0.0.1/live/link","streamId":"link","gameCode":"PK"}}""")
        val link = { LiveTestRoom.find(page.get().window.decorView, VideoLinkView::class.java) }
        LiveTestRoom.idle(50) { link()?.findViewById<TextView>(R.id.tvName)?.text.toString() == "rival" }
        link()!!.findViewById<View>(R.id.vLinkRight).performClick()
        var opened: Intent? = null
        // nextStartedActivity is consumed as it is read, so each read is kept in opened, and the
        // wait ends on the first activity started.
        LiveTestRoom.idle(50) { opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; opened != null }
        // The expected room is the last one in the state whose anchor is the rival. An intent
        // without the raw URI parses an empty string and yields null, which fails the match.
        assertEquals(room.state.rooms.values.last { it.anchorUid == rival.uid }.liveRoomId,
            Uri.parse(opened?.getStringExtra(ARouter.RAW_URI) ?: "").getQueryParameter("liveRoomId"))
        room.close(page)
    }

    @Test
    fun topicLinkShowsTheTopicTitles() {
        val room = LiveTestRoom()
        // Here the pair's second item keys the link invite whose word both titles must show.
        val linkId = room.linkRival("TOPIC").second
        room.signIn(room.viewer)
        val page = room.open()
        room.receive("""{"type":11496,"data":{"streamUrl":"rtmp://127.0.0.1/live/link","streamId":"link","gameCode":"TOPIC"}}""")
        val title = { id: Int -> LiveTestRoom.find(page.get().window.decorView, VideoLinkTopicHeader::class.java)?.findViewById<View>(id)?.isShown == true }
        // The first title comes in at once, the second after 5.4 s.
        LiveTestRoom.idle(50) { title(R.id.flTopicTitle1) }
        assertTrue(title(R.id.flTopicTitle1))
        LiveTestRoom.idle(100) { title(R.id.ivTopicTitle2) }
        assertTrue(title(R.id.ivTopicTitle2))
        // Both titles name the topic the server gave the link.
        val word = room.state.linkInvites[linkId]?.get("word")
        // Pairs each topic view type with its text id; a view not found gives null and fails the
        // comparison.
        assertEquals(listOf(word, word), listOf(VideoLinkTopicHeader::class.java to R.id.tvTopic1, VideoLinkTopicFooter::class.java to R.id.tvTopic2)
            .map { (type, id) -> LiveTestRoom.find(page.get().window.decorView, type)?.findViewById<TextView>(id)?.text?.toString() })
        // The second title image must have been laid out with a positive size, not merely marked
        // as shown.
        LiveTestRoom.find(page.get().window.decorView, VideoLinkTopicHeader::class.java)!!.findViewById<View>(R.id.ivTopicTitle2).let { assertTrue("${it.width}x${it.height}", it.width > 0 && it.height > 0) }
        room.close(page)
    }
}
