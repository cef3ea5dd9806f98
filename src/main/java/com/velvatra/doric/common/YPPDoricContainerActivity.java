/*
 * Hosts a Doric page in a full activity. onCreate fills the routing fields from the Intent through
 * ARouter, lets DoricActivity set up, and then configures the keyboard mode, portrait orientation,
 * loading and error views, nav bar and status bar before reporting page tracking. The overrides
 * a(), b() and c() turn those fields into the page source, the page alias and the extra data. Back
 * presses and nav bar visibility are driven by int flags, and each flag acts only when it equals
 * 1.
 */
package com.velvatra.doric.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUINotchHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.log.LogUtil;

import java.util.HashMap;

import pub.doric.DoricActivity;
import pub.doric.navbar.BaseDoricNavBar;

/**
 * Doric 容器Activity
 */

public class YPPDoricContainerActivity extends DoricActivity {

    String sourceUrl;

    String bundleName;

    String alias;

    String extraData;

    // 为1时隐藏 NavBar
    int hideNavBar = 0;

    // 从 action 中传入的 PageId
    String pageId;

    // 为1时隐藏 NavBar
    int yppHideNavBar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(18909);
        // Injection runs before super.onCreate so that the fields read by a(), b() and c(), and
        // the flags used below, are already filled from the Intent when the parent setup and the
        // rest of this method run.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        // Any value other than 1, including the default 0, falls to the pan branch. The resize
        // branch also starts with the keyboard hidden.
        if (inputMode == 1) { //键盘弹出，页面resize
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else { //键盘弹出，不会resize页面
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When j is null the method logs and returns early, skipping the status views, nav bar,
        // status bar and tracking setup. AppMethodBeat.o is still called so that every i call is
        // matched before each return.
        if (j == null) {
            LogUtil.e("Should not happen");
            AppMethodBeat.o(18909);
            return;
        }
        //设置自定义的加载View
        View loadingView = null;
        // A creator registered on YPPDoricInit may supply the loading view. The bundled
        // doriccommon_loading_view layout is used when no creator is set or when the creator
        // returns null.
        if (YPPDoricInit.getInstance().getStatusViewCreator() != null) {
            loadingView = YPPDoricInit.getInstance().getStatusViewCreator().createLoadingView(this);
        }
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.doriccommon_loading_view, null);

        }
        j.e(loadingView);
        //设置自定义的错误View
        View errorView = null;
        if (YPPDoricInit.getInstance().getStatusViewCreator() != null) {
            errorView = YPPDoricInit.getInstance().getStatusViewCreator().createErrorView(this);
            // A custom error view is kept only if it contains both doric_mask_error_retry and
            // tvBack, because tvBack receives the close listener below. Otherwise it is dropped,
            // logged, and replaced by the default layout.
            if (errorView != null && (errorView.findViewById(R.id.doric_mask_error_retry) == null
                    || errorView.findViewById(R.id.tvBack) == null)) {
                errorView = null;
                LogUtil.e("Doric ErrorView : doric_mask_error_retry  or tvBack  is  null");
            }
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(this).inflate(R.layout.doriccommon_error_view, null);
        }
        // Tapping tvBack finishes the activity and then records the click for auto tracking.
        errorView.findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(18908);
                finish();
                AutoTrackerHelper.trackViewClick(v);
                AppMethodBeat.o(18908);
            }
        });
        j.f(errorView);
        ((BaseDoricNavBar) findViewById(R.id.doric_nav_bar))
                .setHidden(shouldHideNavBar());
        // On devices where QMUINotchHelper finds no third-party notch, the layout is kept stable
        // before the status bar is made translucent. Notched devices skip this flag.
        if (!QMUINotchHelper.has3rdNotch((Context) this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        QMUIStatusBarHelper.translucent(this);

        //PageId
        HashMap<String, String> props = new HashMap<>();
        props.put("source", a());
        props.put("extra", c());
        YppTracker.setActivityParams(this, props);
        YppTracker.onActivityPage(this, "PageId-3GD2E393");
        AppMethodBeat.o(18909);
    }

    @Override
    protected String a() {
        AppMethodBeat.i(18910);
        if (!TextUtils.isEmpty(bundleName)) {
            String methodOutput = "bundle://" + bundleName;
            AppMethodBeat.o(18910);
            return methodOutput;
        } else {
            String methodOutput = sourceUrl;
            AppMethodBeat.o(18910);
            return methodOutput;
        }
    }

    /**
     * Alias resolution is checked in order. A non-empty alias is used first. If there is no
     * bundleName, sourceUrl is used. If bundleName has exactly two parts when split on "_", the
     * second part is used, so "shop_home" gives "home". Otherwise bundleName is used whole, so
     * "a_b_c" or "home" stays as it is.
     */
    @Override
    protected String b() {
        AppMethodBeat.i(18911);
        if (TextUtils.isEmpty(alias)) {
            if (TextUtils.isEmpty(bundleName)) {
                String methodOutput = sourceUrl;
                AppMethodBeat.o(18911);
                return methodOutput;
            }

            if (!TextUtils.isEmpty(bundleName)) {
                String[] parts = bundleName.split("_");
                if (parts.length == 2) {
                    String methodOutput = parts[1];
                    AppMethodBeat.o(18911);
                    return methodOutput;
                }
            }
            String methodOutput = bundleName;
            AppMethodBeat.o(18911);
            return methodOutput;
        }
        String methodOutput = alias;
        AppMethodBeat.o(18911);
        return methodOutput;
    }


    // 禁用系统返回按键的支持
    int disableBack = 0;

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(18912);
        // When disableBack is 1, the system back press is swallowed and the activity stays open.
        if (!isBackDisabled()) {
            super.onBackPressed();
        }
        AppMethodBeat.o(18912);
    }

    /**
     * Returns extraData when it is non-empty. Otherwise it reads the "extra" string straight from
     * the Intent, which yields null when that key is missing.
     */
    @Override
    protected String c() {
        AppMethodBeat.i(18913);
        if (!TextUtils.isEmpty(extraData)) {
            String methodOutput = this.extraData;
            AppMethodBeat.o(18913);
            return methodOutput;
        }

        String methodOutput = getIntent().getStringExtra("extra");
        AppMethodBeat.o(18913);
        return methodOutput;

    }

    public boolean isBackDisabled() {
        return disableBack == 1;
    }

    /**
     * Either flag set to 1 hides the nav bar. Both default to 0, so the bar is shown unless the
     * Intent asks otherwise.
     */
    protected boolean shouldHideNavBar() {
        return hideNavBar == 1 || yppHideNavBar == 1;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    // 键盘弹出 pan / 键盘弹出 resize
    int inputMode = 0; //0是 pan  1是resize
}
