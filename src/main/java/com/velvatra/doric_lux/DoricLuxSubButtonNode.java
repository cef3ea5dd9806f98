/*
 * Registers the "LuxSubButton" Doric node. It inherits everything from DoricLuxButtonNode except
 * build(), which creates its button with style 1.
 */
package com.velvatra.doric_lux;

import com.velvatra.lux.widget.button.LuxButton;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;

@DoricPlugin(name = "LuxSubButton")
public class DoricLuxSubButtonNode extends DoricLuxButtonNode {
    public DoricLuxSubButtonNode(DoricContext context) {
        super(context);
    }

    /**
     * Style 1 gives the small-radius sub button.
     */
    protected LuxButton build() {
        LuxButton mButton = new LuxButton(getContext());
        mButton.setStyle(1);
        return mButton;
    }
}
