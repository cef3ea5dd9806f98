/*
 * Sets up an activity that shows an H5Fragment and routes the activity's events to that fragment.
 * initialize applies a status bar mode chosen by H5Toolbar.getMode, sets the layout and reads the
 * orientation from the intent extras. It then adds a new fragment built from those extras and any
 * preset view page, or, on recreation, takes the fragment the fragment manager restored. Later
 * calls for URL loading, activity results, the bridge context and back handling go to that
 * fragment and do nothing, or return null or false, while it is absent. The window's soft-input
 * mode also changes when an input dialog shows or hides.
 */
package com.velvatra.android.h5container;

import com.velvatra.android.h5container.widget.IH5Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.page.H5ViewPage;
import com.velvatra.android.h5container.uihelper.StatusBarHelper;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.widget.H5Toolbar;
import com.velvatra.h5container.R;

public class H5ActivityDelegate implements IH5Activity.InputStateHandler {

    /**
     * Set in initialize; the soft-input methods dereference it, so they need initialize to have
     * run first.
     */
    protected FragmentActivity activity;
    /**
     * Null until initialize; setViewPage treats a non-null value as proof that initialize already
     * ran.
     */
    private H5Fragment fragment;
    private H5ViewPage viewPage;

    public void initialize(FragmentActivity activity, Bundle savedInstanceState) {
        AppMethodBeat.i(161);
        this.activity = activity;
        StatusBarHelper.init(activity);
        if (H5Toolbar.getMode() == 0) {
            StatusBarHelper.applyDefaultMode(activity);
        } else {
            StatusBarHelper.applyCustomMode(activity);
        }
        activity.setContentView(R.layout.activity_h5);
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key "0" is missing, so only the value 1 forces landscape
            // and any other value keeps the declared orientation.
            int orientation = bundle.getInt("0");
            if (orientation == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // After recreation the fragment manager has already restored the fragment, and adding one
        // again would stack a second copy; the preset view page is not passed to the restored
        // fragment.
        if (savedInstanceState == null) {
            fragment = new H5Fragment();
            fragment.setArguments(bundle);
            fragment.setViewPage(viewPage);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (H5Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        }
        AppMethodBeat.o(161);
    }

    /**
     * Must be called before initialize. The field is assigned before the check, so even a call
     * that throws replaces the stored view page.
     */
    public void setViewPage(H5ViewPage viewPage) {
        AppMethodBeat.i(163);
        this.viewPage = viewPage;
        if (fragment != null) {
            IllegalStateException exception = new IllegalStateException("设置自定义的ViewPage需要在onCreate之前调用");
            AppMethodBeat.o(163);
            throw exception;
        }
        AppMethodBeat.o(163);
    }

    public void loadUrlFromIntent(Intent intent) {
        AppMethodBeat.i(165);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String url = bundle.getString("url");
            // A missing or empty url is ignored, and so is any url that arrives before the
            // fragment exists.
            if (fragment != null && !TextUtils.isEmpty(url)) {
                fragment.loadUrl(url);
            }
        }
        AppMethodBeat.o(165);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(166);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        AppMethodBeat.o(166);
    }

    public H5BridgeContext getBridgeContext() {
        AppMethodBeat.i(167);
        H5BridgeContext result = null;
        if (fragment != null) {
            result = fragment.getBridgeContext();
        }
        AppMethodBeat.o(167);
        return result;
    }

    public boolean handleBackPressed() {
        AppMethodBeat.i(168);
        if (fragment != null) {
            // True means the fragment consumed the back press, for example by going back in its
            // own history.
            boolean result = fragment.handleBackPressed();
            AppMethodBeat.o(168);
            return result;
        }
        AppMethodBeat.o(168);
        return false;
    }

    public void disableSoftInputAdjust() {
        AppMethodBeat.i(169);
        // ADJUST_NOTHING stops the layout from moving while an input dialog shows the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        AppMethodBeat.o(169);
    }

    public void enableSoftInputResize() {
        AppMethodBeat.i(170);
        // Restores resizing when the dialog closes and also asks for the keyboard state to be
        // visible.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        AppMethodBeat.o(170);
    }

    @Override
    public void onInputDialogShow() {
        disableSoftInputAdjust();
    }

    @Override
    public void onInputDialogDismiss() {
        enableSoftInputResize();
    }
}
