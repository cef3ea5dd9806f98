package com.ixrovio.live.liveroom.dialogcontainer.usercard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.elralix.ui.widget.yppmageview.YppImageView;

/**
 * Binds LivePeopleInfoDialog's view fields to views in the given view and gives eleven of those
 * views debouncing click listeners that all call target.onViewClick with the clicked view. The
 * constructor fills 23 dialog fields and keeps its own references to the eleven clickable views.
 * unbind reverses both steps: it nulls the dialog fields, then detaches each listener through
 * those kept references. Calling unbind a second time throws.
 */
public class LivePeopleInfoDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and also serves as its already-unbound check.
     */
    private LivePeopleInfoDialog target;

    /**
     * The clickable views are held here as well as in the dialog, because ivPrivilegeAttach has no
     * dialog field and unbind still needs every view after the dialog's fields are nulled.
     */
    private View btnManageView;
    private View ivAvatarView;
    private View btnSetAdminView;
    private View btnFollowView;
    private View btnAtUserView;
    private View btnOutRoomView;
    private View btnNoSayView;
    private View btnIndexView;
    private View btnChatView;
    private View btnReportView;
    private View ivPrivilegeAttachView;

    /**
     * Every lookup is required: a missing id or a view of the wrong type throws at that point, so
     * later views stay unbound and the layout must hold all of them.
     */
    public LivePeopleInfoDialog_ViewBinding(LivePeopleInfoDialog target, View source) {
        AppMethodBeat.i(24934);
        this.target = target;

        target.live_info_root_layout = Utils.findRequiredViewAsType(source, R.id.live_info_root_layout, "field 'live_info_root_layout'", RelativeLayout.class);
        // The local variable shadows the field of the same name, so the assignment to the field
        // needs this. for unbind to see the view.
        View btnManageView = Utils.findRequiredView(source, R.id.btnManage, "field 'btnManage' and method 'onViewClick'");
        // btnManage is stored as a plain View with no cast, so any view type under that id is
        // accepted.
        target.btnManage = btnManageView;
        this.btnManageView = btnManageView;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier
        // debounced click is still pending. That applies across all its instances, so two quick
        // taps on different buttons here reach onViewClick once.
        btnManageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24923);
                // The listener captures the constructor parameter, not this.target, so it keeps
                // calling the dialog until unbind removes it.
                target.onViewClick(view);
                AppMethodBeat.o(24923);

            }
        });

        View ivAvatarView = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onViewClick'");
        // castView checks that the view under ivAvatar is a YppImageView and fails with a message
        // naming the field if it is not.
        target.ivAvatar = Utils.castView(ivAvatarView, R.id.ivAvatar, "field 'ivAvatar'", YppImageView.class);
        this.ivAvatarView = ivAvatarView;
        ivAvatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24926);
                target.onViewClick(view);
                AppMethodBeat.o(24926);
            }
        });

        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tvUsername, "field 'tvUsername'", TextView.class);
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
        target.tvUserID = Utils.findRequiredViewAsType(source, R.id.tvUserID, "field 'tvUserID'", TextView.class);
        target.ivNiceIdFlag = Utils.findRequiredViewAsType(source, R.id.ivNiceIdFlag, "field 'ivNiceIdFlag'", ImageView.class);
        target.tvFanCount = Utils.findRequiredViewAsType(source, R.id.tvFanCount, "field 'tvFanCount'", TextView.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvSign'", TextView.class);
        // Bound without a type check, like barrier2 below.
        target.barrier1 = Utils.findRequiredView(source, R.id.barrier1, "field 'barrier1'");

        // This and the button lookups that follow use the same pattern: find the view, cast it to
        // TextView, keep a reference and attach a listener. onViewClick receives each clicked view
        // and must tell them apart itself.
        View btnSetAdminView = Utils.findRequiredView(source, R.id.btnSetAdmin, "field 'btnSetAdmin' and method 'onViewClick'");
        target.btnSetAdmin = Utils.castView(btnSetAdminView, R.id.btnSetAdmin, "field 'btnSetAdmin'", TextView.class);
        this.btnSetAdminView = btnSetAdminView;
        btnSetAdminView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24927);
                target.onViewClick(view);
                AppMethodBeat.o(24927);
            }
        });

        View btnFollowView = Utils.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'onViewClick'");
        target.btnFollow = Utils.castView(btnFollowView, R.id.btnFollow, "field 'btnFollow'", TextView.class);
        this.btnFollowView = btnFollowView;
        btnFollowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24928);
                target.onViewClick(view);
                AppMethodBeat.o(24928);

            }
        });

        target.barrier2 = Utils.findRequiredView(source, R.id.barrier2, "field 'barrier2'");

        View btnAtUserView = Utils.findRequiredView(source, R.id.btnAtUser, "field 'btnAtUser' and method 'onViewClick'");
        target.btnAtUser = Utils.castView(btnAtUserView, R.id.btnAtUser, "field 'btnAtUser'", TextView.class);
        this.btnAtUserView = btnAtUserView;
        btnAtUserView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24929);
                target.onViewClick(view);
                AppMethodBeat.o(24929);

            }
        });
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", LinearLayout.class);
        target.llIdentityList = Utils.findRequiredViewAsType(source, R.id.llIdentityList, "field 'llIdentityList'", LinearLayout.class);

        View btnOutRoomView = Utils.findRequiredView(source, R.id.btnOutRoom, "field 'btnOutRoom' and method 'onViewClick'");
        target.btnOutRoom = Utils.castView(btnOutRoomView, R.id.btnOutRoom, "field 'btnOutRoom'", TextView.class);
        this.btnOutRoomView = btnOutRoomView;
        btnOutRoomView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24930);
                target.onViewClick(view);
                AppMethodBeat.o(24930);

            }
        });

        View btnNoSayView = Utils.findRequiredView(source, R.id.btnNoSay, "field 'btnNoSay' and method 'onViewClick'");
        target.btnNoSay = Utils.castView(btnNoSayView, R.id.btnNoSay, "field 'btnNoSay'", TextView.class);
        this.btnNoSayView = btnNoSayView;
        btnNoSayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24931);
                target.onViewClick(view);
                AppMethodBeat.o(24931);

            }
        });
        View btnIndexView = Utils.findRequiredView(source, R.id.btnIndex, "field 'btnIndex' and method 'onViewClick'");
        target.btnIndex = Utils.castView(btnIndexView, R.id.btnIndex, "field 'btnIndex'", TextView.class);
        this.btnIndexView = btnIndexView;
        btnIndexView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24932);
                target.onViewClick(view);
                AppMethodBeat.o(24932);
            }
        });

        View btnChatView = Utils.findRequiredView(source, R.id.btnChat, "field 'btnChat' and method 'onViewClick'");
        target.btnChat = Utils.castView(btnChatView, R.id.btnChat, "field 'btnChat'", TextView.class);
        this.btnChatView = btnChatView;
        btnChatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24933);
                target.onViewClick(view);
                AppMethodBeat.o(24933);
            }
        });
        target.ivPrivilege = Utils.findRequiredViewAsType(source, R.id.ivPrivilege, "field 'ivPrivilege'", YppImageView.class);
        target.bottomBtnLayout = Utils.findRequiredViewAsType(source, R.id.bottom_button_layout, "field 'bottomBtnLayout'", LinearLayoutCompat.class);

        View btnReportView = Utils.findRequiredView(source, R.id.btnReport, "field 'btnReport' and method 'onViewClick'");
        // Like btnManage, btnReport is kept as a plain View without a cast.
        target.btnReport = btnReportView;
        this.btnReportView = btnReportView;
        btnReportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24924);
                target.onViewClick(view);
                AppMethodBeat.o(24924);
            }
        });

        // ivPrivilegeAttach has only a click handler and no dialog field, so this binding holds
        // the only reference to it, and its description names only the method.
        View vPrivilegeAttachView = Utils.findRequiredView(source, R.id.ivPrivilegeAttach, "method 'onViewClick'");
        this.ivPrivilegeAttachView = vPrivilegeAttachView;
        vPrivilegeAttachView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AppMethodBeat.i(24925);
                target.onViewClick(view);
                AppMethodBeat.o(24925);

            }
        });

        AppMethodBeat.o(24934);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(24935);
        LivePeopleInfoDialog targetFragment = this.target;
        // Repeating unbind throws here, and AppMethodBeat.o runs first so its i and o calls stay
        // paired.
        if (targetFragment == null) {
            IllegalStateException localIllegalStateException = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(24935);
            throw localIllegalStateException;
        }

        // Clearing target before the other steps means a later unbind takes the exception path
        // even if a step below fails.
        this.target = null;

        // Nulls all 23 dialog fields set in the constructor, so the dialog holds no views after
        // unbind.
        targetFragment.live_info_root_layout = null;
        targetFragment.btnManage = null;
        targetFragment.ivAvatar = null;
        targetFragment.tvUsername = null;
        targetFragment.ivGender = null;
        targetFragment.tvUserID = null;
        targetFragment.ivNiceIdFlag = null;
        targetFragment.tvFanCount = null;
        targetFragment.tvSign = null;
        targetFragment.barrier1 = null;
        targetFragment.btnSetAdmin = null;
        targetFragment.btnFollow = null;
        targetFragment.barrier2 = null;
        targetFragment.btnAtUser = null;
        targetFragment.imageLayout = null;
        targetFragment.llIdentityList = null;
        targetFragment.btnOutRoom = null;
        targetFragment.btnNoSay = null;
        targetFragment.btnIndex = null;
        targetFragment.btnChat = null;
        targetFragment.ivPrivilege = null;
        targetFragment.bottomBtnLayout = null;
        targetFragment.btnReport = null;

        // Each listener captures the dialog, so removing it stops the views from reaching the
        // dialog and stops late clicks from calling onViewClick. Each field is then nulled so this
        // binding releases the view.
        btnManageView.setOnClickListener(null);
        btnManageView = null;
        ivAvatarView.setOnClickListener(null);
        ivAvatarView = null;
        btnSetAdminView.setOnClickListener(null);
        btnSetAdminView = null;
        btnFollowView.setOnClickListener(null);
        btnFollowView = null;
        btnAtUserView.setOnClickListener(null);
        btnAtUserView = null;
        btnOutRoomView.setOnClickListener(null);
        btnOutRoomView = null;
        btnNoSayView.setOnClickListener(null);
        btnNoSayView = null;
        btnIndexView.setOnClickListener(null);
        btnIndexView = null;
        btnChatView.setOnClickListener(null);
        btnChatView = null;
        btnReportView.setOnClickListener(null);
        btnReportView = null;
        // Done last because this view appears only in this binding and not in any dialog field.
        ivPrivilegeAttachView.setOnClickListener(null);
        ivPrivilegeAttachView = null;

        AppMethodBeat.o(24935);
    }
}
