/*
 * Shows two switches that turn automatic highlight syncing on or off for sync types 1 and 2,
 * backed by AnchorViewModel. initData adds a back item to the toolbar and observes
 * highLightLiveData so each server response sets the switches. It then attaches change listeners
 * that send a request through setHighlightStatus only when a switch differs from the stored state.
 * It loads the current status last. Server state reaches the switches through the LiveData, and
 * user toggles go back out through the view model.
 */
package com.ixrovio.helperuser.activity

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.R
import com.ixrovio.helperuser.data.api.AnchorViewModel
import com.ixrovio.anchorcenter.data.response.HighLightResponse
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class AnchorHighLightActivity : UniverseBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.uc_activity_high_light;
    }

    override fun initData() {
        AppMethodBeat.i(18263);
        super.initData();
        val toolbar = findViewById<XxqLuxToolbar>(R.id.anchorHighLightToolbar);
        // Toolbar item 1 closes the screen through onBackPressed and records the click for
        // tracking.
        toolbar.addItem(ToolbarItem(1, R.string.llux_xe6af).setClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppMethodBeat.i(17912);
                onBackPressed();
                AutoTrackerHelper.trackViewClick(view);
                AppMethodBeat.o(17912);
            }
        })).setDividerVisible(true).setTitle("精彩时刻自动同步")

        // ViewModelProviders.of(this) scopes the view model to this activity, so the observer and
        // both switch listeners share one instance and its stored response.
        val anchorViewModel = ViewModelProviders.of(this).get(AnchorViewModel::class.java);
        anchorViewModel.highLightLiveData.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                AppMethodBeat.i(18230);
                // The value arrives as Any and is cast back to HighLightResponse; a null value
                // leaves both switches unchanged.
                updateSwitches(t as HighLightResponse?)
                AppMethodBeat.o(18230);
            }

            fun updateSwitches(t: HighLightResponse?) {
                AppMethodBeat.i(18233);
                if (t != null) {
                    // sync type 1 drives the Yuer switch, 2 the Bixin switch
                    for (vo in t.list) {
                        // Each entry sets only the switch for its own type. Other types are
                        // ignored, and a type absent from the list leaves its switch as it was.
                        if (vo.syncAppType == 1) {
                            val swhYuerHighLight = findViewById<Switch>(R.id.swhYuerHighLight);
                            swhYuerHighLight.isChecked = vo.open;
                        } else if (vo.syncAppType == 2) {
                            val swhBixinHighLight = findViewById<Switch>(R.id.swhBixinHighLight);
                            swhBixinHighLight.isChecked = vo.open;
                        }
                    }
                }
                AppMethodBeat.o(18233);
            }
        })

        // Setting isChecked from the observer fires this listener too. Comparing with the stored
        // state keeps those updates from sending a request, so only a real user toggle, which
        // differs from the stored value, calls setHighlightStatus.
        findViewById<Switch>(R.id.swhYuerHighLight).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                AppMethodBeat.i(18360);
                if (isChecked != anchorViewModel.isHighLightOpen(1)) {
                    anchorViewModel.setHighlightStatus(isChecked, 1);
                }
                AutoTrackerHelper.trackViewClick(buttonView);
                AppMethodBeat.o(18360);
            }
        })
        // Works like the type 1 listener, but for type 2.
        findViewById<Switch>(R.id.swhBixinHighLight).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                AppMethodBeat.i(17878);
                if (isChecked != anchorViewModel.isHighLightOpen(2)) {
                    anchorViewModel.setHighlightStatus(isChecked, 2);
                }
                AutoTrackerHelper.trackViewClick(buttonView);
                AppMethodBeat.o(17878);
            }

        })
        // When this load answers, the observer sets the switches and the listeners above find them
        // equal to the stored state, so no request is sent.
        anchorViewModel.checkHighLightStatus();
        AppMethodBeat.o(18263);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus)
    }
}
