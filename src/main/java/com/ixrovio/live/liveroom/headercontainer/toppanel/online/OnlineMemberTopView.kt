/*
 * Draws the header of the online-member panel: a noble tab, an audience tab, a single-title
 * variant and a close button. Callers fill the tab labels with setNobleNum and setAudienceNum,
 * highlight a tab with selectNobleTab or selectAudienceTab, and attach click callbacks. The two
 * colours loaded in the constructor are shared by every tab switch. Selecting a tab first restores
 * the two-tab row, so it undoes showSingleTab.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel.online

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class OnlineMemberTopView : FrameLayout {

    /**
     * Colour of the highlighted tab, and of the close button while both tabs are shown;
     * unselectedColor is the dimmer colour for the other tab.
     */
    private var selectedColor: Int = 0
    private var unselectedColor: Int = 0

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        AppMethodBeat.i(49094);
        // Inflating with this as root attaches the layout's views to this frame, so every later
        // findViewById searches that tree.
        LayoutInflater.from(context)
                .inflate(R.layout.live_dialog_online_member_top_view, this)
        selectedColor = ContextCompat.getColor(context, R.color.live_ffe1b1)
        unselectedColor = ContextCompat.getColor(context, R.color.live_99ffe1b1)
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.btnClose))
        // Seeds both labels with zero so the tabs show a formatted count before any data arrives.
        setNobleNum("0")
        setAudienceNum("0")
        AppMethodBeat.o(49094);
    }

    fun setNobleNum(num: String) {
        AppMethodBeat.i(49086);
        findViewById<TextView>(R.id.onlineMemberTopNobleText)?.let {
            // The string resource formats num into the label, so passing "12" shows the noble
            // label with 12 filled in.
            it.text = resources.getString(R.string.live_online_member_noble_both, num)
        }
        AppMethodBeat.o(49086);
    }

    fun setAudienceNum(num: String) {
        AppMethodBeat.i(49087);
        findViewById<TextView>(R.id.onlineMemberTopAudienceText)?.let {
            it.text = resources.getString(R.string.live_online_member_audience_both, num)
        }
        AppMethodBeat.o(49087);
    }

    fun selectNobleTab() {
        AppMethodBeat.i(49088);
        // Shows the two-tab row before highlighting, because showSingleTab may have hidden it.
        showBothTabs()
        findViewById<TextView>(R.id.onlineMemberTopNobleText).setTextColor(selectedColor)
        findViewById<View>(R.id.onlineMemberTopNobleLine).visibility = View.VISIBLE
        findViewById<TextView>(R.id.onlineMemberTopAudienceText).setTextColor(unselectedColor)
        findViewById<View>(R.id.onlineMemberTopAudienceLine).visibility = View.GONE
        AppMethodBeat.o(49088);
    }

    fun selectAudienceTab() {
        AppMethodBeat.i(49089);
        showBothTabs()
        findViewById<TextView>(R.id.onlineMemberTopNobleText).setTextColor(unselectedColor)
        findViewById<View>(R.id.onlineMemberTopNobleLine).visibility = View.GONE
        findViewById<TextView>(R.id.onlineMemberTopAudienceText).setTextColor(selectedColor)
        findViewById<View>(R.id.onlineMemberTopAudienceLine).visibility = View.VISIBLE
        AppMethodBeat.o(49089);
    }

    fun setOnTabClickListener(onNobleClick: (() -> Unit)?,
                              onAudienceClick: (() -> Unit)?) {
        AppMethodBeat.i(49090);
        // Each click runs the callback if one was given, then reports the view to the tracker, so
        // a null callback still leaves a click that only reports. A second call replaces these
        // listeners.
        findViewById<LinearLayout>(R.id.onlineMemberTopNobleContainer).setOnClickListener {
            onNobleClick?.invoke()
            AutoTrackerHelper.trackViewSelected(it);
        }
        findViewById<LinearLayout>(R.id.onlineMemberTopAudienceContainer).setOnClickListener {
            onAudienceClick?.invoke()
            AutoTrackerHelper.trackViewSelected(it);
        }
        AppMethodBeat.o(49090);
    }

    fun setOnCloseClickListener(callback: (() -> Unit)?) {
        AppMethodBeat.i(49091);
        findViewById<TextView>(R.id.btnClose).setOnClickListener {
            callback?.invoke()
            AutoTrackerHelper.trackViewSelected(it);
        }
        AppMethodBeat.o(49091);
    }

    fun showSingleTab() {
        AppMethodBeat.i(49092);
        // Black close text is used for the single-title variant, and showBothTabs sets it back to
        // selectedColor.
        findViewById<TextView>(R.id.btnClose).setTextColor(Color.BLACK)
        findViewById<LinearLayout>(R.id.onlineMemberTopBoth).visibility = View.GONE
        findViewById<TextView>(R.id.onlineMemberTopSingle).visibility = View.VISIBLE
        AppMethodBeat.o(49092);
    }

    private fun showBothTabs() {
        AppMethodBeat.i(49093);
        findViewById<TextView>(R.id.btnClose).setTextColor(selectedColor)
        findViewById<LinearLayout>(R.id.onlineMemberTopBoth).visibility = View.VISIBLE
        findViewById<TextView>(R.id.onlineMemberTopSingle).visibility = View.GONE
        AppMethodBeat.o(49093);
    }

}
