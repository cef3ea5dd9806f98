/*
 * Shows the vertical progress bar in a fixed 50 by 150 dp popup placed near the bottom right of
 * the screen. The init block inflates the layout and keeps the bar and the window, and the other
 * methods forward the listener, the starting percent and dismissal to them. toggle keeps its own
 * showing flag and flips it on each call; show and dismiss leave that flag unchanged, while
 * isShowing asks the window itself.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.velvatra.util.base.ScreenUtil

class VoiceToast(private val locationView: View) {
    private var progressBar: VerticalProgressBar? = null
    private var popupWindow: PopupWindow? = null
    var showing = false

    init {
        AppMethodBeat.i(43753);
        locationView.context?.let {
            LayoutInflater.from(it)
                .inflate(R.layout.stm_item_backmusic_voice, null).let {
                    progressBar = it.findViewById(R.id.voicePanel)
                    popupWindow =
                        PopupWindow(it, ScreenUtil.dp2px(50f), ScreenUtil.dp2px(150f), true)
                    // The constructor passes focusable as true, and this turns it off again along
                    // with outside touches.
                    popupWindow?.isFocusable = false
                    popupWindow?.isOutsideTouchable = false
                }
        }
        AppMethodBeat.o(43753);
    }

    fun show() {
        AppMethodBeat.i(43745);
        // The x offset leaves the popup's right edge 20 dp from the screen's right side. The y
        // offset places its bottom 10 dp above a band as tall as locationView at the screen
        // bottom.
        popupWindow?.showAtLocation(
            locationView, Gravity.NO_GRAVITY,
            ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(50f) - ScreenUtil.dp2px(
                20f
            ),
            ScreenUtil.getScreenHeight() - locationView.height - ScreenUtil.dp2px(
                150f
            ) - ScreenUtil.dp2px(10f)
        )
        AppMethodBeat.o(43745);
    }

    fun setProgressInterface(listener: VerticalProgressBar.ProgressInterface) {
        AppMethodBeat.i(43747);
        progressBar?.setProgressInterface(listener)
        AppMethodBeat.o(43747);
    }

    fun setNowProgress(f: Float) {
        AppMethodBeat.i(43749);
        progressBar?.setNowProgress(f)
        AppMethodBeat.o(43749);
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) {
        AppMethodBeat.i(43750);
        popupWindow?.setOnDismissListener(listener)
        AppMethodBeat.o(43750);
    }

    fun isShowing(): Boolean = popupWindow?.isShowing == true

    fun dismiss() {
        AppMethodBeat.i(43751);
        popupWindow?.dismiss()
        AppMethodBeat.o(43751);
    }

    fun toggle() {
        AppMethodBeat.i(43752);
        if (!showing) {
            show()
        } else {
            dismiss()
        }
        showing = !showing
        AppMethodBeat.o(43752);
    }

}
