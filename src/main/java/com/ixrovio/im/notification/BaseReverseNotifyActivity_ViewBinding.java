/*
 * Binds the four required views of a BaseReverseNotifyActivity to its fields and clears them
 * later. The one-argument constructor delegates with the window's decor view as the root. The
 * other constructor looks up and casts each id. unbind can succeed only once, because it nulls the
 * stored target first.
 */
package com.ixrovio.im.notification;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;
import com.velvatra.refresh.layout.SmartRefreshLayout;

public class BaseReverseNotifyActivity_ViewBinding implements Unbinder {
    private BaseReverseNotifyActivity target;

    public BaseReverseNotifyActivity_ViewBinding(BaseReverseNotifyActivity target) {
        // Searching from the decor view covers the activity's whole content, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(11266);
        AppMethodBeat.o(11266);
    }

    public BaseReverseNotifyActivity_ViewBinding(BaseReverseNotifyActivity target, View source) {
        AppMethodBeat.i(11268);
        this.target = target;

        // A missing id or a view of another type makes the lookup throw, and the quoted field name
        // appears in the message.
        target.llNotifyList = Utils.findRequiredViewAsType(source, R.id.llNotifyList, "field 'llNotifyList'", LinearLayoutCompat.class);
        target.sRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sRefreshLayout, "field 'sRefreshLayout'", SmartRefreshLayout.class);
        target.rlvNoticeList = Utils.findRequiredViewAsType(source, R.id.rlvNoticeList, "field 'rlvNoticeList'", RecyclerView.class);
        target.luxToolbar = Utils.findRequiredViewAsType(source, R.id.notifyListToolbar, "field 'luxToolbar'", XxqLuxToolbar.class);
        AppMethodBeat.o(11268);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(11269);
        BaseReverseNotifyActivity target = this.target;
        // Once the target has been cleared, any further unbind call throws.
        if (target == null) {
            IllegalStateException e = new IllegalStateException("Bindings already cleared.");
            // Closes the trace entry before throwing so that entries and exits stay paired.
            AppMethodBeat.o(11269);
            throw e;
        }
        this.target = null;

        target.llNotifyList = null;
        target.sRefreshLayout = null;
        target.rlvNoticeList = null;
        target.luxToolbar = null;
        AppMethodBeat.o(11269);
    }
}
