/*
 * Connects a VideoPlayerFragment to its inflated view. The constructor looks up each required view
 * in source, fills four fragment fields and attaches click listeners that forward to play, back,
 * clickUseVideo and controlVideo. unbind reverses this by clearing the fragment's fields and every
 * listener, and it can run only once. The four View fields exist so unbind can reach the clickable
 * views.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;

public class VideoPlayerFragment_ViewBinding implements Unbinder {
    private VideoPlayerFragment target;
    private View ivBackView;
    private View rlVideoCoverView;
    private View ivPlayView;
    private View tvUseVideoView;

    public VideoPlayerFragment_ViewBinding(final VideoPlayerFragment target, View source) {
        AppMethodBeat.i(8352);
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or has the wrong type, and the
        // quoted text names the field in that error.
        target.easyVideoPlayer = Utils.findRequiredViewAsType(source, R.id.easyVideoPlayer, "field 'easyVideoPlayer'", LuxAlbumEasyVideoPlayer.class);
        target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rlToolbar, "field 'rlToolbar'", RelativeLayout.class);
        View view;
        // ivPlay is both a bound field and a click target, so it is found once and then cast for
        // the field.
        view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'play'");
        target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        ivPlayView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // processed, so a quick double tap reaches play once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(8343);
                target.play();
                AppMethodBeat.o(8343);
            }
        });
        // No cast is needed because viewBottom is declared as a plain View.
        target.viewBottom = Utils.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'back'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(8346);
                target.back();
                AppMethodBeat.o(8346);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvUseVideo, "method 'clickUseVideo'");
        tvUseVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(8349);
                target.clickUseVideo();
                AppMethodBeat.o(8349);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlVideoCover, "method 'controlVideo'");
        rlVideoCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(8350);
                target.controlVideo();
                AppMethodBeat.o(8350);
            }
        });
        AppMethodBeat.o(8352);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(8353);
        // target is cleared before the views are released, so a second unbind hits the null check
        // and throws IllegalStateException instead of touching the already-nulled views.
        VideoPlayerFragment target = this.target;
        if (target == null) {
            IllegalStateException iOpenException = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(8353);
            throw iOpenException;
        }
        this.target = null;
        target.easyVideoPlayer = null;
        target.rlToolbar = null;
        target.ivPlay = null;
        target.viewBottom = null;
        // Each listener is removed before its reference is dropped, so the view no longer holds an
        // anonymous listener that captures the fragment.
        ivPlayView.setOnClickListener(null);
        ivPlayView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvUseVideoView.setOnClickListener(null);
        tvUseVideoView = null;
        rlVideoCoverView.setOnClickListener(null);
        rlVideoCoverView = null;
        AppMethodBeat.o(8353);
    }
}
