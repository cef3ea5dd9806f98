/*
 * Connects WXEntryActivity's views and click handlers to the inflated layout, and undoes this in
 * unbind. The constructor looks up each required view under the source root and assigns it to the
 * activity's field. It keeps the clickable views in its own fields and gives each a
 * DebouncingOnClickListener that forwards to onClick or closeShare. unbind later clears the
 * activity fields, removes those listeners and drops every reference, and may run only once.
 */
package com.ixrovio.helper.wxapi;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.helper.container.R;

public class WXEntryActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null state to detect a second call.
     */
    private WXEntryActivity target;

    /**
     * Kept only so unbind can detach the listeners; each is set from the local of the same name in
     * the constructor.
     */
    private View discoverView;
    private View wechatView;
    private View momentView;
    private View qqView;
    private View qzoneView;
    private View cancelView;
    private View shareRootView;

    public WXEntryActivity_ViewBinding(WXEntryActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set when this runs, or the required-view lookups fail.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(13902);
        AppMethodBeat.o(13902);
    }

    public WXEntryActivity_ViewBinding(final WXEntryActivity target, View source) {
        AppMethodBeat.i(13903);
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or has another type; the quoted
        // text names the field in that error.
        target.llShareContainer = Utils.findRequiredViewAsType(source, R.id.llShareContainer,
                "field 'llShareContainer'", LinearLayoutCompat.class);
        target.hsvBizShare = Utils.findRequiredViewAsType(source, R.id.hsvBizShare,
                "field 'hsvBizShare'", HorizontalScrollView.class);
        target.llBizShareContainer = Utils.findRequiredViewAsType(source, R.id.llBizShareContainer,
                "field 'llBizShareContainer'", LinearLayoutCompat.class);
        View discoverView = Utils.findRequiredView(source, R.id.llShareToBxDiscover,
                "field 'llShareToBxDiscover' and method 'onClick'");
        target.llShareToBxDiscover = Utils.castView(discoverView, R.id.llShareToBxDiscover,
                "field 'llShareToBxDiscover'", LinearLayoutCompat.class);
        this.discoverView = discoverView;
        // The debouncing listener drops a second click that arrives before its posted re-enable
        // runs, so a fast double tap starts one share, not two.
        discoverView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(15224);
                target.onClick(p0);
                AppMethodBeat.o(15224);
            }
        });
        View wechatView = Utils.findRequiredView(source, R.id.llShareToWechat,
                "field 'llShareToWechat' and method 'onClick'");
        target.llShareToWechat = Utils.castView(wechatView, R.id.llShareToWechat,
                "field 'llShareToWechat'", LinearLayoutCompat.class);
        this.wechatView = wechatView;
        wechatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(13302);
                target.onClick(p0);
                AppMethodBeat.o(13302);
            }
        });
        View momentView = Utils.findRequiredView(source, R.id.llShareToMoment,
                "field 'llShareToMoment' and method 'onClick'");
        target.llShareToMoment = Utils.castView(momentView, R.id.llShareToMoment,
                "field 'llShareToMoment'", LinearLayoutCompat.class);
        this.momentView = momentView;
        momentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(16266);
                target.onClick(p0);
                AppMethodBeat.o(16266);
            }
        });
        View qqView = Utils.findRequiredView(source, R.id.llShareToQQ,
                "field 'llShareToQQ' and method 'onClick'");
        target.llShareToQQ = Utils.castView(qqView, R.id.llShareToQQ,
                "field 'llShareToQQ'", LinearLayoutCompat.class);
        this.qqView = qqView;
        qqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(13890);
                target.onClick(p0);
                AppMethodBeat.o(13890);
            }
        });
        View qzoneView = Utils.findRequiredView(source, R.id.llShareToQzone,
                "field 'llShareToQzone' and method 'onClick'");
        target.llShareToQzone = Utils.castView(qzoneView, R.id.llShareToQzone,
                "field 'llShareToQzone'", LinearLayoutCompat.class);
        this.qzoneView = qzoneView;
        qzoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(13956);
                target.onClick(p0);
                AppMethodBeat.o(13956);
            }
        });
        // Cancel has no field. It calls closeShare, which tracks and finishes, and then onClick,
        // which for this id only posts the click event when share content exists.
        View cancelView = Utils.findRequiredView(source, R.id.tvCancel,
                "method 'closeShare' and method 'onClick'");
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(14970);
                target.closeShare();
                target.onClick(p0);
                AppMethodBeat.o(14970);
            }
        });
        // Taps on the root layout only close the sheet; they never reach onClick.
        View shareRootView = Utils.findRequiredView(source, R.id.rlShare,
                "method 'closeShare'");
        this.shareRootView = shareRootView;
        shareRootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                AppMethodBeat.i(13847);
                target.closeShare();
                AppMethodBeat.o(13847);
            }
        });
        AppMethodBeat.o(13903);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(13904);
        WXEntryActivity target = this.target;
        // A second unbind finds target null and throws, after closing its trace pair.
        if (target == null) {
            IllegalStateException exception = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(13904);
            throw exception;
        }
        this.target = null;

        // After unbind the activity's view fields read as null; layoutShareButtons null-checks
        // only llShareContainer and llBizShareContainer.
        target.llShareContainer = null;
        target.hsvBizShare = null;
        target.llBizShareContainer = null;
        target.llShareToBxDiscover = null;
        target.llShareToWechat = null;
        target.llShareToMoment = null;
        target.llShareToQQ = null;
        target.llShareToQzone = null;

        // Each listener is removed before its reference is dropped, so these views no longer hold
        // listeners that point back at the activity.
        discoverView.setOnClickListener(null);
        discoverView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        momentView.setOnClickListener(null);
        momentView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        qzoneView.setOnClickListener(null);
        qzoneView= null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        shareRootView.setOnClickListener(null);
        shareRootView = null;
        AppMethodBeat.o(13904);
    }
}
