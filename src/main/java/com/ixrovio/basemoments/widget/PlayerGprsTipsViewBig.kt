/*
 * Shows a full-size mobile-data warning over the player and implements IPlayerGPRSTipView, so the
 * player can call show, hide and register a ResumePlayerListener. show reads a stored "timeStamp"
 * preference to decide whether to appear at all, then picks the close or back button by
 * orientation. Tapping the select row flips the selected flag. Keep-play then saves the current
 * time only when the flag is set, notifies the listener, hides the overlay and shows a toast
 * through GprsTipToastHelper. Close finishes the hosting Activity, and back requests portrait and
 * swaps the buttons.
 */
package com.ixrovio.basemoments.widget

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lego.video.IPlayerGPRSTipView
import com.ixrovio.lego.video.ResumePlayerListener
import com.ixrovio.live.player.common.GprsTipToastHelper
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * Mobile data warning overlay shown over the video player.
 */
class PlayerGprsTipsViewBig @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), IPlayerGPRSTipView{
    private var closeButton : ImageButton ?= null
    /**
     * Flipped only by toggleSelect and read only by onKeepPlay to decide whether the current time
     * is saved; it starts false.
     */
    private var selected = false
    private var backButton : TextView?= null
    private var selectText : TextView ?= null
    private var keepPlayButton: LuxButton? = null
    private var resumeListener: ResumePlayerListener? =null
    /**
     * Holds what inflate returns with this view as the attached root, which is this view itself,
     * so hiding rootView hides the whole overlay.
     */
    private var rootView: View? = null

    init {
        AppMethodBeat.i(7917)
        // initViews must follow the inflate, because every lookup in it goes through rootView.
        rootView = RelativeLayout.inflate(context, R.layout.basemoment_player_gprs_layout, this)
        initViews()
        AppMethodBeat.o(7917)
    }

    fun isPortrait(): Boolean {
        AppMethodBeat.i(7893)
        val context = context
        // Without a context the view is treated as portrait
        val b = context == null || context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        AppMethodBeat.o(7893)
        return b
    }
    private fun initViews() {
        AppMethodBeat.i(7897)
        closeButton = rootView?.findViewById(R.id.btnClose)
        backButton = rootView?.findViewById(R.id.btnBack)
        selectText = rootView?.findViewById(R.id.tvSelect)
        keepPlayButton = rootView?.findViewById(R.id.keepPlay)
        // The whole select layout is the click target rather than just the icon text, so a tap
        // anywhere in the row flips the choice.
        rootView?.findViewById<LinearLayout>(R.id.tips_select_layout)
            ?.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    AppMethodBeat.i(7863)
                    toggleSelect()
                    AutoTrackerHelper.trackViewOnClick(v);
                    AppMethodBeat.o(7863)
                }
            })
        // Icon font is applied so the select and back texts render as glyphs; toggleSelect later
        // swaps the select glyph.
        IconFontUtils.applyIconFont(selectText)
        IconFontUtils.applyIconFont(backButton)
        keepPlayButton?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                AppMethodBeat.i(7868)
                onKeepPlay()
                AutoTrackerHelper.trackViewOnClick(v);
                AppMethodBeat.o(7868)
            }

        })
        closeButton?.setOnClickListener(object: OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(7876)
                val context = context
                // Only an Activity host is finished, and the isFinishing check avoids calling
                // finish twice; with any other context the tap is only tracked.
                if (context is Activity) {
                    if (!context.isFinishing) {
                        context.finish()
                    }
                }
                AutoTrackerHelper.trackViewOnClick(v);
                AppMethodBeat.o(7876)
            }
        })

        backButton?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                AppMethodBeat.i(7885)
                val context = context
                if (context is Activity) {
                    // Back is only shown in landscape, so after asking for portrait it swaps to
                    // the close button at once instead of waiting for show to run again.
                    context.requestedOrientation = Configuration.ORIENTATION_PORTRAIT
                    backButton?.visibility = View.GONE
                    closeButton?.visibility = View.VISIBLE
                }
                AutoTrackerHelper.trackViewOnClick(v);
                AppMethodBeat.o(7885)
            }
        })
        AppMethodBeat.o(7897)
    }

    override fun show() {
        AppMethodBeat.i(7900)
        // A stored stamp exists only after keep-play was pressed with the row ticked; a missing
        // stamp reads as 0, which always lets the overlay show.
        val timeString =
            SharePreferenceUtils.getInstance(context).getString("timeStamp")
        val timeRecord = if (timeString != null) {
            java.lang.Long.parseLong(timeString)
        } else 0L
        val time = System.currentTimeMillis()
        // The stamp is compared in milliseconds: with stamp T the overlay stays hidden while now <
        // T + 302400000 and shows again after that; this early return still closes the trace pair.
        if ((timeRecord + 302400000) > time) {
            rootView?.visibility = View.GONE
            AppMethodBeat.o(7900)
            return
        }
        rootView?.visibility = View.VISIBLE
        // Exactly one of the two buttons is visible: close in portrait, back in landscape.
        if (isPortrait()) {
            backButton?.visibility = View.GONE
            closeButton?.visibility = View.VISIBLE
        } else {
            closeButton?.visibility = View.GONE
            backButton?.visibility = View.VISIBLE
        }
        AppMethodBeat.o(7900)
    }

    override fun hide() {
        AppMethodBeat.i(7902)
        rootView?.visibility = View.GONE
        AppMethodBeat.o(7902)
    }

    override fun setOnResumePlayListener(listener: ResumePlayerListener?) {
        AppMethodBeat.i(7904)
        this.resumeListener = listener;
        AppMethodBeat.o(7904)
    }

    private fun onKeepPlay() {
        AppMethodBeat.i(7906)
        // The stamp is written before the listener is notified, so any show call made from the
        // listener already sees the new window.
        if (selected) {
            SharePreferenceUtils.getInstance(context).putString("timeStamp",
                System.currentTimeMillis().toString())
        }
        resumeListener?.onResumePlayClicked()
        rootView?.visibility = View.GONE
        trackGprsTip()
        AppMethodBeat.o(7906)
    }

    private fun toggleSelect() {
        AppMethodBeat.i(7911)
        // The if-expression both restyles the row and yields the new value: when selected, it sets
        // the unselect glyph and grey colour and returns false; when not selected, it sets the
        // select glyph and accent colour and returns true.
        selected = if (selected) {
            IconFontUtils.applyIconFontWithText(selectText, context.getString(R.string.basemoments_icon_btn_unselect))
            selectText?.setTextColor(ResourceUtil.getColor(R.color.xxqui_C9C9C9))
            false
        } else {
            IconFontUtils.applyIconFontWithText(selectText, context.getString(R.string.basemoments_icon_btn_select))
            selectText?.setTextColor(ResourceUtil.getColor(R.color.lux_c40))
            true
        }
        AppMethodBeat.o(7911)
    }

    /**
     * Returning true consumes every touch that reaches the overlay, so taps never fall through to
     * the player beneath it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // do not touch current center view
        return true
    }

    private fun trackGprsTip() {
        AppMethodBeat.i(7914)
        GprsTipToastHelper.instance.show(2)
        AppMethodBeat.o(7914)
    }
}
