/*
 * Tip overlay for the player that implements IPlayerGPRSTipView; show and hide set the visibility
 * of the inflated view, which is this view. The keep-play button routes through resumePlayAndHide,
 * which notifies the stored listener, hides the overlay and shows a toast through the shared
 * GprsTipToastHelper instance. Touches are consumed so the overlay blocks the player beneath while
 * it is visible.
 */
package com.ixrovio.basemoments.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.R
import com.ixrovio.lego.video.IPlayerGPRSTipView
import com.ixrovio.lego.video.ResumePlayerListener
import com.ixrovio.live.player.common.GprsTipToastHelper
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class PlayerGprsTipViewSmall @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), IPlayerGPRSTipView {
    private var rootView: View? = null
    private var keepPlayButton: LuxButton? = null
    private var resumeListener: ResumePlayerListener? = null

    init {
        AppMethodBeat.i(7845);
        rootView = inflate(context, R.layout.basemoments_player_net_gprs_small_layout, this)
        initViews()
        AppMethodBeat.o(7845);
    }

    override fun show() {
        AppMethodBeat.i(7836);
        rootView?.visibility = View.VISIBLE
        AppMethodBeat.o(7836);
    }

    override fun hide() {
        AppMethodBeat.i(7838);
        rootView?.visibility = View.GONE
        AppMethodBeat.o(7838);
    }

    override fun setOnResumePlayListener(listener: ResumePlayerListener?) {
        AppMethodBeat.i(7839);
        // Replaces any earlier listener; with null, keep-play still hides the overlay and shows
        // the toast.
        resumeListener = listener
        AppMethodBeat.o(7839);
    }

    private fun initViews() {
        AppMethodBeat.i(7841);
        keepPlayButton = rootView?.findViewById<LuxButton>(R.id.keepPlay)
        keepPlayButton?.setOnClickListener {
            AppMethodBeat.i(7833);
            resumePlayAndHide()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(7833);
        }
        AppMethodBeat.o(7841);
    }

    private fun resumePlayAndHide() {
        AppMethodBeat.i(7843);
        // The listener runs before the hide, so if it calls show() synchronously the next line
        // hides the overlay again.
        resumeListener?.onResumePlayClicked()
        rootView?.visibility = View.GONE
        // Runs on every keep-play click, whether or not a listener is set.
        GprsTipToastHelper.instance.show(0)
        AppMethodBeat.o(7843);
    }

    /**
     * Returning true consumes every touch, including taps outside the button.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

}
