/*
 * Connects CropPreViewImageActivity's pager and next-step text fields to views found by id, and
 * clears both on unbind. The one-argument constructor searches from the activity's decor view.
 * Both lookups are required and typed, so a missing id or wrong class fails at bind time.
 * Unbinding works once; a second call throws.
 */
package com.velvatra.android.luxalbum.ui.croppreview;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;

public class CropPreViewImageActivity_ViewBinding implements Unbinder {
    private CropPreViewImageActivity target;

    public CropPreViewImageActivity_ViewBinding(CropPreViewImageActivity target) {
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(5142);
        AppMethodBeat.o(5142);
    }

    public CropPreViewImageActivity_ViewBinding(CropPreViewImageActivity target, View source) {
        AppMethodBeat.i(5144);
        this.target = target;

        // The pager must be a ViewPager2, because the activity sets its adapter and registers a
        // page callback on it.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
        target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_next_step, "field 'tvComplete'", TextView.class);
        AppMethodBeat.o(5144);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(5146);
        CropPreViewImageActivity target = this.target;
        if (target == null) {
            AppMethodBeat.o(5146);
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared first, which is what makes a repeat unbind throw.
        this.target = null;

        target.viewPager = null;
        target.tvComplete = null;
        AppMethodBeat.o(5146);
    }
}
