/*
 * A FrameLayout that inflates the doodle panel layout and drives its inner DoodleView, watermark,
 * tip and countdown views. The first showGame sets the DoodleView up in passive mode and styles
 * the watermark, and every later call restarts the view instead. hidePanel hides the panel and
 * releases the DoodleView. Line drawing and raw data drawing are skipped while the panel is
 * detached from a window. updateCountDown switches the panel from a pre-countdown overlay to the
 * main countdown once countTime reaches totalTime.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.im.msg.DoodleGameMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleData
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleView
import kotlinx.android.synthetic.main.live_layout_doodle_panel.view.*

class DoodlePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // This never goes back to true, even after hidePanel. Every game after the first goes through
    // restart, not setup.
    private var firstDisplay = true

    init {
        LayoutInflater.from(context).inflate(R.layout.live_layout_doodle_panel, this, true)
    }

    //停止绘画
    fun stopDoodle() {
        AppMethodBeat.i(45509)
        // A hidden panel skips stopDrawing.
        if (visibility == View.VISIBLE) {
            vDoodle.stopDrawing()
        }
        AppMethodBeat.o(45509)
    }

    fun showGame(liveId: String, chatRoomId: String, anchorNo: String, gameInfo: DoodleGameMessage.DoodleGameInfo) {
        AppMethodBeat.i(45510)
        if (firstDisplay) {
            firstDisplay = false
            vDoodle.setup(chatRoomId, gameInfo.drawId, liveId, DoodleView.Mode.PASSIVE)
            vDoodle.setZOrderMediaOverlay(true)
            doodleWatermark.setAnchorId(anchorNo)
            doodleWatermark.applyWatermarkStyle()
        } else {
            vDoodle.restart(chatRoomId, gameInfo.drawId, liveId)
        }
        // The tip is filled in now but stays invisible until updateCountDown enters its main
        // phase. For example, answerLength 3 gives "提示：3个字，" followed by answerDesc.
        tvTips.text = "提示：${gameInfo.answerLength.intOrZero()}个字，${gameInfo.answerDesc}"
        tvTips.visibility = View.INVISIBLE
        tvCountDown.visibility = View.INVISIBLE
        layoutTips.visibility = View.GONE
        visibility = View.VISIBLE
        vDoodle.visibility = View.VISIBLE
        AppMethodBeat.o(45510)
    }

    fun hidePanel() {
        AppMethodBeat.i(45511)
        // Returning early on a panel that is already gone means release is not called again.
        if (visibility == View.GONE) {
            AppMethodBeat.o(45511)
            return
        }
        visibility = View.GONE
        vDoodle.visibility = View.GONE
        vDoodle.release()
        AppMethodBeat.o(45511)
    }

    fun drawLines(chatRoomId: String, linesData: List<DoodleData.XYZWhiteBoardLine>) {
        AppMethodBeat.i(45512)
        // While detached, incoming lines are dropped, not queued.
        if (!isAttachedToWindow) {
            AppMethodBeat.o(45512)
            return
        }
        vDoodle.drawLines(chatRoomId, linesData)
        AppMethodBeat.o(45512)
    }

    fun drawData(chatRoomId: String, data: ByteArray) {
        AppMethodBeat.i(45513)
        if (!isAttachedToWindow) {
            AppMethodBeat.o(45513)
            return
        }
        vDoodle.drawData(chatRoomId, data)
        AppMethodBeat.o(45513)
    }

    fun updateCountDown(totalTime: Int, countTime: Int) {
        AppMethodBeat.i(45514)
        // While totalTime exceeds countTime, the overlay shows the difference. For example,
        // totalTime 65 and countTime 60 show "5".
        if (totalTime > countTime) {
            if (layoutTips.visibility != View.VISIBLE) {
                layoutTips.visibility = View.VISIBLE
            }
            tvPreCountDown.text = (totalTime - countTime).toString()

        } else {
            // The tvTips check makes this switch happen once. After that, only the text and
            // background change.
            if (tvTips.visibility != View.VISIBLE) {
                layoutTips.visibility = View.GONE
                tvTips.visibility = View.VISIBLE
                tvCountDown.visibility = View.VISIBLE
            }
            tvCountDown.text = totalTime.toString()
            // The alert background starts at 10 and below. For example, 10 shows the alert clock
            // and 11 shows the normal one.
            if (totalTime <= 10) {
                tvCountDown.setBackgroundResource(R.drawable.live_bg_doodle_game_clock_alert)
            } else {
                tvCountDown.setBackgroundResource(R.drawable.live_bg_doodle_game_clock_normal)
            }
        }
        AppMethodBeat.o(45514)
    }
}
