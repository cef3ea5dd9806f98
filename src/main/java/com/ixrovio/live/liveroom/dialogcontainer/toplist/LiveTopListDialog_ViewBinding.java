/*
 * Connects a LiveTopListDialog to its layout. The constructor finds each required view by id,
 * casts it into the dialog's fields, and gives five views a DebouncingOnClickListener that
 * forwards to onClickView. The clickable views are also kept here so unbind can detach their
 * listeners after clearing the dialog's fields. The constructor must run before the dialog touches
 * its views, and unbind may run only once afterwards.
 */
package com.ixrovio.live.liveroom.dialogcontainer.toplist;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.elralix.ui.widget.yppmageview.YppImageView;

public class LiveTopListDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private LiveTopListDialog target;

    /**
     * Kept only so unbind can remove the click listeners; onTheListView has no matching dialog
     * field.
     */
    private View btnCloseView;
    private View dayTopListView;
    private View weekTopListView;
    private View switchSecretView;
    private View onTheListView;

    /**
     * findRequiredView throws an IllegalStateException naming the field or method when an id is
     * missing from source, so a layout lacking any of these views fails here rather than later.
     */
    public LiveTopListDialog_ViewBinding(LiveTopListDialog target, View source) {
        AppMethodBeat.i(24854);
        this.target = target;

        View btnClose = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClickView'");
        target.btnClose = Utils.castView(btnClose, R.id.btnClose, "field 'btnClose'", TextView.class);
        btnCloseView = btnClose;
        // DebouncingOnClickListener drops repeat clicks that come before it re-enables itself, so
        // a fast double tap reaches onClickView once. Each listener passes the clicked view so
        // onClickView can branch on its id.
        btnClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(24837);
                target.onClickView(p0);
                AppMethodBeat.o(24837);
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.topListViewpager, "field 'mViewPager'", ViewPager.class);
        View dayTopList = Utils.findRequiredView(source, R.id.tvDayTopList, "field 'mDayTopList' and method 'onClickView'");
        target.mDayTopList = Utils.castView(dayTopList, R.id.tvDayTopList, "field 'mDayTopList'", TextView.class);
        dayTopListView = dayTopList;
        dayTopList.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(24841);
                target.onClickView(p0);
                AppMethodBeat.o(24841);
            }
        });
        View weekTopList = Utils.findRequiredView(source, R.id.tvWeekTopList, "field 'mWeekTopList' and method 'onClickView'");
        target.mWeekTopList = Utils.castView(weekTopList, R.id.tvWeekTopList, "field 'mWeekTopList'", TextView.class);
        weekTopListView = weekTopList;
        weekTopList.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(24843);
                target.onClickView(p0);
                AppMethodBeat.o(24843);
            }
        });
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.txvName, "field 'mTvName'", TextView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mIvAvatar'", YppImageView.class);
        target.mIvGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'mIvGender'", YppImageView.class);
        target.mClUpTopList = Utils.findRequiredViewAsType(source, R.id.clUpTopList, "field 'mClUpTopList'", ConstraintLayout.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNo, "field 'tvNum'", TextView.class);
        target.llLabelView = Utils.findRequiredViewAsType(source, R.id.llLabelView, "field 'llLabelView'", LinearLayoutCompat.class);
        View switchSecret = Utils.findRequiredView(source, R.id.tvSwitchSecret, "field 'tvSwitchSecret' and method 'onClickView'");
        target.tvSwitchSecret = Utils.castView(switchSecret, R.id.tvSwitchSecret, "field 'tvSwitchSecret'", TextView.class);
        switchSecretView = switchSecret;
        switchSecret.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(24846);
                target.onClickView(p0);
                AppMethodBeat.o(24846);
            }
        });
        // btnOnTheList has only a click route and no field in the dialog, so its lookup message
        // names the method alone.
        View onTheList = Utils.findRequiredView(source, R.id.btnOnTheList, "method 'onClickView'");
        onTheListView = onTheList;
        onTheList.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(24850);
                target.onClickView(p0);
                AppMethodBeat.o(24850);
            }
        });
        AppMethodBeat.o(24854);
    }

    /**
     * A second call finds target null and throws IllegalStateException after closing its trace
     * section. The reference is cleared before the rest of the work. Afterwards the dialog's view
     * fields are null, so dialog code running later, such as onDismiss, has to null-check them as
     * it does for mViewPager.
     */
    @Override
    public void unbind() {
        AppMethodBeat.i(24855);
        LiveTopListDialog target = this.target;
        if (target == null) {
            IllegalStateException illegalStateException = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(24855);
            throw illegalStateException;
        }
        this.target = null;

        target.btnClose = null;
        target.mViewPager = null;
        target.mDayTopList = null;
        target.mWeekTopList = null;
        target.mTvName = null;
        target.mIvAvatar = null;
        target.mIvGender = null;
        target.mClUpTopList = null;
        target.tvNum = null;
        target.llLabelView = null;
        target.tvSwitchSecret = null;

        // Removing the listeners drops the references the anonymous classes hold to the dialog.
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        dayTopListView.setOnClickListener(null);
        dayTopListView = null;
        weekTopListView.setOnClickListener(null);
        weekTopListView = null;
        switchSecretView.setOnClickListener(null);
        switchSecretView = null;
        onTheListView.setOnClickListener(null);
        onTheListView = null;

        AppMethodBeat.o(24855);
    }
}
