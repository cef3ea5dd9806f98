/*
 * Connects SelectDateDialog to its inflated layout. The constructor looks up the three wheel
 * views, stores them on the dialog's fields, and attaches debounced click handlers that forward
 * the cancel and confirm views to onClickCancel and onClickSure. unbind reverses this by clearing
 * those fields and both click listeners.
 */
package com.mivomex.common.dialog.selectdate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivomex.common.R;
import com.elralix.ui.widget.spinnerwheel.WheelVerticalView;

public class SelectDateDialog_ViewBinding implements Unbinder {
    private SelectDateDialog target;

    private View cancelView;
    private View sureView;

    public SelectDateDialog_ViewBinding(final SelectDateDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a WheelVerticalView; the
        // description string names the field in that error.
        target.wvYear = Utils.findRequiredViewAsType(source, R.id.wvYear, "field 'wvYear'", WheelVerticalView.class);
        target.wvMonth = Utils.findRequiredViewAsType(source, R.id.wvMonth, "field 'wvMonth'", WheelVerticalView.class);
        target.wvDay = Utils.findRequiredViewAsType(source, R.id.wvDay, "field 'wvDay'", WheelVerticalView.class);

        cancelView = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClickCancel'");
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
        // the handler twice.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel(v);
            }
        });
        sureView = Utils.findRequiredView(source, R.id.tvSure, "method 'onClickSure'");
        sureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSure(v);
            }
        });
    }

    @Override
    public void unbind() {
        SelectDateDialog target = this.target;
        // A second call throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvYear = null;
        target.wvMonth = null;
        target.wvDay = null;

        // Listeners are removed before the references are dropped so the views no longer point
        // back at the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
