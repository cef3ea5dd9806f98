/*
 * A settings screen with two switches, each tied to one sync type (1 or 2) through
 * AnchorViewModel. initData builds the toolbar and observes highLightLiveData to set the switches
 * from the response list. It then attaches listeners that send a change back only when it differs
 * from the view model's state, and finally calls checkHighLightStatus. Tracking events fire on
 * every switch change, including changes made by the observer.
 */
package com.ixrovio.anchorcenter.ui

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.response.HighLightResponse
import com.ixrovio.helperuser.data.api.AnchorViewModel
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper

@PageId(name = "PageId-94BD6G2H")
class AnchorHighLightActivity : UniverseBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.anchorcenter_activity_high_light
    }

    override fun initData() {
        AppMethodBeat.i(9240)
        super.initData()
        val toolbar = findViewById<XxqLuxToolbar>(R.id.anchorHighLightToolbar)
        // The left toolbar item with id 1 closes the screen through onBackPressed and then reports
        // the click.
        toolbar.addLeftItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener { view ->
            AppMethodBeat.i(9226)
            onBackPressed()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(9226)
        })).setShowDivider(true).setTitle("精彩时刻自动同步")

        val viewModel = ViewModelProviders.of(this).get(AnchorViewModel::class.java)
        viewModel.highLightLiveData.observe(this, Observer { response: HighLightResponse? ->
            AppMethodBeat.i(9229)
            AppMethodBeat.i(9231)
            // A null response leaves both switches unchanged. Items whose syncAppType is neither 1
            // nor 2 are ignored, and if a type appears twice the last item wins.
            if (response != null) {
                for (item in response.list) {
                    if (item.syncAppType == 1) {
                        findViewById<Switch>(R.id.swhYuerHighLight).isChecked = item.open
                    } else if (item.syncAppType == 2) {
                        findViewById<Switch>(R.id.swhBixinHighLight).isChecked = item.open
                    }
                }
            }
            AppMethodBeat.o(9231)
            AppMethodBeat.o(9229)
        })

        findViewById<Switch>(R.id.swhYuerHighLight).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            AppMethodBeat.i(9236)
            // Setting isChecked in the observer also fires this listener. The guard skips the
            // request when the switch already matches isHighLightOpen(1), so a change that only
            // mirrors the view model's state sends nothing. The tracking call below still runs.
            if (isChecked != viewModel.isHighLightOpen(1)) {
                viewModel.setHighlightStatus(isChecked, 1)
            }
            YppTracker.trackPage("ElementId-BC68438H", "PageId-BFDC8459", "switch", if (isChecked) "1" else "0")
            AutoTrackerHelper.trackViewOnClick(buttonView)
            AppMethodBeat.o(9236)
        }

        findViewById<Switch>(R.id.swhBixinHighLight).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            AppMethodBeat.i(9239)
            // The same guard applies to type 2, checked against isHighLightOpen(2).
            if (isChecked != viewModel.isHighLightOpen(2)) {
                viewModel.setHighlightStatus(isChecked, 2)
            }
            YppTracker.trackPage("ElementId-478FFEAA", "PageId-BFDC8459", "switch", if (isChecked) "1" else "0")
            AutoTrackerHelper.trackViewOnClick(buttonView)
            AppMethodBeat.o(9239)
        }

        // This is called after the observer and both listeners are attached, and its result comes
        // back through highLightLiveData.
        viewModel.checkHighLightStatus()
        AppMethodBeat.o(9240)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes are passed to AppMethodBeat together with this activity.
        AppMethodBeat.at(this, hasFocus)
    }
}
