/*
 * A Doric view node that draws a plain View with an oval background. build() starts it in the
 * offline colour. blend() swaps in a new drawable when an "online" value arrives and passes every
 * other property to ViewNode.
 */
package com.velvatra.doric_lux;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.github.pengfeizhou.jscore.JSValue;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;

/**
 * The round online dot: green while "online" is true, grey otherwise.
 */
@DoricPlugin(name = "LuxOnlinePoint")
public class DoricLuxOnlinePoint extends ViewNode<View> {
    private static final int COLOR_ONLINE = Color.parseColor("#2BD576");
    private static final int COLOR_OFFLINE = Color.parseColor("#C0C0C0");

    public DoricLuxOnlinePoint(DoricContext context) {
        super(context);
    }

    @Override
    protected View build() {
        View point = new View(getContext());
        point.setBackground(dot(COLOR_OFFLINE));
        return point;
    }

    @Override
    protected void blend(View view, String name, JSValue prop) {
        // Only an "online" value for which prop.n() holds is handled here; anything else,
        // including an "online" value that fails it, goes to the base blend.
        if ("online".equals(name) && prop.n()) {
            view.setBackground(dot(prop.t().a() ? COLOR_ONLINE : COLOR_OFFLINE));
        } else {
            super.blend(view, name, prop);
        }
    }

    /**
     * A new drawable on each call, so no two points share a drawable instance.
     */
    private static GradientDrawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
