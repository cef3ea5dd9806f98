/*
 * Room red-packet pendant that inflates its layout into itself and offers setters for the click
 * action, the countdown text, the packet-count badge and the pendant image. showPacket makes the
 * view visible, shows or hides the countdown according to isDown, and refreshes the badge through
 * setRedCount. hide removes the view from layout with GONE. Each setter looks up ivRedPacket,
 * tvCountdown or tvRedCount with findViewById on every call.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomRedPacketMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.BasePartView
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper.DelayRpDialogDecor
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.log.LogUtil

/**
 * desc   : 房间红包挂件
 */
class RedPacketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePartView(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(50155)
        LayoutInflater.from(context).inflate(R.layout.live_layout_red_packet, this, true)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        AppMethodBeat.o(50155)
    }

    fun setOnRedPacketClickListener(function: () -> Unit) {
        AppMethodBeat.i(50149)
        // Each call replaces the previous listener on the image, and the callback runs before the
        // tap is reported to the tracker.
        findViewById<YppImageView>(R.id.ivRedPacket).setOnClickListener {
            function.invoke()
            AutoTrackerHelper.trackViewSelected(it)
        }
        AppMethodBeat.o(50149)
    }

    fun setCountdown(time: String, isDown: Boolean) {
        AppMethodBeat.i(50150)
        // When isDown is true the countdown is only hidden and its text is left as it was. A later
        // showPacket with isDown false makes it visible again.
        if (isDown) {
            findViewById<TextView>(R.id.tvCountdown).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvCountdown).text = time
        }
        AppMethodBeat.o(50150)
    }

    fun showPacket(isDown: Boolean, count: Int) {
        AppMethodBeat.i(50151)
        if (isDown) {
            findViewById<TextView>(R.id.tvCountdown).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvCountdown).visibility = View.VISIBLE
        }
        visibility = VISIBLE
        setRedCount(count)
        AppMethodBeat.o(50151)
    }

    fun setRedCount(count: Int) {
        AppMethodBeat.i(50152)
        // Badge rules: 0 or 1 hides it, 2 to 99 shows the number, and 100 or more shows 99+. For
        // example, 5 gives 5 and 150 gives 99+.
        if (count <= 1) {
            findViewById<TextView>(R.id.tvRedCount).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvRedCount).visibility = VISIBLE
            findViewById<TextView>(R.id.tvRedCount).text = if (count < 100) {
                count.toString()
            } else {
                "99+"
            }
        }
        AppMethodBeat.o(50152)
    }

    fun updateRedBackground(rpInfo: CRoomRedPacketMessage.RedPacketInfo?) {
        AppMethodBeat.i(50153)
        // If isLocalSource returns false, the bundled APNG background is shown first. The
        // pendantGif URL is loaded in the preLoadPendantSource callback, and rpInfo may be null
        // there.
        if (!DelayRpDialogDecor.isLocalSource(rpInfo)) {
            LogUtil.info("RedPacket pendant local source")
            findViewById<YppImageView>(R.id.ivRedPacket)
                .loadDrawable(
                    APNGDrawable.fromResource(context,
                        R.raw.live_redbag_bg_pendant_gif))
        }
        DelayRpDialogDecor.preLoadPendantSource(rpInfo) {
            findViewById<YppImageView>(R.id.ivRedPacket).setPreferArgb8888()
                .loadUrl(rpInfo?.pendantGif)
        }
        AppMethodBeat.o(50153)
    }

    fun hide() {
        AppMethodBeat.i(50154)
        visibility = View.GONE
        AppMethodBeat.o(50154)
    }
}
