/*
 * Shows a bottom dialog with two ranking pages in a ViewPager. Page 0 is built with type 1 and
 * page 1 with type 2. It also shows a panel with the current user's own entry and a switch for
 * list invisibility. initView binds the views, creates a ToplistViewModel and subscribes to its
 * four LiveData streams, and every other method relies on that setup. Page changes and both
 * ranking LiveData updates go through refreshUpListVisibility, which picks the data for the
 * current page. A switch click runs a chain: app and login checks, a default privilege load, an
 * optional confirmation, and then a privilege request whose result either opens
 * LiveNobleSecretDialog or copies the view model's invisible flag onto the switch.
 */
package com.ixrovio.live.liveroom.dialogcontainer.toplist;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.user.LiveUserManager;
import com.ixrovio.baselive.user.model.UserLabel;
import com.ixrovio.baselive.utils.CommonUtils;
import com.ixrovio.lego.iconfont.DinFontUtils;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.ixrovio.live.R;
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.JumpUtils;
import com.ixrovio.live.liveroom.common.LiveRepository;
import com.ixrovio.live.liveroom.common.data.bean.NobleRankPrivilege;
import com.ixrovio.live.liveroom.common.data.bean.TopListUserEntity;
import com.ixrovio.live.liveroom.common.data.bean.ToplistEntity;
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment;
import com.ixrovio.live.liveroom.common.view.labelview.FansClubLabelView;
import com.ixrovio.live.liveroom.common.view.labelview.NobleView;
import com.ixrovio.live.liveroom.common.view.labelview.VipLabelView;
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView;
import com.mivomex.common.util.LiveCommonUtils;
import com.elralix.ui.base.BaseFragmentPagerAdapter;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.accountservice.AccountService;
import com.velvatra.lux.widget.dialog.LuxAlertDialog;
import com.velvatra.tracker.YppTracker;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.base.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间榜单弹窗（日榜 / 周榜）
 */
public class LiveTopListDialog extends ManagedDialogFragment {

    /**
     * Close button; initView renders its text with IconFontUtils, and a click on it only
     * dismisses.
     */
    @BindView(R.id.btnClose)
    TextView btnClose;
    //榜单类型：1 日榜，2 周榜
    @BindView(R.id.topListViewpager)
    ViewPager mViewPager;
    /**
     * selectDayTab and selectWeekTab repaint this label with the accent or lux_c2 colour and swap
     * its bottom indicator drawable.
     */
    @BindView(R.id.tvDayTopList)
    TextView mDayTopList;           //日榜

    @BindView(R.id.tvWeekTopList)
    TextView mWeekTopList;          //周榜
    @BindView(R.id.txvName)
    TextView mTvName;
    @BindView(R.id.ivAvatar)
    YppImageView mIvAvatar;
    @BindView(R.id.ivGender)
    YppImageView mIvGender;
    /**
     * Holds the current user's own entry; shown only to logged-in non-anchor users when the
     * current page's enabled flag is false.
     */
    @BindView(R.id.clUpTopList)
    ConstraintLayout mClUpTopList;
    /**
     * Gets an alternate digit typeface from DinFontUtils in initView.
     */
    @BindView(R.id.tvNo)
    TextView tvNum;
    /**
     * addUserLabels appends label views here and nothing clears them, so this relies on
     * bindUserInfo binding at most once.
     */
    @BindView(R.id.llLabelView)
    LinearLayoutCompat llLabelView;
    /**
     * The selected state stands for invisibility being on; toggleSecret and onSecretConfirmed send
     * 0 when it is selected and 1 when it is not.
     */
    @BindView(R.id.tvSwitchSecret)
    TextView tvSwitchSecret;

    /**
     * Scoped to this fragment through ViewModelProviders.of(this). It stays null when initView
     * returns early, so observers and refresh methods only work after initView gets past the
     * window check.
     */
    private ToplistViewModel viewModel;
    /**
     * Set by the first bind that passes the null and login checks, and never reset. The panel
     * therefore keeps the first bound user, even after page switches or later LiveData updates.
     */
    private boolean avatarShown = false;
    /**
     * May stay null; onClickView checks it before calling.
     */
    private UpListOnLiveListener upListOnLiveListener;


    @Override
    protected int getLayoutId() {
        return R.layout.live_dialog_top_list;
    }

    /**
     * If the dialog window is null, this returns before the view model or any observer is created,
     * and the dialog gets no data. Otherwise the height is fixed to 411dp and the pager adapter
     * and starting page are set up. Only then are observers attached, so refreshUpListVisibility
     * always finds a ready pager. Every return path closes the AppMethodBeat.i call with the same
     * id.
     */
    @Override
    protected void initView() {
        AppMethodBeat.i(24788);
        ButterKnife.bind(this, rootView);
        Window window = requireDialog().getWindow();
        if (window == null) {
            AppMethodBeat.o(24788);
            return;
        }
        window.getAttributes().height = ScreenUtil.dp2px(411f);
        viewModel = ViewModelProviders.of(this).get(ToplistViewModel.class);
        initViewPager();
        observeViewModel();
        updateSecretSwitchVisibility();
        DinFontUtils.INSTANCE.applyAlternateTypeface(tvNum);
        IconFontUtils.applyIconFont(btnClose);
        AppMethodBeat.o(24788);
    }

    /**
     * Fragment order fixes the page indices that the rest of the class relies on: 0 is the type 1
     * list and 1 is the type 2 list. Each page selection restyles both tabs and re-evaluates the
     * user panel.
     */
    private void initViewPager() {
        AppMethodBeat.i(24790);
        TopListDailyFragment dailyFragment = TopListDailyFragment.newInstance(1);
        TopListDailyFragment weeklyFragment = TopListDailyFragment.newInstance(2);
        List fragments = new ArrayList<>();
        fragments.add(dailyFragment);
        fragments.add(weeklyFragment);
        mViewPager.setAdapter(new BaseFragmentPagerAdapter<>(getChildFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppMethodBeat.i(24784);
                if (position == 0) {
                    selectDayTab();
                } else {
                    selectWeekTab();
                }
                refreshUpListVisibility();
                AppMethodBeat.o(24784);
            }
        });
        // Opens the dialog on page 1; onDismiss resets the pager to the same page, so a reopened
        // dialog starts there too.
        mViewPager.setCurrentItem(1);
        AppMethodBeat.o(24790);
    }

    /**
     * A user whose uid LiveRepository reports as the anchor never sees the switch; everyone else
     * does.
     */
    private void updateSecretSwitchVisibility() {
        AppMethodBeat.i(24792);
        if (LiveRepository.Companion.getInstance().isAnchor(LiveUserManager.getInstance().getUid())) {
            tvSwitchSecret.setVisibility(View.GONE);
        } else {
            tvSwitchSecret.setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(24792);
    }

    /**
     * Each observer is tied to this fragment's lifecycle. The room stream feeds page 1 and the
     * switch state, the day stream feeds page 0, and the two privilege streams drive the
     * invisibility flow.
     */
    private void observeViewModel() {
        AppMethodBeat.i(24794);
        viewModel.getRoomTopLiveData().observe(this, this::onTopEntityChanged);
        viewModel.getDayTopLiveData().observe(this, this::onDayEntityChanged);
        viewModel.getPrivilegeLiveData().observe(this, this::onInvisiblePrivilegeChanged);
        viewModel.getDefaultPrivilegeLiveData().observe(this, this::onSecretPrivilegeChanged);
        AppMethodBeat.o(24794);
    }

    /**
     * The entity argument is unused because refreshUpListVisibility reads the LiveData values
     * itself. Room updates also copy the view model's invisible flag onto the switch.
     */
    private void onTopEntityChanged(ToplistEntity toplistEntity) {
        AppMethodBeat.i(24827);
        refreshUpListVisibility();
        refreshSecretState();
        AppMethodBeat.o(24827);
    }

    private void onDayEntityChanged(ToplistEntity toplistEntity) {
        AppMethodBeat.i(24825);
        refreshUpListVisibility();
        AppMethodBeat.o(24825);
    }

    /**
     * Result of loadPrivilegeWith. When invisibility is not allowed, LiveNobleSecretDialog opens
     * with the privilege's prompt and scheme and the switch is left unchanged; otherwise the
     * switch is synced to getInvisibleFlag.
     */
    private void onInvisiblePrivilegeChanged(NobleRankPrivilege nobleRankPrivilege) {
        AppMethodBeat.i(24823);
        if (!nobleRankPrivilege.isCanInvisible()) {
            LiveNobleSecretDialog.Companion.newInstance(nobleRankPrivilege.getPrompt(), nobleRankPrivilege.getScheme()).show(getChildFragmentManager());
        } else {
            refreshSecretState();
        }
        AppMethodBeat.o(24823);
    }

    /**
     * Result of loadDefaultPrivilege. A hasPrivilege of 1 or more leads to a confirmation dialog,
     * while 0 or less sends the toggle request at once.
     */
    private void onSecretPrivilegeChanged(NobleRankPrivilege privilege) {
        AppMethodBeat.i(24821);
        toggleSecret(privilege.getHasPrivilege() > 0);
        AppMethodBeat.o(24821);
    }

    private void selectDayTab() {
        AppMethodBeat.i(24796);
        mDayTopList.setTextColor(ResourceUtils.getColor(R.color.xxqui_colorAccent));
        mDayTopList.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.live_top_list_line_indicator);
        mWeekTopList.setTextColor(ResourceUtils.getColor(R.color.lux_c2));
        mWeekTopList.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.live_top_list_line_enable_indicator);
        AppMethodBeat.o(24796);
    }

    private void selectWeekTab() {
        AppMethodBeat.i(24798);
        mDayTopList.setTextColor(ResourceUtils.getColor(R.color.lux_c2));
        mDayTopList.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.live_top_list_line_enable_indicator);
        mWeekTopList.setTextColor(ResourceUtils.getColor(R.color.xxqui_colorAccent));
        mWeekTopList.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.live_top_list_line_indicator);
        AppMethodBeat.o(24798);
    }

    /**
     * Message and positive-button text follow the switch: when it is selected (invisibility on),
     * the alert offers to turn it off. The negative button does nothing.
     */
    private void toggleSecret(boolean hasPrivilege) {
        AppMethodBeat.i(24800);
        if (hasPrivilege) {
            new LuxAlertDialog.Builder(requireContext())
                    .setMessage(tvSwitchSecret.isSelected() ? "关闭后，您将恢复为正常身份" : "开启榜单隐身，您将变成神秘人")
                    .setNegativeButton("取消", null)
                    .setPositiveButton(tvSwitchSecret.isSelected() ? "关闭隐身" : "开启隐身", this::onSecretConfirmed)
                    .create()
                    .show();
        } else {
            // Without the privilege there is no confirmation; the request goes out directly and
            // its result returns through onInvisiblePrivilegeChanged.
            viewModel.loadPrivilegeWith(tvSwitchSecret.isSelected() ? 0 : 1);
        }
        AppMethodBeat.o(24800);
    }

    /**
     * Positive-button callback; it requests the opposite of the current switch state, for example
     * 1 when the switch is not selected.
     */
    private void onSecretConfirmed(DialogInterface dialog, int which) {
        AppMethodBeat.i(24819);
        viewModel.loadPrivilegeWith(tvSwitchSecret.isSelected() ? 0 : 1);
        AppMethodBeat.o(24819);
    }

    /**
     * The switch's selected state always mirrors viewModel.getInvisibleFlag(), and toggleSecret reads it
     * back.
     */
    private void refreshSecretState() {
        AppMethodBeat.i(24801);
        tvSwitchSecret.setSelected(viewModel.getInvisibleFlag());
        AppMethodBeat.o(24801);
    }

    /**
     * Resets the pager to page 1 for the next show; the null check covers views already cleared by
     * unbind. Non-anchor viewers also log a page event carrying the anchor id.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        AppMethodBeat.i(24802);
        super.onDismiss(dialog);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
        }

        if (!LiveRepository.Companion.getInstance().isAnchor(LiveUserManager.getInstance().getUid())) {
            Map<String, String> param = new HashMap<>();
            param.put("anchorId", LiveRepository.Companion.getInstance().getAnchorUid());
            YppTracker.trackPage("ElementId-FC222C67", "PageId-D79639GF", param);
        }
        AppMethodBeat.o(24802);
    }

    /**
     * Close only dismisses. For the other views, param (anchor and room ids) goes with anchor
     * events and param2 (anchor id only) with viewer events. Tab clicks then move the pager, which
     * runs onPageSelected.
     */
    @OnClick({R.id.btnClose, R.id.tvDayTopList, R.id.tvWeekTopList, R.id.btnOnTheList, R.id.tvSwitchSecret})
    public void onClickView(View view) {
        AppMethodBeat.i(24803);
        if (view.getId() == R.id.btnClose) {
            dismiss();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("anchorId", LiveRepository.Companion.getInstance().getAnchorUid());
            param.put("live_room_id", LiveRepository.Companion.getInstance().getLiveRoomId());
            Map<String, String> param2 = new HashMap<>();
            if (view.getId() == R.id.tvDayTopList) {
                if (!LiveRepository.Companion.getInstance().isAnchor(LiveUserManager.getInstance().getUid())) {
                    param2.put("anchorId", LiveRepository.Companion.getInstance().getAnchorUid());
                    YppTracker.trackPage("ElementId-G2CEE6H4", "PageId-D79639GF", param2);
                } else {
                    YppTracker.trackPage("ElementId-G4BBFEG4", "PageId-6627FF83", param);
                }
                mViewPager.setCurrentItem(0);
            } else if (view.getId() == R.id.tvWeekTopList) {
                if (!LiveRepository.Companion.getInstance().isAnchor(LiveUserManager.getInstance().getUid())) {
                    param2.put("anchorId", LiveRepository.Companion.getInstance().getAnchorUid());
                    YppTracker.trackPage("ElementId-4AHE432B", "PageId-D79639GF", param2);
                } else {
                    YppTracker.trackPage("ElementId-FGDHC6GB", "PageId-6627FF83", param);
                }
                mViewPager.setCurrentItem(1);
            } else if (view.getId() == R.id.btnOnTheList) {
                // Anchors log nothing here. The dialog is dismissed before the listener is
                // notified, and a null listener means the tap only closes the dialog.
                if (!LiveRepository.Companion.getInstance().isAnchor(LiveUserManager.getInstance().getUid())) {
                    param2.put("anchorId", LiveRepository.Companion.getInstance().getAnchorUid());
                    YppTracker.trackPage("ElementId-687GEG55", "PageId-D79639GF", param2);
                }
                dismiss();
                if (upListOnLiveListener != null) {
                    upListOnLiveListener.onUpListOnLive();
                }
            } else if (view.getId() == R.id.tvSwitchSecret) {
                onSecretClicked();
            }
        }
        AppMethodBeat.o(24803);
    }

    /**
     * Outside the main app, the user is offered to open it instead. Logged-out users get
     * AccountService.refresh and the dialog closes. Only a logged-in user in the main app reaches
     * loadDefaultPrivilege, which starts the invisibility flow.
     */
    private void onSecretClicked() {
        AppMethodBeat.i(24804);
        if (!CommonUtils.INSTANCE.isMainApp()) {
            showOpenLiveAppDialog();
            AppMethodBeat.o(24804);
            return;
        }
        if (!AccountService.getInstance().isLogin()) {
            AccountService.getInstance().refresh();
            dismiss();
            AppMethodBeat.o(24804);
            return;
        }
        viewModel.loadDefaultPrivilege();
        AppMethodBeat.o(24804);
    }

    private void showOpenLiveAppDialog() {
        AppMethodBeat.i(24806);
        new LuxAlertDialog.Builder(requireContext())
                .setMessage("该功能需要在星尘APP使用")
                .setNegativeButton("取消", null)
                .setPositiveButton("打开星尘", this::onOpenLiveAppConfirmed)
                .create()
                .show();
        AppMethodBeat.o(24806);
    }

    /**
     * Positive-button callback of the open-app alert; requireActivity throws if the fragment is no
     * longer attached.
     */
    private void onOpenLiveAppConfirmed(DialogInterface dialog, int which) {
        AppMethodBeat.i(24816);
        JumpUtils.INSTANCE.jumpToApp(requireActivity());
        AppMethodBeat.o(24816);
    }

    /**
     * Hides the panel for logged-out users and anchors. Otherwise page 1 uses getRoomEnabled with
     * the room entity, and page 0 uses getDayEnabled with the day entity. getValue may be null
     * before the first emission, and bindUserInfo ignores a null value.
     */
    private void refreshUpListVisibility() {
        AppMethodBeat.i(24807);
        if (!AccountService.getInstance().isLogin()) {
            mClUpTopList.setVisibility(View.GONE);
            AppMethodBeat.o(24807);
            return;
        }
        if (LiveRepository.Companion.getInstance().isAnchor(LiveUserManager.getInstance().getUid())) {
            mClUpTopList.setVisibility(View.GONE);
            AppMethodBeat.o(24807);
            return;
        }
        if (mViewPager.getCurrentItem() == 1) {
            setUpListHidden(viewModel.getRoomEnabled());
            bindUserInfo(viewModel.getRoomTopLiveData().getValue());
        } else {
            setUpListHidden(viewModel.getDayEnabled());
            bindUserInfo(viewModel.getDayTopLiveData().getValue());
        }
        AppMethodBeat.o(24807);
    }

    /**
     * A true argument hides the panel and false shows it; for example, getRoomEnabled() returning
     * false on page 1 makes the panel visible.
     */
    private void setUpListHidden(boolean shown) {
        AppMethodBeat.i(24809);
        if (shown) {
            mClUpTopList.setVisibility(View.GONE);
        } else {
            mClUpTopList.setVisibility(View.VISIBLE);
        }
        AppMethodBeat.o(24809);
    }

    /**
     * 绑定自己的榜单信息
     */
    private void bindUserInfo(ToplistEntity entity) {
        // Returns without binding when the entity or its viewVO is null, or when the user is
        // logged out. avatarShown is set only after these checks, so a null first value does not
        // block a later bind.
        AppMethodBeat.i(24811);
        if (entity == null || entity.getViewVO() == null) {
            AppMethodBeat.o(24811);
            return;
        }
        if (!AccountService.getInstance().isLogin()) {
            AppMethodBeat.o(24811);
            return;
        }
        if (avatarShown) {
            AppMethodBeat.o(24811);
            return;
        } else {
            avatarShown = true;
        }
        TopListUserEntity viewVO = entity.getViewVO();
        // The avatar is loaded as a circle and centre-cropped; the frame decoration is added only
        // when a frame URL is non-empty.
        mIvAvatar.setCircleType(1).loadUrl(viewVO.getAvatar());
        mIvAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(viewVO.getAvatarFrame())) {
            XxqAvatarDecorationView.Companion.create(mIvAvatar).loadUrl(viewVO.getAvatarFrame());
        }

        // isTrueFlag turns the gender value into the boolean that picks the icon.
        mIvGender.loadResource(LiveCommonUtils.getGenderIcon(LiveCommonUtils.isTrueFlag(viewVO.getGender())));
        mTvName.setText(viewVO.getUsername());
        addUserLabels(viewVO.getLabelList());
        AppMethodBeat.o(24811);
    }

    /**
     * A null list adds nothing. Type 11 becomes a NobleView, 2 a VipLabelView and 3 a
     * FansClubLabelView sized with the qb_px_14 dimension. Other types are skipped, and views are
     * appended in list order.
     */
    private void addUserLabels(List<UserLabel> labelList) {
        AppMethodBeat.i(24814);
        if (labelList == null) {
            AppMethodBeat.o(24814);
            return;
        }
        for (UserLabel userLabel : labelList) {
            switch (userLabel.getType()) {
                case 11:
                    NobleView nobleView = new NobleView(requireContext());
                    nobleView.bindData(42, 16, 3f, userLabel.getParam());
                    llLabelView.addView(nobleView);
                    break;
                case 2:
                    VipLabelView vipLabelView = new VipLabelView(requireContext());
                    vipLabelView.bindData(30, 12, 3f, userLabel.getParam());
                    llLabelView.addView(vipLabelView);
                    break;
                case 3:
                    FansClubLabelView fansClubLabelView = new FansClubLabelView(requireContext());
                    fansClubLabelView.bindData(0, ResourceUtils.getDimensionPixelSize(R.dimen.qb_px_14), 3f, userLabel.getParam());
                    llLabelView.addView(fansClubLabelView);
                    break;
                default:
                    break;
            }
        }
        AppMethodBeat.o(24814);
    }

    /**
     * Must be set before the list button is tapped, or the tap only dismisses.
     */
    public void setUpListOnLiveListener(UpListOnLiveListener listener) {
        upListOnLiveListener = listener;
    }

    @Override
    protected int getGravity() {
        // Anchors the dialog to the bottom of the screen.
        return Gravity.BOTTOM;
    }

    /**
     * Called after dismiss when the list button is tapped.
     */
    public interface UpListOnLiveListener {
        void onUpListOnLive();
    }
}
