/*
 * Connects AlbumMediaPreviewActivity to its layout: the constructor finds six views under a root
 * view and stores them in the activity's fields. It sends clicks on the back button, the
 * choose-photo text and the apply text to the activity's onViewClicked, which must tell them apart
 * by view id. unbind reverses this and can succeed only once per instance. Each AppMethodBeat.i
 * call is matched by an o call with the same number on every exit path, including the throw path.
 */
package com.ixrovio.album.photos;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.album.R;
import com.elralix.ui.widget.viewpager.NoScrollViewPager;

public class AlbumMediaPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
     */
    private AlbumMediaPreviewActivity target;
    /**
     * Clickable views are kept here so unbind can remove their listeners after the activity's
     * fields are cleared.
     */
    private View btnBackView;
    private View tvChoosePhotoView;
    private View tvApplyView;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set.
     */
    public AlbumMediaPreviewActivity_ViewBinding(AlbumMediaPreviewActivity target) {
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(32889);
        AppMethodBeat.o(32889);
    }

    public AlbumMediaPreviewActivity_ViewBinding(final AlbumMediaPreviewActivity target, View source) {
        AppMethodBeat.i(32891);
        this.target = target;

        // Each required lookup throws an exception naming the field if the id is missing or the
        // view has another type.
        target.photoViewPager = Utils.findRequiredViewAsType(source, R.id.photoViewPager, "field 'photoViewPager'", NoScrollViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        btnBackView = view;
        // Debounced listener, so a quick repeat tap is dropped instead of calling onViewClicked
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                AppMethodBeat.i(32882);
                target.onViewClicked(p0);
                AppMethodBeat.o(32882);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvChoosePhoto, "field 'tvChoosePhoto' and method 'onViewClicked'");
        target.tvChoosePhoto = Utils.castView(view, R.id.tvChoosePhoto, "field 'tvChoosePhoto'", TextView.class);
        tvChoosePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                AppMethodBeat.i(32885);
                target.onViewClicked(p0);
                AppMethodBeat.o(32885);
            }
        });

        // These two views get no listener, so this class keeps no reference to them for unbind.
        target.rlItemPhoto = Utils.findRequiredViewAsType(source, R.id.rlItemPhoto, "field 'rlItemPhoto'", RelativeLayout.class);
        target.rlvThumbnail = Utils.findRequiredViewAsType(source, R.id.rlvThumbnail, "field 'rlvThumbnail'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tvApply, "field 'tvApply' and method 'onViewClicked'");
        target.tvApply = Utils.castView(view, R.id.tvApply, "field 'tvApply'", TextView.class);
        tvApplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                AppMethodBeat.i(32887);
                target.onViewClicked(p0);
                AppMethodBeat.o(32887);
            }
        });
        AppMethodBeat.o(32891);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(32893);
        AlbumMediaPreviewActivity target = this.target;
        if (target == null) {
            IllegalStateException exp = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(32893);
            throw exp;
        }
        // The target is cleared before the fields, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.photoViewPager = null;
        target.btnBack = null;
        target.tvChoosePhoto = null;
        target.rlItemPhoto = null;
        target.rlvThumbnail = null;
        target.tvApply = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which still
        // point at the activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        tvChoosePhotoView.setOnClickListener(null);
        tvChoosePhotoView = null;
        tvApplyView.setOnClickListener(null);
        tvApplyView = null;

        AppMethodBeat.o(32893);
    }
}
