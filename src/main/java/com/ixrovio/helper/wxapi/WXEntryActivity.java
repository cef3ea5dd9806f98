/*
 * Shows a share sheet anchored to the bottom of the screen, with content taken from intent extras.
 * The user can pick a WeChat or QQ target or an extra business item, and the sheet closes once a
 * share finishes or is cancelled. onCreate injects shareBean and bizShareItems, sizes the window,
 * passes the incoming intent to the launch listener and lays out the buttons. Each platform click
 * records selectedPlatform, copies fields from shareBean into a new ShareBean and hands it to
 * shareManager along with shareResultListener. Responses that arrive through onNewIntent or
 * onActivityResult are passed to shareManager with that same listener, which reports the outcome,
 * exits and posts a ShareEvent.
 */
package com.ixrovio.helper.wxapi;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.helper.container.R;
import com.ixrovio.helper.container.R2;
import com.ixrovio.live.liveroom.common.LiveRepository;
import com.ixrovio.live.utils.ListUtil;
import com.ixrovio.streaming.share.UniverseShareBean;
import com.ixrovio.streaming.share.UniverseShareItem;
import com.mivomex.common.toastview.SnackBarUtil;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.accountservice.AccountService;
import com.velvatra.configservice.ConfigService;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.share.AbstractShareResultListener;
import com.velvatra.share.ShareManager;
import com.velvatra.share.model.ShareBean;
import com.velvatra.share.model.SharePlatform;
import com.velvatra.share.model.ShareResult;
import com.velvatra.share.model.ShareTypeEnum;
import com.velvatra.tracker.YppTracker;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/xxqShare/platform")
public class WXEntryActivity extends BaseAppCompatActivity {
    public static final int PLATFORM_WECHAT_FRIENDS = 1;  // 微信好友
    public static final int PLATFORM_WECHAT_MOMENT = 2;   // 微信朋友圈
    public static final int PLATFORM_QQ_FRIENDS = 3;      // QQ好友
    public static final int PLATFORM_QQ_ZONE = 4;         // QQ空间

    public static final String SHARE_SOURCE_LIVE = "live";
    public static final String SHARE_SOURCE_STREAM = "stream";

    /**
     * Horizontal padding in pixels, converted from 16dp once when the class loads;
     * layoutShareButtons subtracts it when working out button spacing.
     */
    private static final int sideMargin;

    /**
     * Width in pixels of one share button, converted from 46dp; the spacing formula subtracts one
     * such width per button.
     */
    private static final int itemWidth;
    static {
        // Each AppMethodBeat.i in this class has a matching AppMethodBeat.o with the same number,
        // including before each early return, so the trace pairs stay balanced.
        AppMethodBeat.i(13301);
        sideMargin = LuxScreenUtil.dp2px(16f);
        itemWidth = LuxScreenUtil.dp2px(46f);
        AppMethodBeat.o(13301);
    }
    /**
     * Filled from intent extras before super.onCreate. If it is null, layoutShareButtons changes
     * nothing and onClick returns at once, but closeShare still closes the sheet.
     */
    UniverseShareBean shareBean;
    /**
     * Extra entries from the caller, each shown as its own tile in the scrolling row; a null or
     * empty list hides that row.
     */
    ArrayList<UniverseShareItem> bizShareItems;
    @BindView(R2.id.llShareContainer)
    LinearLayoutCompat llShareContainer;
    @BindView(R2.id.hsvBizShare)
    HorizontalScrollView hsvBizShare;
    @BindView(R2.id.llBizShareContainer)
    LinearLayoutCompat llBizShareContainer;
    @BindView(R2.id.llShareToBxDiscover)
    LinearLayoutCompat llShareToBxDiscover;
    @BindView(R2.id.llShareToWechat)
    LinearLayoutCompat llShareToWechat;
    @BindView(R2.id.llShareToMoment)
    LinearLayoutCompat llShareToMoment;
    @BindView(R2.id.llShareToQQ)
    LinearLayoutCompat llShareToQQ;
    @BindView(R2.id.llShareToQzone)
    LinearLayoutCompat llShareToQzone;

    private ShareManager shareManager;
    private LaunchResultListener launchResultListener;
    /**
     * Never reassigned in this class, so layoutShareButtons always takes its four-gap branch.
     */
    private int columnCount = 5;
    /**
     * Holds one of the PLATFORM_ constants (1 to 4). onClick sets it just before each share call
     * so the result listener can report which target was chosen. These values differ from the 0 to
     * 3 codes passed to setShareToPlatForm.
     */
    private int selectedPlatform = PLATFORM_WECHAT_FRIENDS;

    /**
     * A single listener shared by every share call and by the response handlers in onNewIntent and
     * onActivityResult.
     */
    private AbstractShareResultListener shareResultListener = new AbstractShareResultListener() {
        // Warnings are ignored; only a final result closes the sheet.
        @Override
        public void onWarning(int errorCode) {
        }

        @Override
        protected void onShareResult(final SharePlatform platform, ShareResult result, String msg) {
            AppMethodBeat.i(16161);
            SnackBarUtil.show(msg);
            // Success is passed as true only for ShareResult.Success; any other result is reported
            // as false, together with the platform chosen last.
            LiveRepository.Companion.getInstance().notifyShareResult(result == ShareResult.Success, selectedPlatform);
            // The sheet is told to close before the event is posted, so subscribers get the result
            // after exitActivity has called finish.
            WXEntryActivity.this.exitActivity();
            EventBus.getDefault().post(new ShareEvent(1002, "shareResult"));
            AppMethodBeat.o(16161);
        }
    };

    /**
     * Builds the launch listener at most once, from the application context rather than this
     * activity. If that context is null, the field stays null and both callers skip
     * handleWxIntent.
     */
    private void initLaunchResultListener() {
        AppMethodBeat.i(13290);
        if (launchResultListener == null) {
            Context context = getApplicationContext();
            if (context != null) {
                launchResultListener = new LaunchResultListener(context) {
                    @Override
                    protected void onShareResult(final SharePlatform platform, ShareResult result, String msg) {
                        AppMethodBeat.i(13359);
                        WXEntryActivity.this.exitActivity();
                        AppMethodBeat.o(13359);
                    }
                };
            }
        }
        AppMethodBeat.o(13290);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(13291);
        // Runs first, so shareBean and bizShareItems are filled from the intent before any code
        // below reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        if(shareBean != null){
            String shareSource = shareBean.getShareSource();
            // With no share source the discover button is hidden. For the two known sources a page
            // view is tracked instead, and any other source leaves the button as the layout set
            // it. The button must already be bound by this point.
            if(TextUtils.isEmpty(shareSource)){
                llShareToBxDiscover.setVisibility(View.GONE);
            }else if(SHARE_SOURCE_LIVE.equals(shareSource)){
                YppTracker.onActivityPage(this, "PageId-AD26E86G");
            }else if(SHARE_SOURCE_STREAM.equals(shareSource)){
                YppTracker.onActivityPage(this, "PageId-GC383DAF");
            }
        }

        //设置窗口的宽度
        Window window = getWindow();
        // Pins the window to the bottom at full width with a 40% dim behind it, so the sheet shows
        // as a panel over the previous screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.horizontalMargin = 0f;
        window.setAttributes(attributes);
        window.setDimAmount(0.4f);

        initLaunchResultListener();

        if (launchResultListener != null) {
            // Gives the launching intent to the listener, so the intent that starts this activity
            // is handled too, not only those that arrive later through onNewIntent.
            launchResultListener.handleWxIntent(getIntent());
        }

        layoutShareButtons(columnCount);
        AppMethodBeat.o(13291);
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(13292);
        shareManager = new ShareManager(this);
        AppMethodBeat.o(13292);
    }

    /**
     * Shows the platform buttons allowed by shareBean's channel list, spaces neighbouring visible
     * buttons, then fills the business row from bizShareItems.
     */
    private void layoutShareButtons(int columnCount) {
        AppMethodBeat.i(13293);
        // Gap between neighbouring buttons. With five columns, two side margins and five button
        // widths are subtracted from the screen width and the rest is split into four gaps: with a
        // screen of 1080, sideMargin 48 and itemWidth 138, (1080 - 96 - 690) / 4 = 73 after
        // integer division. Above five columns, one margin and 5.5 widths are subtracted and the
        // rest is split five ways: (1080 - 48 - 759) / 5 = 54.6, cast to 54.
        int distance = (columnCount > 5)
                ? (int) ((LuxScreenUtil.getScreenWidth() - sideMargin - 5.5f * itemWidth) / 5)
                : ((LuxScreenUtil.getScreenWidth() - 2 * sideMargin - 5 * itemWidth) / 4);
        // The gap is computed before this check, but no view changes when no share content was
        // supplied.
        if (shareBean == null) {
            AppMethodBeat.o(13293);
            return;
        }
        // If ListUtil.isEmpty reports no channels, all four platform buttons are shown. Otherwise
        // only the listed names make their buttons visible; unknown names are ignored, a repeated
        // name sets the same button visible again, and buttons that are not listed keep their
        // layout visibility.
        if (ListUtil.isEmpty(shareBean.getChannels())) {
            llShareToWechat.setVisibility(View.VISIBLE);
            llShareToMoment.setVisibility(View.VISIBLE);
            llShareToQQ.setVisibility(View.VISIBLE);
            llShareToQzone.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < ListUtil.size(shareBean.getChannels()); i++) {
                String channel = shareBean.getChannels().get(i);
                switch (channel) {
                    case "wechatFriends":
                        llShareToWechat.setVisibility(View.VISIBLE);
                        break;

                    case "wechatMoment":
                        llShareToMoment.setVisibility(View.VISIBLE);
                        break;

                    case "qqFriends":
                        llShareToQQ.setVisibility(View.VISIBLE);
                        break;

                    case "qqZone":
                        llShareToQzone.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        }
        // The gap is set only as the left margin of a visible child whose immediate left neighbour
        // is also visible; the first child never gets it. For example, with children visible,
        // gone, visible, visible, only the fourth child gets the distance.
        if (llShareContainer != null) {
            boolean lastVisible = false;
            for (int i = 0; i < llShareContainer.getChildCount(); i++) {
                View btnContainer = llShareContainer.getChildAt(i);
                if (i != 0 && lastVisible && btnContainer.getVisibility() == View.VISIBLE)
                    ((LinearLayoutCompat.LayoutParams) btnContainer.getLayoutParams()).leftMargin = distance;
                lastVisible = btnContainer.getVisibility() == View.VISIBLE;
            }
        }

        //显示业务层传进来的其他分享展示项
        if (bizShareItems != null && bizShareItems.size() > 0){
            // Each item is inflated from container_item_share_biz and appended, giving one tile
            // per list entry in list order, duplicates included.
            hsvBizShare.setVisibility(View.VISIBLE);
            for (final UniverseShareItem shareItem: bizShareItems){
                FrameLayout itemView = (FrameLayout) View.inflate(this, R.layout.container_item_share_biz, null);
                ImageView itemIcon = itemView.findViewById(R.id.shareBizIv);
                TextView itemTv = itemView.findViewById(R.id.shareBizTv);
                itemIcon.setImageResource(shareItem.getResId());
                itemTv.setText(shareItem.getItemName());
                // Tiles whose item has no click listener are shown but get no click handler here,
                // so onBizItemClick is only reached with a non-null listener.
                if (shareItem.getShareItemClickListener() != null){
                    itemView.setOnClickListener(v -> onBizItemClick(shareItem, v));
                }
                llBizShareContainer.addView(itemView);
            }
            if (llBizShareContainer != null) {
                boolean lastVisible = false;
                // Same neighbour rule and gap as the platform row above.
                for (int i = 0; i < llBizShareContainer.getChildCount(); i++) {
                    View btnContainer = llBizShareContainer.getChildAt(i);
                    if (i != 0 && lastVisible && btnContainer.getVisibility() == View.VISIBLE)
                        ((LinearLayoutCompat.LayoutParams) btnContainer.getLayoutParams()).leftMargin = distance;
                    lastVisible = btnContainer.getVisibility() == View.VISIBLE;
                }
            }
        } else {
            // The business row is hidden when the list is null or empty.
            hsvBizShare.setVisibility(View.GONE);
        }
        AppMethodBeat.o(13293);
    }

    private void onBizItemClick(final UniverseShareItem shareItem, final View view){
        AppMethodBeat.i(13299);
        // The item's own listener runs first, and only then is the sheet closed with the exit
        // animation.
        shareItem.getShareItemClickListener().onClick(view);
        this.exitActivity();
        AppMethodBeat.o(13299);
    }

    @OnClick({R2.id.tvCancel, R2.id.rlShare})
    public void closeShare() {
        AppMethodBeat.i(13294);
        if(shareBean != null){
            if(SHARE_SOURCE_LIVE.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-6F46BHC2",
                        "PageId-AD26E86G", "anchorUid", shareBean.getAnchorUid());
            }else if(SHARE_SOURCE_STREAM.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-BAE37924","PageId-GC383DAF", (Map) null);
            }
        }
        exitActivity();
        AppMethodBeat.o(13294);
    }

    @OnClick({R2.id.llShareToWechat, R2.id.llShareToMoment, R2.id.llShareToQQ, R2.id.llShareToQzone, R2.id.tvCancel, R2.id.llShareToBxDiscover})
    public void onClick(final View view) {
        AppMethodBeat.i(13295);
        if (shareBean == null){
            AppMethodBeat.o(13295);
            return;
        }

        int id = view.getId();
        if (id == R.id.llShareToBxDiscover) {
            // Without a login it asks the account service to refresh and leaves the sheet open; no
            // click event is posted in that case.
            if(!AccountService.getInstance().isLogin()){
                AccountService.getInstance().refresh();
                AppMethodBeat.o(13295);
                return;
            }
            // A plain finish, without the exit animation that exitActivity applies; shareToBx runs
            // after the finish has been requested.
            finish();
            LiveRepository.Companion.getInstance().shareToBx("1");
            YppTracker.trackPage("ElementId-42A36AHH","PageId-H89A69BG", (Map) null);

        } else if (id == R.id.llShareToMoment) {
            selectedPlatform = PLATFORM_WECHAT_MOMENT;
            if(SHARE_SOURCE_LIVE.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-8AFEADG6",
                        "PageId-AD26E86G", "anchorUid", shareBean.getAnchorUid());
            }else if(SHARE_SOURCE_STREAM.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-6C3GB8C6","PageId-GC383DAF", (Map) null);
            }
            ShareBean shareContentBean = new ShareBean();
            // For the moment target, an attached image file takes priority and only the image is
            // sent; otherwise a web page is sent with title, description, icon and link.
            if (shareBean.getShareImageFile() != null ) {
                shareContentBean.setShareType(ShareTypeEnum.IMAGE);
                shareContentBean.setShareImageFile(shareBean.getShareImageFile());
            } else {
                shareContentBean.setShareType(ShareTypeEnum.WEBPAGE);
                shareContentBean.setShareTitle(shareBean.getShareTitle());
                shareContentBean.setShareDescription(shareBean.getShareDescription());
                shareContentBean.setShareIcon(shareBean.getShareIcon());
                shareContentBean.setShareWebPageUrl(shareBean.getShareWebPageUrl());
            }
            // The moment target sends code 1 here, while selectedPlatform holds
            // PLATFORM_WECHAT_MOMENT (2).
            shareContentBean.setShareToPlatForm(1);
            shareManager.shareWechat("YOUR_WECHAT_APP_ID", shareContentBean, shareResultListener);

        } else if (id == R.id.llShareToWechat) {
            selectedPlatform = PLATFORM_WECHAT_FRIENDS;
            if(SHARE_SOURCE_LIVE.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-D54EEE9F",
                        "PageId-AD26E86G", "anchorUid", shareBean.getAnchorUid());
            }else if(SHARE_SOURCE_STREAM.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-9F2D9F29","PageId-GC383DAF", (Map) null);
            }
            ShareBean shareContentBean = new ShareBean();
            // The friends target copies every field, including mini-program path, cover and user
            // name, before choosing the type, so the web page fields are present whichever type is
            // picked.
            shareContentBean.setShareTitle(shareBean.getShareTitle());
            shareContentBean.setShareDescription(shareBean.getShareDescription());
            shareContentBean.setShareIcon(shareBean.getShareIcon());
            shareContentBean.setShareWebPageUrl(shareBean.getShareWebPageUrl());
            shareContentBean.setMiniProgramPath(shareBean.getMiniProgramPath());
            shareContentBean.setShareCover(shareBean.getShareCover());
            shareContentBean.setShareToPlatForm(0);
            shareContentBean.setMiniProgramUserName(shareBean.getMiniProgramUserName());

            // Types are checked in order: mini-program when the remote switch is on and a path
            // exists, else an image if one is attached, else a web page. For example, with the
            // switch off and an image file set, the type is IMAGE.
            if (ConfigService.getInstance().getBoolean("xxqWechatShareToMiniAppSwitch", false) && !TextUtils.isEmpty(shareBean.getMiniProgramPath())) {
                shareContentBean.setShareType(ShareTypeEnum.MINI_PROGRAM);
            }else if (shareBean.getShareImageFile() != null ) {
                shareContentBean.setShareType(ShareTypeEnum.IMAGE);
                shareContentBean.setShareImageFile(shareBean.getShareImageFile());
            } else {
                shareContentBean.setShareType(ShareTypeEnum.WEBPAGE);
            }
            shareManager.shareWechat("YOUR_WECHAT_APP_ID", shareContentBean, shareResultListener);

        } else if (id == R.id.llShareToQQ) {
            selectedPlatform = PLATFORM_QQ_FRIENDS;
            if(SHARE_SOURCE_LIVE.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-BG79A2D9",
                        "PageId-AD26E86G", "anchorUid", shareBean.getAnchorUid());
            }else if(SHARE_SOURCE_STREAM.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-538655G4","PageId-GC383DAF", (Map) null);
            }
            ShareBean shareContentBean = new ShareBean();
            // QQ and QZone build the same content, web fields plus an optional image that switches
            // the type to IMAGE; they differ only in platform code, 2 or 3.
            shareContentBean.setShareTitle(shareBean.getShareTitle());
            shareContentBean.setShareDescription(shareBean.getShareDescription());
            shareContentBean.setShareIcon(shareBean.getShareIcon());
            shareContentBean.setShareWebPageUrl(shareBean.getShareWebPageUrl());
            if (shareBean.getShareImageFile() != null ) {
                shareContentBean.setShareType(ShareTypeEnum.IMAGE);
                shareContentBean.setShareImageFile(shareBean.getShareImageFile());
            } else {
                shareContentBean.setShareType(ShareTypeEnum.WEBPAGE);
            }
            shareContentBean.setShareToPlatForm(2);
            shareManager.shareQQ("YOUR_QQ_APP_ID", shareContentBean, shareResultListener);

        } else if (id == R.id.llShareToQzone) {
            selectedPlatform = PLATFORM_QQ_ZONE;
            if(SHARE_SOURCE_LIVE.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-DH2937FB",
                        "PageId-AD26E86G", "anchorUid", shareBean.getAnchorUid());
            }else if(SHARE_SOURCE_STREAM.equals(shareBean.getShareSource())){
                YppTracker.trackPage("ElementId-48874C4H","PageId-GC383DAF", (Map) null);
            }
            ShareBean shareContentBean = new ShareBean();
            shareContentBean.setShareTitle(shareBean.getShareTitle());
            shareContentBean.setShareDescription(shareBean.getShareDescription());
            shareContentBean.setShareIcon(shareBean.getShareIcon());
            shareContentBean.setShareWebPageUrl(shareBean.getShareWebPageUrl());
            if (shareBean.getShareImageFile() != null ) {
                shareContentBean.setShareType(ShareTypeEnum.IMAGE);
                shareContentBean.setShareImageFile(shareBean.getShareImageFile());
            } else {
                shareContentBean.setShareType(ShareTypeEnum.WEBPAGE);
            }
            shareContentBean.setShareToPlatForm(3);
            // QZone also goes through shareQQ, so the platform code 3 is what tells it apart from
            // QQ friends.
            shareManager.shareQQ("YOUR_QQ_APP_ID", shareContentBean, shareResultListener);
        }

        // Posted after every handled click when share content exists, including tvCancel and a
        // logged-in discover tap, but not after the login early return.
        EventBus.getDefault().post(new ShareEvent(1001,"click"));
        AppMethodBeat.o(13295);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppMethodBeat.i(13296);
        super.onNewIntent(intent);

        initLaunchResultListener();

        if (shareManager != null && shareResultListener != null) {
            shareManager.handleWechatResponse(intent, shareResultListener);
        }

        if (launchResultListener != null) {
            launchResultListener.handleWxIntent(intent);
        }
        AppMethodBeat.o(13296);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(13297);
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the manager together with shareResultListener, the same
        // listener the share calls used.
        shareManager.onActivityResult(requestCode, resultCode, data, shareResultListener);
        AppMethodBeat.o(13297);
    }

    private void exitActivity() {
        AppMethodBeat.i(13298);
        finish();
        // Called right after finish, so the closing uses the exit animation and the screen below
        // appears with no enter animation.
        overridePendingTransition(0, R.anim.activity_exit_anim);
        AppMethodBeat.o(13298);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the focus change to the trace tool after the framework has handled it.
        AppMethodBeat.at(this, hasFocus);
    }
}
