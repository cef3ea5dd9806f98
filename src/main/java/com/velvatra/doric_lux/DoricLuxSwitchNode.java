/*
 * A Doric node wrapping LuxSwitch. build() attaches a checked-change listener that reports to JS,
 * and blend() applies "checked" and stores the "onSwitch" callback id. The listener reads the id
 * when it fires, so a callback set after build still applies.
 */
package com.velvatra.doric_lux;

import android.widget.CompoundButton;

import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.button.LuxSwitch;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;

/**
 * LuxSwitch for JS: "checked" sets the state, "onSwitch" gets each change by the user.
 */
@DoricPlugin(name = "LuxSwitch")
public class DoricLuxSwitchNode extends ViewNode<LuxSwitch> {
    private String onSwitchFuncId;

    public DoricLuxSwitchNode(DoricContext context) {
        super(context);
    }

    @Override
    protected LuxSwitch build() {
        LuxSwitch luxSwitch = new LuxSwitch(getContext());
        luxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed() screens out changes made from code, such as setChecked from a
                // "checked" property, so JS hears only toggles by touch and is not sent back its
                // own value.
                if (onSwitchFuncId != null && buttonView.isPressed()) {
                    callJSResponse(onSwitchFuncId, isChecked);
                }
            }
        });
        return luxSwitch;
    }

    @Override
    protected void blend(LuxSwitch view, String name, JSValue prop) {
        if ("checked".equals(name) && prop.n()) {
            view.setChecked(prop.t().a());
        } else if ("onSwitch".equals(name) && prop.o()) {
            onSwitchFuncId = prop.u().a();
        } else {
            super.blend(view, name, prop);
        }
    }

    @DoricMethod
    public boolean isChecked() {
        // Reads the switch's state when called, which after a user toggle can differ from the last
        // "checked" value JS sent.
        return getView().isChecked();
    }
}
