/*
 * Binds VideoPunlishActivity's views in the Butter Knife style. The constructor finds the required
 * VideoTextureView with id video in the source view and stores it in the activity; by default the
 * source is the window's decor view. unbind clears that field and the held activity, and calling
 * unbind a second time throws IllegalStateException.
 */
package com.velvatra.android.luxalbum.video;

import android.slkmedia.mediaplayer.VideoTextureView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;

public class VideoPunlishActivity_ViewBinding implements Unbinder {
    private VideoPunlishActivity target;

    public VideoPunlishActivity_ViewBinding(VideoPunlishActivity target) {
        // The decor view is searched, so the activity's content must already be set, or the
        // required view is not found.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(6538);
        AppMethodBeat.o(6538);
    }

    public VideoPunlishActivity_ViewBinding(VideoPunlishActivity target, View source) {
        AppMethodBeat.i(6539);
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of the wrong type, instead of
        // leaving the field null.
        target.videoTextureView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoTextureView'", VideoTextureView.class);
        AppMethodBeat.o(6539);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(6541);
        VideoPunlishActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            IllegalStateException exp = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(6541);
            throw exp;
        }
        // Dropping the reference stops this binding from keeping the activity alive.
        this.target = null;

        target.videoTextureView = null;
        AppMethodBeat.o(6541);
    }
}
