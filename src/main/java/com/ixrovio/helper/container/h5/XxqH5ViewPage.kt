/*
 * Customises the container's web page. It clears the state container and web view backgrounds
 * before the base view is built. It replaces the error state with an inflated layout whose back
 * button closes the activity and whose reload button restores the page state and reloads. The
 * inflater from onCreateView is kept for that later inflation.
 */
package com.ixrovio.helper.container.h5

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.container.R
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class XxqH5ViewPage constructor(isHalf: Boolean, isRefresh: Boolean) : H5ViewPage(isHalf, isRefresh) {

    private var errorView: View? = null
    private var inflater: LayoutInflater? = null
    /**
     * Nothing here changes this flag, so the transparent backgrounds are always applied.
     */
    private var isTransparent: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppMethodBeat.i(13891)
        // This runs before the superclass call, and a missing state container or web view is skipped.
        parseLoadingParams()
        this.inflater = inflater
        val ret = super.onCreateView(inflater, container, savedInstanceState)
        AppMethodBeat.o(13891)
        return ret
    }

    /**
     * The error view is inflated and wired only on the first call, and later calls just show it
     * again. Each call hides the content, fades out the loading indicator and returns true.
     */
    override fun showError(): Boolean {
        AppMethodBeat.i(13892)
        if (errorView == null) {
            // attachToRoot is false, so the container's layout params apply and the view is
            // attached only by addView below. A null inflater leaves errorView null, which turns
            // the wiring into no-ops.
            errorView = inflater?.inflate(R.layout.helper_web_page_error, getStateContainer(), false)
            getStateContainer()?.addView(errorView)
            errorView?.findViewById<View>(R.id.tvBack)?.setOnClickListener { view ->
                AppMethodBeat.i(14000)
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                }
                AutoTrackerHelper.trackViewClick(view)
                AppMethodBeat.o(14000)
            }
            errorView?.findViewById<View>(R.id.tvReload)?.setOnClickListener { view ->
                AppMethodBeat.i(14976)
                applyPageState()
                webView?.reload()
                errorView?.visibility = View.GONE
                AutoTrackerHelper.trackViewClick(view)
                AppMethodBeat.o(14976)
            }
        }
        errorView?.visibility = View.VISIBLE
        hideContent()
        fadeOutLoading()
        AppMethodBeat.o(13892)
        return true
    }

    private fun parseLoadingParams() {
        AppMethodBeat.i(13893)
        if (isTransparent) {
            getStateContainer()?.setBackgroundColor(Color.TRANSPARENT)
            webView?.setBackgroundColor(Color.TRANSPARENT)
        }
        AppMethodBeat.o(13893)
    }

    /**
     * Only hides the error view, which stays attached for reuse by showError.
     */
    override fun hideError(): Boolean {
        AppMethodBeat.i(13894)
        errorView?.visibility = View.GONE

        AppMethodBeat.o(13894)
        return true
    }
}
