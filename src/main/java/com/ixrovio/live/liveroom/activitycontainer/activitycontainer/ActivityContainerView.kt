/*
 * Hosts one H5 activity page as an H5Fragment inside this FrameLayout. openH5Page replaces any
 * tracked fragment with a new one that loads the given URL into activityPlayerContainer, then
 * hides this view. showPlayer makes the view visible again, and removeH5Fragment detaches the
 * tracked fragment. fragmentManager must be set before opening or removing does anything. The
 * inner ActivityViewPage builds the fragment's layout around a fresh web view.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitycontainer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.util.ActivityUtils
import com.velvatra.android.h5container.H5Fragment
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.widget.H5WebView
import com.velvatra.util.log.LogUtil

/**
 *@Description:h5活动样式
 */
class ActivityContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the fragment added by the last successful openH5Page. It is null when none is tracked,
     * so removal then has nothing to do.
     */
    private var h5Fragment: H5Fragment? = null
    var fragmentManager: FragmentManager? = null

    init {
        AppMethodBeat.i(29277)
        // The layout is attached to this view as its parent, so activityPlayerContainer becomes a
        // child of this FrameLayout.
        inflate(context, R.layout.live_activity_player_view, this)
        AppMethodBeat.o(29277)
    }

    /**
     * 打开h5活动页面，并隐藏该容器
     */
    fun openH5Page(h5Scheme: String?) {
        AppMethodBeat.i(29274)
        // A null scheme returns early and leaves any current fragment in place.
        val url: String = h5Scheme ?: run {
            AppMethodBeat.o(29274)
            return
        }
        val manager = fragmentManager ?: run {
            AppMethodBeat.o(29274)
            return
        }
        try {
            // The old fragment is removed first so that only one is tracked. Otherwise it would
            // stay in the manager with no reference left to remove it.
            removeH5Fragment()
            h5Fragment = H5Fragment()
            h5Fragment?.apply {
                // The page URL is passed to the fragment under the argument key "url".
                arguments = Bundle().apply { putString("url", url) }
                setViewPage(ActivityViewPage())
                ActivityUtils.addFragmentWithoutTagIfNotAdded(manager, this, R.id.activityPlayerContainer)
            }
            // The view stays hidden after adding the fragment until a show event leads to
            // showPlayer.
            visibleOrGone(false)
            LogUtil.log("ActivityContainerView", "[ActivityPlayer][HideActivityPlayer]")
        } catch (t: Throwable) {
            // Any failure drops the reference, so a later removal does not target a fragment that
            // may never have been added.
            h5Fragment = null
            LogUtil.log("ActivityContainerView", "[ActivityPlayer][OpenH5PageFailed] $t")
        }
        AppMethodBeat.o(29274)
    }

    /**
     * 显示该容器
     */
    fun showPlayer() {
        AppMethodBeat.i(29275)
        LogUtil.log("ActivityContainerView", "[ActivityPlayer][ShowActivityPlayer]")
        visibleOrGone(true)
        AppMethodBeat.o(29275)
    }

    /**
     * 移除Fragment
     */
    fun removeH5Fragment() {
        AppMethodBeat.i(29276)
        val manager = fragmentManager ?: run {
            AppMethodBeat.o(29276)
            return
        }
        // With a null fragmentManager, the return above leaves the field untouched. Otherwise the
        // field is cleared even when no fragment was tracked.
        h5Fragment?.let {
            ActivityUtils.removeFragment(manager, it)
        }
        h5Fragment = null
        AppMethodBeat.o(29276)
    }


    inner class ActivityViewPage : H5ViewPage() {

        /**
         * A new H5WebView is placed inside the state view. It serves as both the web view and the
         * content view, and gets the transparent color resource as its background. activity!!
         * throws if the page has no activity.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            AppMethodBeat.i(29272)
            val rootView = inflater.inflate(R.layout.live_fragment_activity_h5, container, false)
            pageView = rootView
            stateView = pageView.findViewById(R.id.h5_state_view)
            webView = H5WebView(activity!!)
            stateView?.addView(webView)
            webView?.setBackgroundColor(ResourceUtil.getColor(R.color.transparent))
            contentView = webView
            val resultView = pageView
            AppMethodBeat.o(29272)
            return resultView
        }

        /**
         * Removes the hosting fragment through the outer view, then returns false.
         */
        override fun shouldLoad(): Boolean {
            AppMethodBeat.i(29273)
            removeH5Fragment()
            AppMethodBeat.o(29273)
            return false
        }

        override fun applyPageState() = false

    }
}
