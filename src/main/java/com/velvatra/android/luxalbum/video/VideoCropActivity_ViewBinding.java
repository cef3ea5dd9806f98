/*
 * Binds VideoCropActivity's views and clicks: the constructor looks up each required view under a
 * root, stores it in the activity's field, and gives the clickable ones a debounced listener that
 * calls onViewClicked. The clickable views are also kept here so unbind can clear both the
 * activity fields and those listeners. Paired AppMethodBeat.i and AppMethodBeat.o calls with the
 * same id bracket each method body.
 */
package com.velvatra.android.luxalbum.video;

import android.slkmedia.mediaplayer.VideoTextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;

public class VideoCropActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private VideoCropActivity target;

    /**
     * Views given click listeners, held so unbind can remove them.
     */
    private View videoView;
    private View cancelView;
    private View commitView;
    private View resetView;
    private View bottomView;

    public VideoCropActivity_ViewBinding(VideoCropActivity target) {
        // Uses the window's decor view as the root to search.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(6436);
        AppMethodBeat.o(6436);
    }

    public VideoCropActivity_ViewBinding(final VideoCropActivity target, View source) {
        AppMethodBeat.i(6437);
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent and castView checks the type, so a layout
        // that lacks or changes a view fails here. Each listener drops rapid repeat clicks before
        // forwarding.
        target.videoTextureView = Utils.castView(view = Utils.findRequiredView(source, R.id.video, "field 'videoTextureView' and method 'onViewClicked'"), R.id.video, "field 'videoTextureView'", VideoTextureView.class);
        videoView = view;
        videoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(6428);
                target.onViewClicked(v);
                AppMethodBeat.o(6428);
            }
        });
        target.cancel = Utils.castView(view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'"), R.id.cancel, "field 'cancel'", TextView.class);
        cancelView = view;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(6429);
                target.onViewClicked(v);
                AppMethodBeat.o(6429);
            }
        });
        target.commit = Utils.castView(view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'"), R.id.commit, "field 'commit'", TextView.class);
        commitView = view;
        commitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(6431);
                target.onViewClicked(v);
                AppMethodBeat.o(6431);
            }
        });
        // playIcon has no click handler, so only the field is set.
        target.playIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'playIcon'", ImageView.class);
        target.reset = Utils.castView(view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onViewClicked'"), R.id.reset, "field 'reset'", TextView.class);
        resetView = view;
        resetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(6433);
                target.onViewClicked(v);
                AppMethodBeat.o(6433);
            }
        });
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail_view, "field 'thumbnailView'", RecyclerView.class);
        target.rangeSeekBarView = Utils.findRequiredViewAsType(source, R.id.rangeSeekBarView, "field 'rangeSeekBarView'", RangeSeekBarView.class);
        target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
        // The bottom container gets a click handler but no activity field; only bottomView holds
        // it.
        bottomView = view = Utils.findRequiredView(source, R.id.cl_bottom, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AppMethodBeat.i(6434);
                target.onViewClicked(v);
                AppMethodBeat.o(6434);
            }
        });
        AppMethodBeat.o(6437);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(6438);
        VideoCropActivity target = this.target;
        // A second unbind throws, with the matching AppMethodBeat.o called first so the pair still
        // closes.
        if (target == null) {
            IllegalStateException exception = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(6438);
            throw exception;
        }
        // The target is cleared first, then every bound field, then each listener; activity code
        // running after this sees null views.
        this.target = null;

        target.videoTextureView = null;
        target.cancel = null;
        target.commit = null;
        target.playIcon = null;
        target.reset = null;
        target.time = null;
        target.thumbnailView = null;
        target.rangeSeekBarView = null;
        target.indicator = null;

        videoView.setOnClickListener(null);
        videoView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        commitView.setOnClickListener(null);
        commitView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
        AppMethodBeat.o(6438);
    }
}
