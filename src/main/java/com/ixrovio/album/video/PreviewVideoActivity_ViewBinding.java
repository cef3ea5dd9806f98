/*
 * Connects PreviewVideoActivity to its layout: it fills the toolbar, video container and play-icon
 * fields from a root view and sends clicks on the play icon and the apply text to the activity's
 * onClick. unbind clears those fields and listeners and throws if it is called a second time.
 */
package com.ixrovio.album.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.album.R;

public class PreviewVideoActivity_ViewBinding implements Unbinder {
    private PreviewVideoActivity target;

    /**
     * Views with listeners, kept so unbind can detach them; the apply text is held only here
     * because the activity has no field for it.
     */
    private View ivPlayVideoView;
    private View tvApplyView;

    public PreviewVideoActivity_ViewBinding(PreviewVideoActivity target) {
        // Binds against the window's decor view, so the layout must be set first.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(32925);
        AppMethodBeat.o(32925);
    }

    public PreviewVideoActivity_ViewBinding(final PreviewVideoActivity target, View sourse) {
        AppMethodBeat.i(32926);
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(sourse, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        target.yppVideoContainer = Utils.findRequiredViewAsType(sourse, R.id.yppVideoContainer, "field 'yppVideoContainer'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(sourse, R.id.ivPlayVideo, "field 'ivPlayVideo' and method 'onClick'");
        target.ivPlayVideo = Utils.castView(view, R.id.ivPlayVideo, "field 'ivPlayVideo'", ImageView.class);
        ivPlayVideoView = view;
        // Debounced, so a quick second tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                AppMethodBeat.i(32922);
                target.onClick(p0);
                AppMethodBeat.o(32922);
            }
        });
        // Looked up only to attach the listener; the view is still required, so a failed lookup
        // throws.
        view = Utils.findRequiredView(sourse, R.id.tvApply, "method 'onClick'");
        tvApplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                AppMethodBeat.i(32924);
                target.onClick(p0);
                AppMethodBeat.o(32924);
            }
        });
        AppMethodBeat.o(32926);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(32927);
        PreviewVideoActivity target = this.target;
        if (target == null) {
            IllegalStateException exp = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(32927);
            throw exp;
        }
        // Clearing the target first makes any later unbind call fail at the check above.
        this.target = null;
        target.toolbar = null;
        target.yppVideoContainer = null;
        target.ivPlayVideo = null;

        ivPlayVideoView.setOnClickListener(null);
        ivPlayVideoView = null;
        tvApplyView.setOnClickListener(null);
        tvApplyView = null;

        AppMethodBeat.o(32927);
    }
}
