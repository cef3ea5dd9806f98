/*
 * Connects CropActivity's seven view fields to views found by id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity's decor view as the root.
 * Each lookup is required, so a missing id fails at bind time. Unbinding is allowed once.
 */
package com.velvatra.android.luxalbum.ui.crop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.crop.PhotoCropView;

public class CropActivity_ViewBinding implements Unbinder {
    private CropActivity target;

    public CropActivity_ViewBinding(CropActivity target) {
        // The decor view is the root, so any view in the activity's window can be found.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(5111);
        AppMethodBeat.o(5111);
    }

    public CropActivity_ViewBinding(CropActivity target, View source) {
        AppMethodBeat.i(5113);
        this.target = target;

        // The typed lookups also cast, so a view of the wrong class fails here rather than at
        // first use.
        target.photoCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'photoCropView'", PhotoCropView.class);
        target.viewRotate = Utils.findRequiredView(source, R.id.view_rotate, "field 'viewRotate'");
        target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
        target.ivCancel = Utils.findRequiredView(source, R.id.view_cancel, "field 'ivCancel'");
        target.ivConfirm = Utils.findRequiredView(source, R.id.view_confirm, "field 'ivConfirm'");
        target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvReset'", TextView.class);
        target.placeview = Utils.findRequiredView(source, R.id.placeview, "field 'placeview'");
        AppMethodBeat.o(5113);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(5115);
        CropActivity target = this.target;
        // A second unbind throws, because the target was cleared the first time.
        if (target == null) {
            AppMethodBeat.o(5115);
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before the fields are nulled, so this binding cannot touch the
        // activity again.
        this.target = null;

        target.photoCropView = null;
        target.viewRotate = null;
        target.ivRotate = null;
        target.ivCancel = null;
        target.ivConfirm = null;
        target.tvReset = null;
        target.placeview = null;
        AppMethodBeat.o(5115);
    }
}
