package com.velvatra.doric.common;

import android.os.Bundle;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Doric 子调试界面
 */
public class YPPDoricDevActivity extends YPPDoricContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(18944);
        super.onCreate(savedInstanceState);
        // Light mode is applied after super.onCreate, which has already made the status bar
        // translucent.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        AppMethodBeat.o(18944);
    }

    @Override
    protected String a() {
        return "assets://__doric_dev__";
    }

    @Override
    protected String b() {
        return "__dev__";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
