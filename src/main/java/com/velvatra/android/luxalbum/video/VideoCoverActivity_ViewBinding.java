/*
 * Binds the four views that VideoCoverActivity declares with @BindView, using ButterKnife's
 * Unbinder contract. It looks them up by id in a root view and writes them into the activity's
 * fields. unbind nulls those fields and allows only one call.
 */
package com.velvatra.android.luxalbum.video;

import android.slkmedia.mediaplayer.VideoTextureView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;

public class VideoCoverActivity_ViewBinding implements Unbinder {
    private VideoCoverActivity activity;

    public VideoCoverActivity_ViewBinding(VideoCoverActivity target) {
        // Uses the window's decor view as the root in which all ids are searched.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(6019);
        AppMethodBeat.o(6019);
    }

    public VideoCoverActivity_ViewBinding(VideoCoverActivity target, View source) {
        AppMethodBeat.i(6020);
        this.activity = target;
        // findRequiredViewAsType throws if an id is missing or the view has another type; the
        // quoted field name goes into that error.
        target.videoTextureView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoTextureView'", VideoTextureView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail_view, "field 'thumbnailView'", RecyclerView.class);
        target.rangeSeekBarView = Utils.findRequiredViewAsType(source, R.id.rangeSeekBarView, "field 'rangeSeekBarView'", FixedRangeSeekBarView.class);
        AppMethodBeat.o(6020);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(6022);
        VideoCoverActivity target = this.activity;
        // A second unbind finds the activity reference already cleared and throws; the trace exit
        // call runs before the throw, so it is still recorded.
        if (target != null) {
            this.activity = null;
            target.videoTextureView = null;
            target.time = null;
            target.thumbnailView = null;
            target.rangeSeekBarView = null;
            AppMethodBeat.o(6022);
        } else {
            IllegalStateException exception = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(6022);
            throw exception;
        }
    }
}
