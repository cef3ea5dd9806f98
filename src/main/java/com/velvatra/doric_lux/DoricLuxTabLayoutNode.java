/*
 * A Doric node wrapping LuxTabLayout. Each "titles" property replaces the stored array and
 * installs a new CommonNavigatorAdapter that reads it. "onTabClick" stores the callback id, which
 * the adapter's click listener reads at click time, so the two properties may arrive in either
 * order. Other properties go to ViewNode.
 */
package com.velvatra.doric_lux;

import android.content.Context;

import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.component.tab.CommonNavigatorAdapter;
import com.velvatra.lux.component.tab.LuxTabLayout;
import com.velvatra.lux.component.tab.indicator.IPagerIndicator;
import com.velvatra.lux.component.tab.title.IPagerTitleView;
import com.velvatra.lux.component.tab.title.SimplePagerTitleView;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.shader.ViewNode;

/**
 * LuxTabLayout for JS: "titles" (string array) are the tabs, "onTabClick" gets the clicked index.
 */
@DoricPlugin(name = "LuxTabLayout")
public class DoricLuxTabLayoutNode extends ViewNode<LuxTabLayout> {
    /**
     * The adapters read this field when they are called rather than a copy, so a later "titles"
     * value is what they see.
     */
    private String[] titles = new String[0];
    private String onTabClickFuncId;

    public DoricLuxTabLayoutNode(DoricContext context) {
        super(context);
    }

    @Override
    protected LuxTabLayout build() {
        return new LuxTabLayout(getContext());
    }

    @Override
    protected void blend(LuxTabLayout view, String name, JSValue prop) {
        if ("titles".equals(name) && prop.q()) {
            titles = prop.w().e();
            CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // For example, titles ["A","B","C"] give a count of 3, and index 2 gets a
                    // title view reading "C".
                    return titles.length;
                }

                @Override
                public IPagerTitleView createTitleView(Context context, int index) {
                    SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                    titleView.setText(titles[index]);
                    return titleView;
                }

                @Override
                public IPagerIndicator createIndicator(Context context) {
                    return null;
                }
            };
            adapter.setOnTabClickListener(index -> {
                if (onTabClickFuncId != null) {
                    // The tapped tab's index goes to JS, for example 0 for the first tab.
                    callJSResponse(onTabClickFuncId, index);
                }
            });
            // A new adapter is set on each "titles" update, replacing the previous one.
            view.setAdapter(adapter);
        } else if ("onTabClick".equals(name) && prop.o()) {
            onTabClickFuncId = prop.u().a();
        } else {
            super.blend(view, name, prop);
        }
    }
}
