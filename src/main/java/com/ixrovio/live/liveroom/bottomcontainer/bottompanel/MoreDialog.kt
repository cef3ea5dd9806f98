/*
 * Shows a bottom-anchored menu with message, share, definition and help-center entries. Each tap
 * first dismisses the dialog and then forwards to the OnClickListener set through
 * setOnClickListener, if one is set. newInstance stores two flags in the arguments Bundle: show
 * controls the vMoreDot badge, and isLinking hides the definition entry. initViews also picks the
 * definition icon from the repository's current pull protocol. Views come from findCachedView,
 * which memoises findViewById results in viewCache until onDestroyView clears it.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class MoreDialog : ManagedDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.live_dialog_more
    }

    companion object {
        /**
         * Flags in the arguments Bundle are restored with the fragment, unlike plain fields. The
         * keys "show" and "isLinking" are read back in initViews.
         */
        fun newInstance(show: Boolean, isLinking: Boolean): MoreDialog {
            AppMethodBeat.i(32221);
            val dialog = MoreDialog();
            val args = Bundle();
            args.putBoolean("show", show);
            args.putBoolean("isLinking", isLinking);
            dialog.arguments = args;
            AppMethodBeat.o(32221);
            return dialog;
        }
    }

    override fun initViews() {
        AppMethodBeat.i(32230);
        val args = arguments;
        // If the arguments or the key are missing, the value defaults to false, which hides the
        // dot.
        setMoreDotVisible(args?.getBoolean("show", false) ?: false);
        (findCachedView(R.id.llMsg) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(32223);
                // Dismiss is requested before the callback, so a missing listener still closes the
                // menu.
                dismiss();
                clickListener?.onMessageClick();
                // Message and share taps also send a page event to YppTracker; the definition and
                // help-center taps only record the view selection.
                YppTracker.trackPage("ElementId-DE9C9GD2", "PageId-H89A69BG", null)
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(32223);
            }
        });
        (findCachedView(R.id.llShare) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(32224);
                dismiss();
                clickListener?.onShareClick();
                YppTracker.trackPage("ElementId-D4CA35EE", "PageId-H89A69BG", null)
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(32224);
            }
        });
        (findCachedView(R.id.llHD) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(32225);
                dismiss();
                clickListener?.onHdClick();
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(32225);
            }
        });
        (findCachedView(R.id.llHelpCenter) as LinearLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(32226);
                dismiss();
                clickListener?.onHelpCenterClick();
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(32226);
            }
        });
        // While linking, only the definition entry is hidden; the other entries stay visible.
        val isLinking = arguments?.getBoolean("isLinking", false)?:false;
        (findCachedView(R.id.llHD) as LinearLayout).visibility = if(isLinking) View.GONE else View.VISIBLE
        val liveProtocol = LiveRepository.getInstance().pullProtocol
        // If there is no protocol or no definitionId, the value is 0. That matches none of the
        // branches below, so the icon keeps whatever the layout sets.
        val defPosition = liveProtocol?.definitionId?.toFloat() ?: 0f

        // definitionId 1 shows the high icon and 2 shows the super icon; 3 and every higher value
        // share the blue icon.
        if (defPosition == 1f) {
            (findCachedView(R.id.iconHD) as ImageView).setImageResource(R.drawable.live_icon_hd_high)
        } else if (defPosition == 2f) {
            (findCachedView(R.id.iconHD) as ImageView).setImageResource(R.drawable.live_icon_hd_super)
        } else if (defPosition >= 3) {
            (findCachedView(R.id.iconHD) as ImageView).setImageResource( R.drawable.live_icon_hd_blue)
        }

        AppMethodBeat.o(32230);
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Without a listener set through setOnClickListener, taps only dismiss the dialog and never
     * reach a caller.
     */
    private var clickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener) {
        AppMethodBeat.i(32228);
        clickListener = onClickListener;
        AppMethodBeat.o(32228);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(32238);
        super.onDestroyView();
        clearViewCache();
        AppMethodBeat.o(32238);
    }

    /**
     * Works through the view cache, so it only has an effect once the view exists. Otherwise
     * findCachedView returns null and the ?. call does nothing.
     */
    fun setMoreDotVisible(visible: Boolean) {
        AppMethodBeat.i(32229);
        // When isAdded is false, the call is dropped, not deferred.
        if (!isAdded) {
            AppMethodBeat.o(32229);
            return;
        }
        findCachedView(R.id.vMoreDot)?.setVisibility(if (visible) View.VISIBLE else View.GONE)
        AppMethodBeat.o(32229);
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM;
    }

    override fun clearViewCache() {
        AppMethodBeat.i(32237);
        viewCache?.clear();
        AppMethodBeat.o(32237);
    }

    /**
     * Creates the map on first use. A miss or a cached null triggers findViewById, and nothing is
     * cached while the fragment has no view.
     */
    private fun findCachedView(viewId: Int): View? {
        AppMethodBeat.i(32235);
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it };
        var view = cache[viewId]
        if (view == null) {
            val v = this.view ?: return null.also { AppMethodBeat.o(32235) };
            view = v.findViewById(viewId);
            cache[viewId] = view
        }
        AppMethodBeat.o(32235);
        return view
    }

    /**
     * There is one callback per menu entry, and each is invoked only after dismiss() in the
     * matching click handler.
     */
    interface OnClickListener {
        fun onShareClick();
        fun onMessageClick();
        fun onHdClick();
        fun onHelpCenterClick();
    }
}
