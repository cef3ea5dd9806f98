/*
 * Full-size overlay that a video player shows when playback fails because of the network. It
 * implements IPlayerErrorView, so the player toggles it through showError and hideError and hands
 * it a ResumePlayerListener. The init block inflates the layout into this view, then initViews
 * looks up the buttons and wires their clicks. showError picks a close button or a back button
 * from the current orientation, and both of them finish the host Activity. Retry hides the overlay
 * and then asks the stored listener to resume.
 */
package com.ixrovio.basemoments.widget

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lego.video.IPlayerErrorView
import com.ixrovio.lego.video.ResumePlayerListener
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class MomentsPlayerNetErrorViewBig @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IPlayerErrorView {
    private var rootView: View? = null
    private var blurView: YppImageView? = null
    private var retryButton: LuxButton? = null
    private var closeButton: ImageButton? = null
    private var backButton: TextView? = null
    /**
     * Stays null until setOnRetryPlayListener is called; in that state retry only hides the
     * overlay and tracks the click.
     */
    private var resumeListener: ResumePlayerListener? = null

    init {
        AppMethodBeat.i(7755);
        // Inflating with a parent returns that parent, so rootView is this view itself and its
        // visibility shows or hides the whole overlay.
        rootView = inflate(context, R.layout.basemoments_player_net_error_big_layout, this)
        initViews()
        AppMethodBeat.o(7755);
    }

    // Without a context the view is treated as portrait
    fun isPortrait(): Boolean {
        AppMethodBeat.i(7745);
        // Only ORIENTATION_PORTRAIT returns true; landscape and undefined orientations return
        // false, which selects the back button.
        val result = context?.let { it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT } ?: true
        AppMethodBeat.o(7745);
        return result
    }


    override fun showError() {
        AppMethodBeat.i(7746);
        rootView?.visibility = View.VISIBLE
        // Orientation is read only here, so after each call exactly one of close or back is
        // visible, and a rotation while the overlay is shown swaps nothing until showError runs
        // again.
        if (isPortrait()) {
            closeButton?.visibility = View.VISIBLE
            backButton?.visibility = View.GONE
        } else {
            closeButton?.visibility = View.GONE
            backButton?.visibility = View.VISIBLE
        }
        AppMethodBeat.o(7746);
    }

    override fun hideError() {
        AppMethodBeat.i(7749);
        rootView?.visibility = View.GONE
        AppMethodBeat.o(7749);
    }

    override fun setOnRetryPlayListener(listener: ResumePlayerListener?) {
        AppMethodBeat.i(7750);
        // A later call replaces the earlier listener; passing null makes retry only hide the
        // overlay.
        this.resumeListener = listener
        AppMethodBeat.o(7750);
    }

    private fun initViews() {
        AppMethodBeat.i(7753);
        blurView = rootView?.findViewById<YppImageView>(R.id.blurView)
        retryButton = rootView?.findViewById<LuxButton>(R.id.retry)
        closeButton = rootView?.findViewById<ImageButton>(R.id.btnClose)
        backButton = rootView?.findViewById<TextView>(R.id.btnBack)
        // Needs backButton already looked up; if the id is missing, null is passed through.
        IconFontUtils.applyIconFont(backButton)
        retryButton?.setOnClickListener {
            AppMethodBeat.i(7735);
            // The overlay is hidden before the listener runs, so if the listener calls showError
            // synchronously the overlay ends up visible again.
            rootView?.visibility = View.GONE
            resumeListener?.onResumePlayClicked()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(7735);
        }
        closeButton?.setOnClickListener {
            AppMethodBeat.i(7738);
            // The Activity is finished only when the context is an Activity that is not already
            // finishing; any other context leaves the click tracked but with no effect.
            if (context is Activity && !(context as Activity).isFinishing) {
                (context as Activity).finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(7738);
        }
        backButton?.setOnClickListener {
            AppMethodBeat.i(7741);
            if (context is Activity && !(context as Activity).isFinishing) {
                (context as Activity).finish()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(7741);
        }
        AppMethodBeat.o(7753);
    }

    /**
     * Returning true consumes every touch, so taps on the overlay's empty area never reach the
     * player beneath.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        return true
    }
}
