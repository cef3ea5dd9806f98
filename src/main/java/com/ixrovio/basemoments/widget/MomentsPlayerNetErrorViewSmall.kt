/*
 * Compact error overlay that uses the same IPlayerErrorView contract as the full-size one but has
 * only a retry button. showError and hideError set the visibility of the inflated view, which is
 * this view itself. Retry checks network availability before it notifies the listener, and it
 * never hides the overlay on its own, so the overlay stays until the player calls hideError.
 */
package com.ixrovio.basemoments.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.R
import com.ixrovio.lego.video.IPlayerErrorView
import com.ixrovio.lego.video.ResumePlayerListener
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.NetworkUtils

class MomentsPlayerNetErrorViewSmall @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), IPlayerErrorView {
    private var rootView: View? = null
    private var retryButton: LuxButton? = null
    /**
     * Null until setOnRetryPlayListener is called; a later call replaces the earlier listener.
     */
    private var resumeListener: ResumePlayerListener? = null
    init {
        AppMethodBeat.i(7811);
        rootView = inflate(context, R.layout.basemoments_player_net_error_small_layout, this)
        initViews()
        AppMethodBeat.o(7811);
    }

    override fun showError() {
        AppMethodBeat.i(7797);
        rootView?.visibility = View.VISIBLE
        AppMethodBeat.o(7797);
    }

    override fun hideError() {
        AppMethodBeat.i(7801);
        rootView?.visibility = View.GONE
        AppMethodBeat.o(7801);
    }

    override fun setOnRetryPlayListener(listener: ResumePlayerListener?) {
        AppMethodBeat.i(7804);
        this.resumeListener = listener
        AppMethodBeat.o(7804);
    }

    private fun initViews() {
        AppMethodBeat.i(7807);
        retryButton = rootView?.findViewById<LuxButton>(R.id.retry)
        retryButton?.setOnClickListener {
            AppMethodBeat.i(7786);
            // With no network, the click is only tracked: the listener is not called and the
            // overlay stays visible.
            if (NetworkUtils.isNetworkAvailable(context!!)) {
                resumeListener?.onResumePlayClicked()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(7786);
        }
        AppMethodBeat.o(7807);
    }

    /**
     * Consumes all touches so that they do not fall through to the player below.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
