/*
 * Shows a live-room user's profile card as a dialog fragment, built from the user id passed to
 * newInstance. initView binds the views and reads the id, then fetches the profile. When the
 * viewer is a super admin it also fetches a second manage-state record before bindUserInfo fills
 * the card and observeViewModel starts listening to the activity-scoped LiveUserInfoViewModel.
 * Clicks go through onViewClick into follow, chat, report, admin, mute, kick, ban and warn
 * actions. Most moderation requests go to the view model, and its results come back to the
 * on*Result handlers, which relabel buttons and dismiss the card. userInfo and manageInfo are the
 * state that nearly every handler reads, so clicks do nothing until the profile has arrived. In
 * landscape the card becomes a narrower popup at the bottom right with tighter margins.
 */
package com.ixrovio.live.liveroom.dialogcontainer.usercard;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.base.Provider;
import com.ixrovio.baselive.constant.RoomType;
import com.ixrovio.baselive.livebus.LiveEvent;
import com.ixrovio.baselive.livebus.LiveHelper;
import com.ixrovio.baselive.user.LiveUserManager;
import com.ixrovio.baselive.user.model.UserLabel;
import com.ixrovio.baselive.utils.CommonUtils;
import com.ixrovio.live.LiveModule;
import com.ixrovio.live.R;
import com.ixrovio.live.liveroom.common.LiveRepository;
import com.ixrovio.live.liveroom.common.LiveUserInfoViewModel;
import com.ixrovio.live.liveroom.common.data.api.LiveApi;
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo;
import com.ixrovio.live.liveroom.common.data.bean.LiveManageInfo;
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo;
import com.ixrovio.live.liveroom.common.data.bean.Noble;
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo;
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment;
import com.ixrovio.live.liveroom.common.entity.AVLink;
import com.ixrovio.live.liveroom.common.router.RouterUtils;
import com.ixrovio.live.liveroom.common.view.labelview.AdminLabelView;
import com.ixrovio.live.liveroom.common.view.labelview.AnchorLabelView;
import com.ixrovio.live.liveroom.common.view.labelview.LargeFansClubLabelView;
import com.ixrovio.live.liveroom.common.view.labelview.MedalLabelView;
import com.ixrovio.live.liveroom.common.view.labelview.NobleView;
import com.ixrovio.live.liveroom.common.view.labelview.VipLabelView;
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView;
import com.ixrovio.network.ApiConfig;
import com.ixrovio.network.ApiSubscriber;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.util.ResourceUtil;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.accountservice.AccountService;
import com.velvatra.configservice.ConfigService;
import com.velvatra.lux.widget.dialog.LuxActionSheet;
import com.velvatra.lux.widget.dialog.LuxAlertDialog;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel;
import com.velvatra.tracker.YppTracker;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.base.ScreenUtil;
import com.velvatra.util.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * 直播间用户资料卡弹窗，包括小弹窗适配
 **/
public class LivePeopleInfoDialog extends ManagedDialogFragment {
    /**
     * Bundle key that newInstance writes the profile user id under and initArguments reads back.
     */
    private static final String USER_ID_KEY = "user_id";
    /**
     * Set in initArguments only when arguments exist, otherwise left null. It is the room id
     * passed to the mute, kick and ban calls and to the warn call for a non-linked anchor.
     */
    private String currentUid; //当前直播间ID
    /**
     * Used for the request, the trace card id, the self check and forbidLive. Click handlers use
     * userInfo.getUid() from the response instead.
     */
    private String userId;//资料卡用户ID

    /**
     * The views below are injected by ButterKnife.bind in initView and stay null before it. Each
     * numeric id must match a view in the layout returned by getLayoutId.
     */
    @BindView(7313)
    YppImageView ivPrivilege;
    @BindView(8450)
    TextView tvFanCount;
    @BindView(7232)
    ImageView ivGender;
    /**
     * Divider that updateAdminButton shows together with btnSetAdmin.
     */
    @BindView(6486)
    View barrier1;
    @BindView(6600)
    TextView btnSetAdmin;
    @BindView(6541)
    TextView btnAtUser;
    @BindView(6548)
    TextView btnChat;
    @BindView(6556)
    TextView btnFollow;
    @BindView(6593)
    View btnReport;
    @BindView(6576)
    View btnManage;
    @BindView(7178)
    YppImageView ivAvatar;
    @BindView(8673)
    TextView tvUsername;
    @BindView(6565)
    TextView btnIndex; //主页按钮
    @BindView(7287)
    ImageView ivNiceIdFlag;
    @BindView(8669)
    TextView tvUserID;
    @BindView(6582)
    TextView btnNoSay;
    @BindView(6587)
    TextView btnOutRoom;
    @BindView(6518)
    LinearLayoutCompat bottomBtnLayout;
    @BindView(8626)
    TextView tvSign;
    @BindView(7125)
    LinearLayout imageLayout;
    /**
     * Divider that updateAtUserButtons shows or hides together with btnAtUser.
     */
    @BindView(6487)
    View barrier2;
    /**
     * Filled with identity labels, but only when the ordinary label list is non-empty too (see
     * bindLabels).
     */
    @BindView(7489)
    LinearLayout llIdentityList;

    /**
     * Compact mode shrinks its right and bottom margins in adjustMargins.
     */
    @BindView(7470)
    RelativeLayout live_info_root_layout;//弹窗根布局

    /**
     * Null until the first non-null profile response. onViewClick and updateFollowState both bail
     * out while it is null, and the result handlers are only attached after it is set.
     */
    private LivePeopleInfo userInfo;
    /**
     * manageSheet keeps the last action sheet shown by showManageSheet so that an item click can
     * close it.
     */
    private LuxActionSheet manageSheet, secondSheet;
    /**
     * Non-null only after the manage-state request made for super admins. When the viewer is not a
     * super admin, loadUserInfo sets it to null. updateManageButtons reads it only on the
     * super-admin path.
     */
    private LiveManageInfo manageInfo;

    /**
     * Obtained from the hosting activity, so the same instance outlives this dialog and is shared
     * with other fragments of that activity.
     */
    private LiveUserInfoViewModel viewModel;

    /**
     * Only the user id goes into the arguments; the room id is read from LiveRepository when the
     * view is set up. Fragment arguments are kept across re-creation, which is why the id travels
     * this way.
     */
    public static LivePeopleInfoDialog newInstance(String userId) {
        AppMethodBeat.i(24881);
        Bundle args = new Bundle();
        args.putString(USER_ID_KEY, userId);
        LivePeopleInfoDialog fragment = new LivePeopleInfoDialog();
        fragment.setArguments(args);
        AppMethodBeat.o(24881);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(24882);
        // Records a page view every time a view is created, then leaves creation to the base
        // class.
        LivePeopleInfoTrace.INSTANCE.trackPageView(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AppMethodBeat.o(24882);
        return view;
    }

    /**
     * 刷新关注状态
     */
    public void updateFollowState(String uid, boolean isFollow) {
        AppMethodBeat.i(24883);
        if (getDialog() == null || !getDialog().isShowing() || userInfo == null || !TextUtils.equals(uid, userInfo.getUid()) || isFollow == userInfo.isFollow()) {
            AppMethodBeat.o(24883);
            return;
        }

        LivePeopleInfo userInfo = this.userInfo;
        // The count is changed before updateFollowButton writes the new flag. The guard above
        // therefore compares against the old flag.
        userInfo.setFanCount(isFollow ? userInfo.getFanCount() + 1 : userInfo.getFanCount() - 1);
        tvFanCount.setText(getString(R.string.live_fan_count_text,
                CommonUtils.instance.formatCount(this.userInfo.getFanCount())));
        updateFollowButton(isFollow);
        AppMethodBeat.o(24883);
    }

    /**
     * With no arguments both currentUid and userId remain null, and the profile request is made
     * with a null user id.
     */
    private void initArguments() {
        AppMethodBeat.i(24884);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.currentUid = LiveRepository.Companion.getInstance().getLiveRoomId();
            this.userId = arguments.getString(USER_ID_KEY);
        }
        AppMethodBeat.o(24884);
    }

    /**
     * Order matters. Views must be bound before anything touches them, and initArguments must fill
     * userId before it is traced and requested.
     */
    @Override
    protected void initView() {
        AppMethodBeat.i(24885);
        ButterKnife.bind(this, rootView);
        initArguments();

        viewModel = ViewModelProviders.of(getActivity()).get(LiveUserInfoViewModel.class);

        // 埋点记录资料卡用户ID
        LivePeopleInfoTrace.INSTANCE.setCardId(userId);

        // The request is asynchronous, so adjustMargins and hideOwnActions run before any data is
        // bound.
        loadUserInfo(userId);
        adjustMargins();
        // Later binding only ever hides btnIndex and btnChat, never shows them, so hiding them
        // here still holds once the profile arrives.
        hideOwnActions();
        AppMethodBeat.o(24885);
    }

    /**
     * In the helper app build the card cannot open a home page or start a private chat, so both
     * buttons are removed.
     */
    private void hideOwnActions() {
        AppMethodBeat.i(24886);
        if (CommonUtils.instance.isHelperApp()) {
            btnIndex.setVisibility(View.GONE); //不能打开主页
            btnChat.setVisibility(View.GONE); //不能发私信
        }
        AppMethodBeat.o(24886);
    }

    /**
     * The subscription is registered through addDisposable. A null response leaves the card
     * unbound and clicks stay ignored. For a super-admin viewer, binding waits for the
     * manage-state response; otherwise manageInfo is cleared and the card binds at once.
     * observeViewModel is attached only after bindUserInfo in both paths, so its handlers find
     * userInfo set.
     */
    private void loadUserInfo(String userID) {
        AppMethodBeat.i(24887);
        addDisposable(LiveApi.INSTANCE.getLivePeopleInfo(LiveRepository.Companion.getInstance().getLiveRoomId(), userID)
                .subscribeWith(new ApiSubscriber<LivePeopleInfo>() {
                    @Override
                    public void onData(LivePeopleInfo data) {
                        AppMethodBeat.i(24879);
                        handlePeopleInfo(data);
                        AppMethodBeat.o(24879);
                    }

                    private void handlePeopleInfo(LivePeopleInfo data) {
                        AppMethodBeat.i(24878);
                        if (data == null) {
                            AppMethodBeat.o(24878);
                            return;
                        }
                        // Stored before either branch so that bindUserInfo and every later handler
                        // can read it.
                        LivePeopleInfoDialog.this.userInfo = data;
                        if (LiveRepository.Companion.getInstance().isSuperAdmin()) { //超管
                            // Asks for the target's manage state against the room's anchor uid.
                            // The target is the uid from the profile just received, not the
                            // argument.
                            addDisposable(LiveApi.INSTANCE.getLiveManageInfo(LiveRepository.Companion.getInstance().getAnchorUid(), data.getUid())
                                    .subscribeWith(new ApiSubscriber<LiveManageInfo>() {
                                        @Override
                                        public void onData(LiveManageInfo data) {
                                            AppMethodBeat.i(24877);
                                            handleManageInfo(data);
                                            AppMethodBeat.o(24877);
                                        }

                                        // Here data is the manage-state response, shadowing the
                                        // profile parameter of the outer callback.
                                        private void handleManageInfo(LiveManageInfo data) {
                                            AppMethodBeat.i(24875);
                                            LivePeopleInfoDialog.this.manageInfo = data;
                                            bindUserInfo();
                                            observeViewModel();
                                            AppMethodBeat.o(24875);
                                        }
                                    }));
                        } else {
                            // Cleared so that a stale value from an earlier load cannot drive the
                            // super-admin labels.
                            LivePeopleInfoDialog.this.manageInfo = null;
                            bindUserInfo();
                            observeViewModel();
                        }
                        AppMethodBeat.o(24878);
                    }

                }));
        AppMethodBeat.o(24887);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_dialog_user_info;
    }

    /**
     * Single entry for every clickable view. All branches need userInfo, so nothing happens until
     * the profile has loaded.
     */
    @OnClick({6576, 6593, 7178, 6565, 6600, 6548, 6556, 6541, 6582, 6587, 7314})
    public void onViewClick(View view) {
        AppMethodBeat.i(24900);
        int viewId = view.getId();
        if (userInfo == null) {
            AppMethodBeat.o(24900);
            return;
        }
        // Avatar and home button both hand the uid to LiveModule; only the avatar also closes the
        // card.
        if (viewId == R.id.ivAvatar) {
            LivePeopleInfoTrace.INSTANCE.trackCardActionB();
            LiveModule.setUserId(userInfo.getUid());
            dismiss();
        } else if (viewId == R.id.btnIndex) {
            LivePeopleInfoTrace.INSTANCE.trackCardActionC();
            LiveModule.setUserId(userInfo.getUid());
        } else if (viewId == R.id.btnSetAdmin) {
            // Chooses by the cached admin flag. That flag only changes when the view model reports
            // back through onAdminGranted or onAdminRevoked.
            if (userInfo.isAdmin()) {
                viewModel.removeAdmin(userInfo.getUid());
            } else {
                viewModel.setAdmin(userInfo.getUid());
                LivePeopleInfoTrace.INSTANCE.trackCardActionD();
            }
        } else if (viewId == R.id.btnChat) {
            LivePeopleInfoTrace.INSTANCE.trackCardActionE();
            // The main app opens private chat through an event bus event; other builds pass the
            // whole profile to LiveModule.
            if (CommonUtils.instance.isMainApp()) {
                LiveHelper.INSTANCE.postEvent(new LiveEvent.PrivateDialogClickEvent(0, userInfo));
            } else {
                LiveModule.setPeopleInfo(userInfo);
            }
            dismiss();
        } else if (viewId == R.id.btnFollow) {
            // Unfollowing needs a confirmation dialog, while following is posted at once. The
            // card's own follow state is not changed here but through updateFollowState.
            if (userInfo.isFollow()) {
                new LuxAlertDialog.Builder(requireContext())
                        .setMessage(getString(R.string.live_unfollow_text))
                        .setNegativeButton(getString(R.string.live_consider_text), null)
                        .setPositiveButton(getString(R.string.live_text_ensure), (di, which) -> unfollowUser(di, which))
                        .show();
            } else {
                LivePeopleInfoTrace.INSTANCE.trackCardActionF();
                //关注用户
                LiveHelper.INSTANCE.postEvent(new LiveEvent.FollowClickEvent(userInfo.getUid(), true, 302));
                //后台关注埋点
                Map<String, String> params = new HashMap<>();
                // Tracking parameters: the target uid and a fixed source value.
                params.put("targetUid", userInfo.getUid());
                params.put("source", "2");
                YppTracker.trackPage("ElementId-8D2C9F76", "PageId-H89A69BG", params);
            }
        } else if (viewId == R.id.btnReport) {
            LivePeopleInfoTrace.INSTANCE.trackCardActionG();
            // A logged-out viewer gets an account refresh and the card stays open. Once logged in,
            // the card closes whether or not a report URL is configured.
            if (!AccountService.getInstance().isLogin()) {
                AccountService.getInstance().refresh();
                AppMethodBeat.o(24900);
                return;
            }
            String livePeopleReport = ConfigService.getInstance().getString("xxqReportUrl", "");
            // An empty config value skips navigation entirely. Otherwise a path is appended to it:
            // the anchor form for anchors, the user form for everyone else.
            if (!TextUtils.isEmpty(livePeopleReport)) {
                if (isManager(userInfo.getUid())) {
                    String liveRoomId;
                    // A linked guest anchor is reported against the other room's live id; the
                    // room's own anchor is reported against this room's live id.
                    if (isOnMicUser(userInfo.getUid())) {
                        AVLink avLink = Provider.INSTANCE.acquire(AVLink.class);
                        liveRoomId = avLink.getOtherLiveId();
                    } else {
                        liveRoomId = LiveRepository.Companion.getInstance().getLiveId();
                    }
                    livePeopleReport += ApiConfig.H5ReportConfig.LIVE_ANCHOR.getReportUrl(liveRoomId, userInfo.getUid());
                } else {
                    livePeopleReport += ApiConfig.H5ReportConfig.LIVE_USER.getReportUrl(LiveRepository.Companion.getInstance().getLiveId(), userInfo.getUid());
                }

                ARouter.getInstance().build(livePeopleReport).navigation();
            }
            dismiss();
        } else if (viewId == R.id.btnManage) {
            LivePeopleInfoTrace.INSTANCE.trackCardActionH();
            // The result comes back through getManageInfo to showManageSheetDefault, which opens
            // the full sheet in mode 0.
            viewModel.fetchManageInfo(LiveRepository.Companion.getInstance().getAnchorUid(), userInfo.getUid());
        } else if (viewId == R.id.btnAtUser) {
            // For username "Tom" the command is "@Tom " with a trailing space, ready for the chat
            // input to continue.
            String atUserCommand = "@" + userInfo.getUsername() + " ";
            //通过消息队列来处理/@逻辑
            LiveHelper.INSTANCE.postEvent(new LiveEvent.AtUserClickEvent(atUserCommand));
            dismiss();
        } else if (viewId == R.id.btnNoSay) {
            // Mode 0 (anchors) makes handleManageResult toggle the broadcast ban. Mode 1 (others)
            // opens the mute-only sheet, or cancels an existing mute straight away.
            if (isManager(userInfo.getUid())) {
                viewModel.fetchManageInfoPosition(LiveRepository.Companion.getInstance().getAnchorUid(), userInfo.getUid(), 0);
            } else {
                viewModel.fetchManageInfoPosition(LiveRepository.Companion.getInstance().getAnchorUid(), userInfo.getUid(), 1);
            }
        } else if (viewId == R.id.btnOutRoom) {
            // For an anchor this button reads as a warning. It warns the linked room when the
            // target is the linked guest anchor, and the current room otherwise.
            if (isManager(userInfo.getUid())) {
                String otherUid;
                if (isOnMicUser(userInfo.getUid())) {
                    AVLink avLink = Provider.INSTANCE.acquire(AVLink.class);
                    otherUid = avLink.getOtherLiveRoomId();
                } else {
                    otherUid = currentUid;
                }
                viewModel.superWarn(otherUid);

                dismiss();
            } else {
                // Cancelling a kick is sent at once, but kicking asks first. 60 * 24 = 1440 pairs
                // with the 24-hour text, matching how the mute sheet pairs 10 with ten minutes and
                // 60 with one hour.
                if (manageInfo.isKick()) {
                    viewModel.cancelKickOut(currentUid, userInfo, 60 * 24);
                } else {
                    new LuxAlertDialog.Builder(getContext())
                            .setMessage("确认将" + userInfo.getUsername() + "踢出直播间？该用户24小时内都无法进入此直播间")
                            .setNegativeButton(getString(R.string.live_cancel_text), null)
                            .setPositiveButton(getString(R.string.live_sure_text), (dialog, which) -> kickUser(dialog, which))
                            .show();
                }
            }

        } else if (viewId == R.id.ivPrivilegeAttach) { // 特权勋章点击区域
            // The privilege badge area closes the card only when no frame decoration is shown,
            // that is when bindUserInfo made ivPrivilege INVISIBLE.
            if (ivPrivilege.getVisibility() == View.INVISIBLE)
                dismiss();
        }
        AppMethodBeat.o(24900);
    }

    /**
     * Compact (landscape) layout only: tighter top margins on labels and signature, a smaller root
     * inset, and no bottom margin under the button row. Portrait keeps the layout's own margins.
     */
    private void adjustMargins() {
        AppMethodBeat.i(24888);
        //小弹窗部分控件单独适配
        if (isCompactMode()) {
            ((ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams()).topMargin = ScreenUtil.dp2px(15);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvSign.getLayoutParams();
            params.topMargin = ScreenUtil.dp2px(15);
            params.bottomMargin = ScreenUtil.dp2px(18);
            ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) live_info_root_layout.getLayoutParams();
            rootParams.rightMargin = ScreenUtil.dp2px(8);
            rootParams.bottomMargin = ScreenUtil.dp2px(8);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomBtnLayout.getLayoutParams();
            lp.bottomMargin = 0;
        }
        AppMethodBeat.o(24888);
    }

    /**
     * Registers eight observers with this fragment as lifecycle owner. It runs once per successful
     * load, after bindUserInfo, because the handlers dereference userInfo and overwrite button
     * labels that the binding set.
     */
    private void observeViewModel() {
        AppMethodBeat.i(24889);
        this.viewModel.getAdminSet().observe(this, this::onAdminGranted);
        this.viewModel.getAdminRemoved().observe(this, this::onAdminRevoked);
        this.viewModel.getManageInfo().observe(this, this::showManageSheetDefault);
        this.viewModel.getManageInfoPosition().observe(this, this::handleManageResult);
        this.viewModel.getKickedOut().observe(this, this::onKickResult);
        this.viewModel.getMuted().observe(this, this::onMuteResult);
        this.viewModel.getLiveBanned().observe(this, this::onBlockResult);
        this.viewModel.getBlocked().observe(this, this::showKickToast);
        AppMethodBeat.o(24889);
    }

    /**
     * viewModel.getAdminSet()
     */
    private void onAdminGranted(Boolean empty) {
        AppMethodBeat.i(24920);
        userInfo.setAdmin(true);
        updateAdminButton();
        AppMethodBeat.o(24920);
    }

    /**
     * viewModel.getAdminRemoved()
     */
    private void onAdminRevoked(Boolean empty) {
        AppMethodBeat.i(24919);
        userInfo.setAdmin(false);
        updateAdminButton();
        AppMethodBeat.o(24919);
    }

    /**
     * viewModel.getManageInfo()
     */
    private void showManageSheetDefault(LiveManageInfo manageInfo) {
        AppMethodBeat.i(24918);
        showManageSheet(manageInfo, 0);
        AppMethodBeat.o(24918);
    }

    /**
     * viewModel.getManageInfoPosition()
     */
    private void handleManageResult(Pair<LiveManageInfo, Integer> event) {
        AppMethodBeat.i(24917);
        if (event.getSecond() == 0) {
            if (event.getFirst().isBlock()) {
                viewModel.cancelBan(currentUid);
                AppMethodBeat.o(24917);
                return;
            }
            forbidLive(userId);
        } else {
            showManageSheet(event.getFirst(), 1);
        }
        AppMethodBeat.o(24917);
    }

    /**
     * viewModel.getKickedOut()
     */
    private void onKickResult(Boolean useless) {
        AppMethodBeat.i(24916);
        if (useless) {
            btnOutRoom.setText("取消踢出");
            manageInfo.setKick(true);
        } else {
            btnOutRoom.setText("踢出房间");
            manageInfo.setKick(false);
        }
        dismiss();
        AppMethodBeat.o(24916);
    }

    /**
     * viewModel.getMuted()
     */
    private void onMuteResult(Boolean useless) {
        AppMethodBeat.i(24915);
        if (useless) {
            btnNoSay.setText("取消禁言");
        } else {
            btnNoSay.setText("禁言");
        }
        dismiss();
        AppMethodBeat.o(24915);
    }

    /**
     * viewModel.getLiveBanned()
     */
    private void onBlockResult(Boolean useless) {
        AppMethodBeat.i(24914);
        if (useless) {
            btnNoSay.setText("取消禁播");
        } else {
            btnNoSay.setText("禁播");
        }
        dismiss();
        AppMethodBeat.o(24914);
    }

    /**
     * viewModel.getBlocked()
     */
    private void showKickToast(Boolean isKicked) {
        AppMethodBeat.i(24913);
        if (isKicked) {
            SnackBarUtil.show(R.string.live_text_kick_out_success);
        } else {
            SnackBarUtil.show(R.string.live_text_cancel_kick_success);
        }
        dismiss();
        AppMethodBeat.o(24913);
    }

    /**
     * Runs once per load. Manage visibility and labels are set first, then the profile fields,
     * then admin, follow and @ buttons. The self check comes last so it overrides any VISIBLE set
     * earlier.
     */
    private void bindUserInfo() {
        AppMethodBeat.i(24890);
        updateManageVisibility();
        updateManageButtons();
        // INVISIBLE rather than GONE keeps the badge's space, and the ivPrivilegeAttach click uses
        // this state to decide whether to close.
        if (TextUtils.isEmpty(userInfo.getFrameDecorate())) {
            ivPrivilege.setVisibility(View.INVISIBLE);
        } else {
            ivPrivilege.setVisibility(View.VISIBLE);
            ivPrivilege.loadUrl(userInfo.getFrameDecorate());
        }

        //头像
        ivAvatar.setCircleType(1).loadUrl(userInfo.getAvatar());
        ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(userInfo.getAvatarFrame())) {
            XxqAvatarDecorationView.Companion.create(ivAvatar).loadUrl(userInfo.getAvatarFrame());
        }
        //昵称
        tvUsername.setText(userInfo.getUsername());
        //性别
        ivGender.setImageResource(userInfo.getGender() == 0 ? R.drawable.ic_female : R.drawable.ic_male);
        // A special ("nice") id is drawn in a different colour with its flag icon; otherwise the
        // flag is removed.
        if (userInfo.isNiceCode()) {
            tvUserID.setTextColor(ResourceUtil.getColor(R.color.lux_c42));
            ivNiceIdFlag.setVisibility(View.VISIBLE);
        } else {
            tvUserID.setTextColor(ResourceUtil.getColor(R.color.lux_c5));
            ivNiceIdFlag.setVisibility(View.GONE);
        }
        //sign标签展示
        bindLabels();
        //唯一ID
        tvUserID.setText(getString(R.string.live_universe_no_text, userInfo.getUniverseNo()));
        //关注人数
        tvFanCount.setText(getString(R.string.live_fan_count_text, CommonUtils.instance.formatCount(userInfo.getFanCount())));
        //签名
        String signature = userInfo.getSignature();
        // An empty or null signature falls back to the default text resource.
        if (TextUtils.isEmpty(signature)) signature = getString(R.string.live_default_sign_text);
        tvSign.setText(signature);
        //设置管理员（其他按钮）
        updateAdminButton();
        //关注
        updateFollowButton(userInfo.isFollow());
        //at用户（其他按钮）
        updateAtUserButtons();

        // 防止关注到自己
        if (LiveUserManager.getInstance().isCurrentUser(userId)) {
            btnReport.setVisibility(View.GONE);
            btnFollow.setVisibility(View.GONE);
            btnChat.setVisibility(View.GONE);
            btnAtUser.setVisibility(View.GONE);
            barrier1.setVisibility(View.GONE);
            barrier2.setVisibility(View.GONE);
            btnSetAdmin.setVisibility(View.GONE);
            btnOutRoom.setVisibility(View.GONE);
        }
        AppMethodBeat.o(24890);
    }

    /**
     * Super-admin viewers only. Follow and chat are hidden and kick and mute are shown, with
     * labels taken from manageInfo, which loadUserInfo has set before binding on this path. For an
     * anchor target the kick button becomes a warning and the ban label overwrites the mute label.
     */
    private void updateManageButtons() {
        AppMethodBeat.i(24891);
        if (LiveRepository.Companion.getInstance().isSuperAdmin()) {
            // These ids are looked up on the fragment view because no field is bound to them;
            // btnFollow is looked up this way too.
            getView().findViewById(R.id.barrier3).setVisibility(View.GONE);
            getView().findViewById(R.id.btnFollow).setVisibility(View.GONE);
            getView().findViewById(R.id.barrier6).setVisibility(View.VISIBLE);
            btnOutRoom.setVisibility(View.VISIBLE);
            btnNoSay.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.GONE);

            if (manageInfo.isMute()) {
                btnNoSay.setText("取消禁言");
            } else {
                btnNoSay.setText("禁言");
            }
            if (isManager(userInfo.getUid())) {
                btnOutRoom.setText("警告");
                if (manageInfo.isBlock()) btnNoSay.setText("取消禁播");
                else btnNoSay.setText("禁播");
            } else {
                if (manageInfo.isKick()) {
                    btnOutRoom.setText("取消踢出");
                } else {
                    btnOutRoom.setText("踢出房间");
                }
            }
        }
        AppMethodBeat.o(24891);
    }

    /**
     * Checks run in precedence order. Anchors never get the manage button. A viewer who is the
     * room's anchor always gets it. A room admin gets it for non-admin targets. Everyone else does
     * not. Finally, a super-admin target hides it regardless.
     */
    private void updateManageVisibility() {
        AppMethodBeat.i(24892);
        if (isManager(userInfo.getUid())) {
            btnManage.setVisibility(View.GONE);
        } else if (canManageUser()) {
            btnManage.setVisibility(View.VISIBLE);
        } else {
            if (LiveRepository.Companion.getInstance().isAdmin()) {
                if (userInfo.isAdmin()) {
                    btnManage.setVisibility(View.GONE);
                } else {
                    btnManage.setVisibility(View.VISIBLE);
                }
            } else {
                btnManage.setVisibility(View.GONE);
            }
        }
        if (userInfo.isSuperAdmin()) btnManage.setVisibility(View.GONE);
        AppMethodBeat.o(24892);
    }

    /**
     * With no ordinary labels the method returns before touching identity labels, so identity
     * labels appear only when both lists are non-empty. Each container is cleared before filling
     * so rebinding does not duplicate views.
     */
    private void bindLabels() {
        AppMethodBeat.i(24893);
        List<UserLabel> labels = userInfo.getLabelList();
        List<UserLabel> identityLabels = userInfo.getIdentityLabelList();
        if (labels == null || labels.isEmpty()) {
            AppMethodBeat.o(24893);
            return;
        }

        imageLayout.removeAllViews();
        for (UserLabel label : labels) {
            imageLayout.addView(createLabelView(label));
        }

        if (identityLabels == null || identityLabels.isEmpty()) {
            AppMethodBeat.o(24893);
            return;
        }

        llIdentityList.removeAllViews();
        for (UserLabel label : identityLabels) {
            llIdentityList.addView(createLabelView(label));
        }
        AppMethodBeat.o(24893);
    }

    /**
     * Picks the view class and fixed size arguments from the label type. Types 11 and 7/8 are
     * clickable. Any type not listed falls through to AdminLabelView.
     */
    private View createLabelView(UserLabel label) {
        AppMethodBeat.i(24894);
        switch (label.getType()) {
            case 1:
            case 2: {
                final VipLabelView labelView = new VipLabelView(requireContext());
                labelView.bindData(40, 16, 8f, label.getParam());
                AppMethodBeat.o(24894);
                return labelView;
            }
            case 3: {
                final LargeFansClubLabelView labelView = new LargeFansClubLabelView(requireContext());
                labelView.bindData(0, ResourceUtils.getDimensionPixelSize(R.dimen.qb_px_16), 8f, label.getParam());
                AppMethodBeat.o(24894);
                return labelView;
            }
            case 11:
                final NobleView nobleView = new NobleView(requireContext());
                nobleView.bindData(51, 22, 8f, label.getParam());
                // The noble click handler is static and gets the label through the lambda, not
                // through a field.
                nobleView.setOnClickListener(v -> onNobleLabelClicked(label, v));
                AppMethodBeat.o(24894);
                return nobleView;
            case 13: {
                final AnchorLabelView labelView = new AnchorLabelView(requireContext());
                labelView.bindData(0, 22, 8f, label.getParam());
                AppMethodBeat.o(24894);
                return labelView;
            }
            case 16: {
                final AnchorLabelView labelView = new AnchorLabelView(requireContext());
                labelView.bindData(0, 16, 8f, label.getParam());
                AppMethodBeat.o(24894);
                return labelView;
            }
            case 7:
            case 8: {
                final MedalLabelView labelView = new MedalLabelView(requireContext());
                labelView.bindData(0, 16, 8f, label.getParam());
                labelView.setOnClickListener(this::onMedalClicked);
                AppMethodBeat.o(24894);
                return labelView;
            }
            case 12: {
                final VipLabelView labelView = new VipLabelView(requireContext());
                labelView.bindData(42, 16, 8f, label.getParam());
                AppMethodBeat.o(24894);
                return labelView;
            }
            default: {
                final AdminLabelView adminLabelView = new AdminLabelView(requireContext());
                adminLabelView.bindData(18, 18, 8f, label.getParam());
                AppMethodBeat.o(24894);
                return adminLabelView;
            }
        }
    }

    /**
     * Medal clicks ignore the view and go to openMedalScheme, which closes the card.
     */
    private void onMedalClicked(View v) {
        AppMethodBeat.i(24912);
        openMedalScheme();
        AppMethodBeat.o(24912);
    }

    /**
     * Opens the noble level page only when the label carries a level. Tracking happens separately,
     * for logged-in viewers with an AccountInfo: it sends the viewer's own noble level, or "0"
     * when they have none.
     */
    private static void onNobleLabelClicked(UserLabel label, View v) {
        AppMethodBeat.i(24911);
        if (label.getParam() != null && label.getParam().getNobleLevel() != null) {
            final int nobleLevel = label.getParam().getNobleLevel();
            RouterUtils.INSTANCE.openNobleLevel(nobleLevel);
        }

        // 埋点
        if (AccountService.getInstance().isLogin()) {
            final AccountInfo accountInfo = Provider.INSTANCE.acquire(AccountInfo.class);
            if (accountInfo != null) {
                final Noble noble = accountInfo.getNoble();
                YppTracker.trackPage("ElementId-GB4F47H9", "PageId-H89A69BG", "nobelLevel", noble != null ? noble.getLevel() + "" : "0");
            }
        }
        AppMethodBeat.o(24911);
    }

    /**
     * An anchor target opens the anchor medal link and any other target opens the user medal link.
     * An empty link opens nothing, yet the card still closes.
     */
    private void openMedalScheme() {
        AppMethodBeat.i(24895);
        if (isManager(userInfo.getUid())) {
            if (!TextUtils.isEmpty(userInfo.getAnchorMedalScheme()))
                RouterUtils.INSTANCE.navigateOrOpenWebPage(userInfo.getAnchorMedalScheme());
        } else {
            if (!TextUtils.isEmpty(userInfo.getUserMedalScheme()))
                RouterUtils.INSTANCE.navigateOrOpenWebPage(userInfo.getUserMedalScheme());
        }
        dismiss();
        AppMethodBeat.o(24895);
    }

    /**
     * Shown only when the viewer may manage users and the target is not the linked guest anchor.
     * It never hides the button, so once shown it stays and only its label flips between set and
     * cancel.
     */
    private void updateAdminButton() {
        AppMethodBeat.i(24896);
        if (canManageUser() && !isOnMicUser(userInfo.getUid())) {
            barrier1.setVisibility(View.VISIBLE);
            btnSetAdmin.setVisibility(View.VISIBLE);
            btnSetAdmin.setText(userInfo.isAdmin() ? "取消房管" : "设为房管");
        }
        AppMethodBeat.o(24896);
    }

    /**
     * Also writes the flag into userInfo. updateFollowState's guard and the click branch read that
     * cached value.
     */
    private void updateFollowButton(boolean isFollow) {
        AppMethodBeat.i(24897);
        userInfo.setFollow(isFollow);
        btnFollow.setText(isFollow ? "已关注" : "+关注");
        btnFollow.setTextColor(isFollow ? ResourceUtils.getColor(R.color.lux_c2) : ResourceUtils.getColor(R.color.lux_c40));
        AppMethodBeat.o(24897);
    }

    /**
     * Non-anchor viewers get the @ button outside video rooms. The super-admin check runs
     * afterwards and hides it again, so it wins when both apply.
     */
    private void updateAtUserButtons() {
        AppMethodBeat.i(24898);
        if (!canManageUser() && !LiveRepository.Companion.getInstance().getLiveTypeEnum().isVideo()) {  //video房隐藏@按钮
            barrier2.setVisibility(View.VISIBLE);
            btnAtUser.setVisibility(View.VISIBLE);
        }
        // 超管没有艾特功能
        if (LiveRepository.Companion.getInstance().isSuperAdmin()) {
            barrier2.setVisibility(View.GONE);
            btnAtUser.setVisibility(View.GONE);
        }
        AppMethodBeat.o(24898);
    }

    /**
     * The card-click event is traced on every dismissal, whatever closed the card.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        AppMethodBeat.i(24899);
        super.onDismiss(dialog);
        LivePeopleInfoTrace.INSTANCE.trackCardClick();
        AppMethodBeat.o(24899);
    }

    /**
     * Confirm callback for unfollowing; the dialog arguments are unused. It only posts the
     * unfollow event and leaves the card's state to updateFollowState.
     */
    private void unfollowUser(DialogInterface dialog, int which) {
        AppMethodBeat.i(24910);
        LivePeopleInfoTrace.INSTANCE.trackCardActionI();
        LiveHelper.INSTANCE.postEvent(new LiveEvent.FollowClickEvent(userInfo.getUid(), false, 302));
        AppMethodBeat.o(24910);
    }

    /**
     * Sends the 1440 kick and closes only the confirmation dialog; onKickResult later closes the
     * card.
     */
    private void kickUser(DialogInterface dialog, int which) {
        AppMethodBeat.i(24909);
        viewModel.kickOut(currentUid, userInfo, 60 * 24);
        dialog.dismiss();
        AppMethodBeat.o(24909);
    }

    /**
     * Rows 0 to 3 are the mute durations 10, 60, 1440 and -1, the last labelled as permanent. Row
     * 4, the kick row, exists only in mode 0. In mode 1 an existing mute is cancelled without
     * showing a sheet.
     */
    private void showManageSheet(LiveManageInfo manageInfo, int mode) {
        AppMethodBeat.i(24901);
        LuxActionSheet.Builder builder = new LuxActionSheet.Builder();
        // Only modes 0 and 1 fill the labels, and those are the only modes passed here.
        String[] mutes = new String[0];
        List<ActionSheetModel> models = new ArrayList<>();
        if (mode == 0 || mode == 1) {
            mutes = new String[]{"禁言10分钟", "禁言1小时", "禁言24小时", "永久禁言"};
        }
        // 如果被禁言，先取消禁言
        if (manageInfo.isMute()) {
            if (mode == 1) {
                viewModel.cancelMute(currentUid, userInfo.getUid(), manageInfo.getMuteDuration());
                btnNoSay.setText("取消禁言");
                AppMethodBeat.o(24901);
                return;
            } else if (manageInfo.getMuteDuration() == 10) {
                final ActionSheetModel chooseAction = new ActionSheetModel("取消" + mutes[0]);
                chooseAction.titleColor = ResourceUtils.getColor(R.color.lux_c6);
                models.add(chooseAction);
            } else {
                models.add(new ActionSheetModel(mutes[0]));
            }

            if (manageInfo.getMuteDuration() == 60) {
                final ActionSheetModel chooseAction = new ActionSheetModel("取消" + mutes[1]);
                chooseAction.titleColor = ResourceUtils.getColor(R.color.lux_c6);
                models.add(chooseAction);
            } else {
                models.add(new ActionSheetModel(mutes[1]));
            }

            if (manageInfo.getMuteDuration() == 60 * 24) {
                final ActionSheetModel chooseAction = new ActionSheetModel("取消" + mutes[2]);
                chooseAction.titleColor = ResourceUtils.getColor(R.color.lux_c6);
                models.add(chooseAction);
            } else {
                models.add(new ActionSheetModel(mutes[2]));
            }


            if (manageInfo.getMuteDuration() == -1) {
                final ActionSheetModel chooseAction = new ActionSheetModel("取消" + mutes[3]);
                chooseAction.titleColor = ResourceUtils.getColor(R.color.lux_c6);
                models.add(chooseAction);
            } else {
                models.add(new ActionSheetModel(mutes[3]));
            }
        } else {
            // 未被禁言，显示全部禁言选项
            for (int i = 0; i < mutes.length; i++) {
                ActionSheetModel actionSheetModel = new ActionSheetModel(mutes[i]);
                actionSheetModel.titleColor = ResourceUtils.getColor(R.color.lux_c40);
                models.add(actionSheetModel);
            }
        }

        // 处理踢出
        if (mode == 0) {
            if (manageInfo.isKick()) {
                ActionSheetModel actionSheetModel = new ActionSheetModel("取消踢出房间");
                actionSheetModel.titleColor = ResourceUtils.getColor(R.color.lux_c6);
                models.add(actionSheetModel);
            } else {
                models.add(new ActionSheetModel("踢出房间24小时"));
            }
        }

        builder.setModels(models);

        builder.setListener(new ActionSheetListener() {
            @Override
            public void onItemClick(int index) {
                AppMethodBeat.i(24880);
                // The sheet is closed before the request so it does not stay up while results come
                // back.
                if (manageSheet != null) manageSheet.dismiss();
                switch (index) {
                    case 0:
                        // While muted, any of rows 0 to 3 cancels the mute, passing that row's own
                        // duration rather than the current one.
                        if (manageInfo.isMute()) { //当前已禁言，点击取消禁言
                            if (mode == 0 || mode == 1) {
                                viewModel.cancelMute(currentUid, userInfo.getUid(), 10);
                            }
                        } else { //当前未禁言
                            LivePeopleInfoTrace.INSTANCE.trackCardActionJ();
                            viewModel.mute(currentUid, userInfo.getUid(), 10);
                        }
                        break;
                    case 1:
                        if (manageInfo.isMute()) { //已被禁言，点击取消禁言
                            if (mode == 0 || mode == 1) {
                                viewModel.cancelMute(currentUid, userInfo.getUid(), 60);
                            }
                        } else { //未禁言
                            LivePeopleInfoTrace.INSTANCE.trackCardActionK();
                            viewModel.mute(currentUid, userInfo.getUid(), 60);
                        }
                        break;
                    case 2:
                        if (manageInfo.isMute()) { //已被禁言，点击取消禁言
                            if (mode == 0 || mode == 1) {
                                viewModel.cancelMute(currentUid, userInfo.getUid(), 60 * 24);
                            }
                        } else { //未禁言
                            LivePeopleInfoTrace.INSTANCE.trackCardActionL();
                            viewModel.mute(currentUid, userInfo.getUid(), 60 * 24);
                        }
                        break;
                    case 3:
                        if (manageInfo.isMute()) { //已被禁言，点击取消禁言
                            if (mode == 0 || mode == 1) {
                                viewModel.cancelMute(currentUid, userInfo.getUid(), -1);
                            }
                        } else {
                            LivePeopleInfoTrace.INSTANCE.trackCardActionM();
                            viewModel.mute(currentUid, userInfo.getUid(), -1);
                        }
                        break;
                    // Uses block and unblock, whose results reach showKickToast, rather than the
                    // kickOut path used by the button.
                    case 4:
                        if (mode == 0) {
                            if (manageInfo.isKick()) {
                                viewModel.unblock(currentUid, userInfo, 60 * 24);
                            } else {
                                LivePeopleInfoTrace.INSTANCE.trackCardActionN();
                                viewModel.block(currentUid, userInfo, 60 * 24);
                            }
                        }
                        break;
                }
                AppMethodBeat.o(24880);
            }

            @Override
            public void onCancel() {

            }
        });
        // Kept so that onItemClick can dismiss this sheet.
        manageSheet = builder.show(getFragmentManager());
        AppMethodBeat.o(24901);
    }

    //判断是否是主播
    private boolean isManager(String uid) {
        AppMethodBeat.i(24902);
        if (isOnMicUser(uid)) {
            AppMethodBeat.o(24902);
            return true;
        }

        if (LiveRepository.Companion.getInstance().getRoomType() == RoomType.ROUND) {
            RoundMicInfo roundMicInfo = Provider.INSTANCE.acquire(RoundMicInfo.class);
            boolean result = roundMicInfo != null && uid.equals(roundMicInfo.getAnchorUid()) && LiveRepository.Companion.getInstance().isSuperAdmin() ||
                    LiveRepository.Companion.getInstance().isAnchor(uid);
            AppMethodBeat.o(24902);
            return result;
        } else {
            boolean result = LiveRepository.Companion.getInstance().isAnchor(uid);
            AppMethodBeat.o(24902);
            return result;
        }
    }

    /**
     * False when there is no AVLink or no active link. Otherwise uid must equal the other side's
     * anchor uid.
     */
    private boolean isOnMicUser(String uid) {
        AppMethodBeat.i(24903);
        final AVLink avLink = Provider.INSTANCE.acquire(AVLink.class);
        final boolean result = avLink != null && avLink.isLinking() && TextUtils.equals(uid, avLink.getOtherAnchorUid());
        AppMethodBeat.o(24903);
        return result;
    }

    // ===============================================================================================
    //                                            房管相关
    // ===============================================================================================

    /**
     * 能否操作用户
     */
    private boolean canManageUser() {
        AppMethodBeat.i(24904);
        if (LiveRepository.Companion.getInstance().getRoomType() == RoomType.ROUND && LiveRepository.Companion.getInstance().isInitialized()) {
            AppMethodBeat.o(24904);
            return false;
        }

        final boolean result = LiveRepository.Companion.getInstance().isSelfAnchor();
        AppMethodBeat.o(24904);
        return result;
    }

    //处理跳转到禁用页面
    private void forbidLive(String userId) {
        AppMethodBeat.i(24905);
        if (!AccountService.getInstance().isLogin()) {
            AccountService.getInstance().refresh();
            AppMethodBeat.o(24905);
            return;
        }
        String forbidLiveUrl = ConfigService.getInstance().getString("liveForbidLiveUrl", "");
        LogUtil.e("liveForbidLiveUrl:" + forbidLiveUrl);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(forbidLiveUrl)) {
            builder.append(forbidLiveUrl)
                    .append("?anchorUid=")
                    .append(userId);
            ARouter.getInstance().build(builder.toString()).navigation();
        }
        dismiss();
        AppMethodBeat.o(24905);
    }

    /**
     * Compact mode uses the popup animation; portrait keeps the base style.
     */
    @Override
    protected int getAnimationStyle() {
        AppMethodBeat.i(24906);
        if (isCompactMode()) {
            int i = R.style.LivePopupDialogAnimation;
            AppMethodBeat.o(24906);
            return i;
        }

        int iAndroidSuper = super.getAnimationStyle();
        AppMethodBeat.o(24906);
        return iAndroidSuper;
    }

    /**
     * Compact mode uses a fixed 330dp width converted to pixels; portrait keeps the base width.
     */
    @Override
    protected int getDialogWidth() {
        AppMethodBeat.i(24907);
        if (isCompactMode()) {
            int i = ScreenUtil.dp2px(330f);
            AppMethodBeat.o(24907);
            return i;
        }

        int iAndroidSuper = super.getDialogWidth();
        AppMethodBeat.o(24907);
        return iAndroidSuper;
    }

    /**
     * Compact mode anchors to the bottom right; otherwise only bottom gravity is set.
     */
    @Override
    protected int getGravity() {
        AppMethodBeat.i(24908);
        if (isCompactMode()) {
            AppMethodBeat.o(24908);
            return Gravity.BOTTOM | Gravity.RIGHT;
        }

        AppMethodBeat.o(24908);
        return Gravity.BOTTOM;
    }

    /** The small card: shown bottom-right at a fixed width while the screen is in landscape. */
    private boolean isCompactMode() {
        // Read on each call, so the card follows the current configuration rather than the one it
        // was created in.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
