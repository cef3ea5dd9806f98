/*
 * The LuxMainButton view type takes its prop handling from DoricLuxButtonNode. It only supplies a
 * LuxButton set to style 0.
 */
package com.velvatra.doric_lux;

import com.velvatra.lux.widget.button.LuxButton;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;

@DoricPlugin(name = "LuxMainButton")
public class DoricLuxMainButtonNode extends DoricLuxButtonNode {
    public DoricLuxMainButtonNode(DoricContext context) {
        super(context);
    }

    protected LuxButton build() {
        LuxButton mButton = new LuxButton(getContext());
        mButton.setStyle(0);
        return mButton;
    }

}
