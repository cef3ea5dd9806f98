/*
 * Bridge plugin that changes the hosting activity's orientation and full-screen state on two
 * display events. handleEvent ignores events without params or without a live activity. It applies
 * "portrait" or "landscape" if given, then always calls setFullScreen, passing true only when
 * fullScreen is the string "1". Entering full screen hides the title bar, sets FLAG_FULLSCREEN and
 * installs a system UI visibility listener that calls applyImmersiveUi. The immersive field lets
 * leaving full screen clear the hiding flags only after entering it.
 */
package com.velvatra.android.h5container.pluginext;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.widget.H5TitleBarHelper;

public class DisplayModePlugin extends H5SimplePlugin {

    // The flags applyImmersiveUi sets, except SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, which leaving full
    // screen keeps.
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;

    /**
     * Set when full screen is entered. It lets setFullScreen(false) skip system UI changes when
     * full screen was never requested, as on every event without fullScreen "1".
     */
    private boolean immersive;

    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(1303);
        filter.addEventName("setWebviewDisplayType");
        filter.addEventName("ui_setDisplayType");
        AppMethodBeat.o(1303);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        AppMethodBeat.i(1305);
        JSONObject params = event.getParams();
        if (params == null) {
            AppMethodBeat.o(1305);
            return;
        }
        if (h5Context == null
                || h5Context.getActivity() == null
                || h5Context.getActivity().isFinishing()) {
            AppMethodBeat.o(1305);
            return;
        }
        String orientation = params.getString("orientation");
        String fullScreen = params.getString("fullScreen");
        // Any other orientation value, including none, leaves the requested orientation unchanged.
        if (TextUtils.equals(orientation, "portrait")) {
            h5Context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals(orientation, "landscape")) {
            h5Context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Every event sets the full-screen state. An event that only changes orientation and omits
        // fullScreen therefore also leaves full screen.
        setFullScreen(TextUtils.equals(fullScreen, "1"));
        AppMethodBeat.o(1305);
    }

    public void setFullScreen(boolean fullScreen){
        AppMethodBeat.i(1306);
        if(fullScreen) {
            immersive = true;
            H5TitleBarHelper.setTitleBarVisible(h5Context, false);
            h5Context.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The immersive flags are written only from this listener, each time system UI
            // visibility changes, for example after the bars are shown again. They are not written
            // directly here.
            h5Context.getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> applyImmersiveUi(visibility));
        } else {
            H5TitleBarHelper.setTitleBarVisible(h5Context, true);
            h5Context.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            h5Context.getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            // Only the hiding flags applyImmersiveUi set are cleared; the translucent layout and the
            // status bar icon style stay.
            if (immersive) {
                immersive = false;
                View decorView = h5Context.getActivity().getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~IMMERSIVE_FLAGS);
            }
        }
        AppMethodBeat.o(1306);
    }

    private void applyImmersiveUi(int visibility) {
        AppMethodBeat.i(1307);
        //沉浸模式，隐藏状态栏和导航栏
        if (h5Context.getActivity().getWindow() != null) {
            h5Context.getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    IMMERSIVE_FLAGS | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        AppMethodBeat.o(1307);
    }
}
