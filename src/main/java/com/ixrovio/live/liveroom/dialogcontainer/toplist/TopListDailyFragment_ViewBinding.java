package com.ixrovio.live.liveroom.dialogcontainer.toplist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;

/**
 * Binds TopListDailyFragment's rlvTopList field to the RecyclerView in the given view and clears
 * it on unbind, following ButterKnife's Unbinder contract.
 */
public class TopListDailyFragment_ViewBinding implements Unbinder {
    private TopListDailyFragment fragment;

    public TopListDailyFragment_ViewBinding(TopListDailyFragment fragment, View source) {
        AppMethodBeat.i(24870);
        this.fragment = fragment;
        // Throws if the layout lacks rlvTopList or the view there is not a RecyclerView.
        fragment.rlvTopList = Utils.findRequiredViewAsType(source, R.id.rlvTopList, "field 'rlvTopList'", RecyclerView.class);
        AppMethodBeat.o(24870);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(24872);
        TopListDailyFragment targetFragment = this.fragment;
        // A second unbind finds fragment already null and throws; AppMethodBeat.o runs first, so
        // its call pairs with the earlier i.
        if (targetFragment == null) {
            IllegalStateException localIllegalStateException = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(24872);
            throw localIllegalStateException;
        }
        this.fragment = null;
        targetFragment.rlvTopList = null;
        AppMethodBeat.o(24872);
    }
}
