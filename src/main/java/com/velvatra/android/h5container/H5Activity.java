/*
 * Hosts an H5 page in an activity that creates an H5ActivityDelegate in onCreate and passes
 * activity results and back presses to it. The delegate also serves as the InputStateHandler, so
 * input-dialog callbacks reach the same object. Before onCreate the delegate is null, which is why
 * the forwarding methods check it. The public swipeBackDisabled flag, set from outside, takes back
 * presses away from the delegate and sends them to the page instead.
 */
package com.velvatra.android.h5container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.widget.IH5Activity;

public class H5Activity extends AppCompatActivity implements IH5Activity {

    private H5ActivityDelegate delegate;
    /**
     * While true, back presses never close the activity, even when no page is attached.
     */
    public boolean swipeBackDisabled = false;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        AppMethodBeat.i(152);
        // The override configuration is skipped on API 21 and 22
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
        AppMethodBeat.o(152);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(154);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate so the delegate can set the content view and use the
        // restored fragment manager.
        delegate = new H5ActivityDelegate();
        delegate.initialize(this, savedInstanceState);
        AppMethodBeat.o(154);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(155);
        if (delegate != null) {
            delegate.dispatchActivityResult(requestCode, resultCode, data);
        }
        AppMethodBeat.o(155);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(157);
        // While swipe-back is disabled, a back press is sent to the page, if one is attached, as a
        // "touchDisableSwipeBack" event. It never reaches the delegate or the default handling.
        if (swipeBackDisabled) {
            if (getH5ActivityDelegate() != null && getH5ActivityDelegate().getBridgeContext() != null) {
                getH5ActivityDelegate().getBridgeContext().sendEvent("touchDisableSwipeBack", "");
            }
            AppMethodBeat.o(157);
            return;
        }
        // The delegate returns true only when the fragment consumed the press; otherwise the
        // default handling runs, which usually finishes the activity.
        if (delegate != null && delegate.handleBackPressed()) {
            AppMethodBeat.o(157);
            return;
        }
        super.onBackPressed();
        AppMethodBeat.o(157);
    }

    @Override
    public H5ActivityDelegate getH5ActivityDelegate() {
        return delegate;
    }

    @Override
    public InputStateHandler getInputStateHandler() {
        // Returns the same object as getH5ActivityDelegate, so it is null until onCreate has run.
        return delegate;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes every focus change to AppMethodBeat, after the framework has handled it.
        AppMethodBeat.at(this, hasFocus);
    }
}
