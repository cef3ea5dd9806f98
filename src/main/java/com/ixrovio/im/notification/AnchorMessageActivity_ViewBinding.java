/*
 * Binds the five required views of an AnchorMessageActivity to its fields and clears them again
 * later. The one-argument constructor passes the window's decor view as the root to the
 * two-argument one. That constructor finds each id under the root and casts it to its field's
 * type. unbind nulls the stored target before clearing the fields, so only the first unbind call
 * succeeds.
 */
package com.ixrovio.im.notification;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.view.NotifyHeaderView;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;
import com.velvatra.refresh.layout.SmartRefreshLayout;

public class AnchorMessageActivity_ViewBinding implements Unbinder {
    private AnchorMessageActivity target;

    public AnchorMessageActivity_ViewBinding(AnchorMessageActivity target) {
        // The decor view is the root of the whole window, so every id is searched in the
        // activity's full content and the content view must already be set.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(11257);
        AppMethodBeat.o(11257);
    }

    public AnchorMessageActivity_ViewBinding(AnchorMessageActivity target, View source) {
        AppMethodBeat.i(11258);
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted field
        // name goes into that exception's message.
        target.luxToolbar = Utils.findRequiredViewAsType(source, R.id.notifyListToolbar, "field 'luxToolbar'", XxqLuxToolbar.class);
        target.llNotifyList = Utils.findRequiredViewAsType(source, R.id.llNotifyList, "field 'llNotifyList'", LinearLayoutCompat.class);
        target.notifyHeaderView = Utils.findRequiredViewAsType(source, R.id.notifyHeaderView, "field 'notifyHeaderView'", NotifyHeaderView.class);
        target.sRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sRefreshLayout, "field 'sRefreshLayout'", SmartRefreshLayout.class);
        target.rlvNoticeList = Utils.findRequiredViewAsType(source, R.id.rlvNoticeList, "field 'rlvNoticeList'", RecyclerView.class);
        AppMethodBeat.o(11258);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(11259);
        AnchorMessageActivity target = this.target;
        // A second unbind finds the target already null and fails here instead of clearing fields
        // of a released activity.
        if (target == null) {
            IllegalStateException e = new IllegalStateException("Bindings already cleared.");
            // The trace exit is recorded before the throw so that every entry has a matching exit.
            AppMethodBeat.o(11259);
            throw e;
        }
        this.target = null;

        target.luxToolbar = null;
        target.llNotifyList = null;
        target.notifyHeaderView = null;
        target.sRefreshLayout = null;
        target.rlvNoticeList = null;
        AppMethodBeat.o(11259);
    }
}
