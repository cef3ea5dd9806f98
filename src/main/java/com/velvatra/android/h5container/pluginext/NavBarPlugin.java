/*
 * Bridge plugin that restyles the page's H5TitleBar from "setNavbarType" and "setNavbarRightSlot"
 * events, using the H5Context from each event's bridge context. setNavbarType either hides the
 * bar, optionally switching the status bar style, or shows it after applying the type, with an
 * opacity for "pure". setNavbarRightSlot configures the right button and, when a scheme is given,
 * routes taps through openRouter. Events without params, H5Context or title bar are ignored, and
 * no bridge reply is sent.
 */
package com.velvatra.android.h5container.pluginext;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.H5Manager;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.module.H5RouterModule;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.uihelper.StatusBarHelper;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.widget.H5TitleBar;
import com.velvatra.android.h5container.widget.H5TitleBarHelper;
import com.velvatra.android.h5container.widget.TypeIcon;

/**
 * 设置Navigation Bar的类型
 */

public class NavBarPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(1309);
        filter.addEventName("setNavbarType");
        filter.addEventName("setNavbarRightSlot");
        AppMethodBeat.o(1309);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        AppMethodBeat.i(1311);
        String action = event.getAction();
        JSONObject params = event.getParams();
        // This local, taken from the bridge context, shadows the inherited h5Context field for the
        // rest of the method.
        H5Context h5Context = context.getH5Context();
        if (TextUtils.equals(action, "setNavbarType")) {
            if (params == null) {
                AppMethodBeat.o(1311);
                return;
            }
            String type = params.getString("type");
            // getFloat gives null when "opacity" is absent, and that null is passed on to
            // setTitleBarAlpha for "pure".
            Float alpha = params.getFloat("opacity");
            String statusBarType = params.getString("statusBarType");
            if (h5Context == null) {
                AppMethodBeat.o(1311);
                return;
            }
            H5TitleBar titleBar = h5Context.getTitleBar();
            if (titleBar != null) {
                if (TextUtils.equals(type, "hide")) {//隐藏标题栏
                    // In both branches applyNavbarType runs before the visibility change, and it
                    // receives the raw type string.
                    H5TitleBarHelper.applyNavbarType(h5Context, type);
                    titleBar.setVisibility(View.GONE);
                    // statusBarType is read only when hiding. Any value other than "light" or
                    // "dark" leaves the status bar style alone.
                    if (TextUtils.equals(statusBarType, "light")) {
                        StatusBarHelper.setLightStatusBar(h5Context.getActivity());
                    } else if (TextUtils.equals(statusBarType, "dark")) {
                        StatusBarHelper.setDarkStatusBar(h5Context.getActivity());
                    }
                } else {
                    H5TitleBarHelper.applyNavbarType(h5Context, type);
                    // Only type "pure" sets the alpha here.
                    if (TextUtils.equals(type, "pure")) {
                        H5TitleBarHelper.setTitleBarAlpha(h5Context.getActivity(), titleBar, alpha);
                    }
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        } else if (TextUtils.equals(action, "setNavbarRightSlot")) {
            if (params == null) {
                AppMethodBeat.o(1311);
                return;
            }
            String name = params.getString("name");
            String icon = params.getString("icon");
            String scheme = params.getString("scheme");
            if (h5Context == null) {
                AppMethodBeat.o(1311);
                return;
            }
            H5TitleBar titleBar = h5Context.getTitleBar();
            if (titleBar != null) {
                // With neither a name nor an icon, the button gets TypeIcon.FAKE_ACTION_EDIT.
                // Otherwise the type is null and the name and icon are used as given.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(icon)){
                    titleBar.setRightButton(TypeIcon.FAKE_ACTION_EDIT, name, icon, scheme);
                } else {
                    titleBar.setRightButton(null, name, icon, scheme);
                }
                // Only a non-empty scheme installs a tap listener here.
                if (!TextUtils.isEmpty(scheme)) {
                    final H5Context context1 = h5Context;
                    // The lambda captures this event's H5Context and scheme, so a later event does
                    // not change them.
                    titleBar.setRightButtonListener((v) -> openRouter(context1, scheme, v));
                }
            }
        }
        AppMethodBeat.o(1311);
    }

    /**
     * Tap handler that opens the scheme from the captured H5Context's activity. If no router
     * module is available, the tap does nothing.
     */
    private static void openRouter(H5Context h5Context, String url, View v) {
        AppMethodBeat.i(1312);
        H5RouterModule h5RouterModule = H5Manager.getRouterModule();
        if (h5RouterModule != null) {
            h5RouterModule.openScheme(h5Context.getActivity(), url);
        }
        AppMethodBeat.o(1312);
    }
}
