/*
 * Shows the activity notice list on top of BaseReverseNotifyActivity and supplies that base
 * class's page hooks: the notice request, read marking and two tracking ids. initData sets up the
 * toolbar and a do-not-disturb header. The header's visibility comes from an async recent-contact
 * lookup combined with a stored close time. The header's close button stores that time and its
 * open button turns do-not-disturb off for the session. The toolbar's right item opens the
 * do-not-disturb dialog, whose result can hide the header.
 */
package com.ixrovio.im.notification;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.R2;
import com.ixrovio.im.data.api.IMBusinessApi;
import com.ixrovio.im.data.bean.NoticeList;
import com.ixrovio.im.helper.NotifySessionIdManager;
import com.ixrovio.im.view.NotifyHeaderView;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.mivomex.common.util.DateUtil;
import com.mivomex.common.util.ResourceUtil;
import com.velvatra.imservice.IMService;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.lux.widget.toolbar.ToolbarItem;
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.annotation.PageId;

import io.reactivex.Flowable;

import java.util.Map;

import kotlin.Unit;

/**
 * 活动通知列表页
 */
@Route(path = "/notify/activity")
@PageId(name = "PageId-53G8427D")
public class ActiveNotifyListActivity extends BaseReverseNotifyActivity {

    /**
     * Filled by ARouter when the route supplies it; otherwise the localized default set here
     * becomes the toolbar title.
     */
    @Autowired
    public String notifyTitle = ResourceUtil.getString(R.string.im_activity_notification);

    @BindView(R2.id.notifyHeaderView)
    NotifyHeaderView notifyHeaderView;

    /**
     * Session id of this notice channel, read once when the activity is created; it is used for
     * read marking, the contact lookup and the do-not-disturb switch.
     */
    private String sessionId = NotifySessionIdManager.INSTANCE.getSessionIdF();


    @Override
    Flowable<NoticeList> requestNotices() {
        AppMethodBeat.i(10023);
        // Fetches a page of 20 using the inherited anchor cursor and a fixed first argument of 2;
        // paging and display are left to the base class.
        Flowable<NoticeList> result = IMBusinessApi.INSTANCE.getNoticeList(2, anchor, 20);
        AppMethodBeat.o(10023);
        return result;
    }


    @Override
    void reportPageShow() {
        AppMethodBeat.i(10024);
        // Instead of sending a tracking event, this hook clears the unread state of the P2P
        // session, so the channel reads as seen.
        IMService.getInstance().getMessageManager().markSessionRead(sessionId, SessionTypeEnum.P2P);
        AppMethodBeat.o(10024);
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(10025);
        // Base setup runs first, then the inherited luxToolbar and this page's header are
        // configured.
        super.initData();
        luxToolbar.addLeftItem(new ToolbarItem(1, R.string.llux_xe6af).setOnClickListener((View v) -> onBackClicked(v)))
                .addRightItem(new ToolbarItem(1, R.string.llux_xe6ad).setOnClickListener((View v) -> onNavigationClick(v)))
                .setLineVisible(true).setTitle(notifyTitle);

        notifyHeaderView.setHintText(ResourceUtil.getString(R.string.im_activity_notify_hint));
        final GeneralPreference preference = GeneralPreference.getInstance();
        final long now = System.currentTimeMillis();
        // Computed once here, so closing the header later does not change this flag until the page
        // is set up again.
        boolean withinDay = DateUtil.isWithin24Hours(preference.getActiveNotifyCloseTime(), now);

        // Visibility is decided only when the recent-contact lookup calls back; until then the
        // header keeps its layout visibility.
        NotifyOperationMenu.Companion.getInstance().queryRecentContact(sessionId, (RecentContact contact) -> updateHeaderVisibility(withinDay, contact));

        notifyHeaderView.setNotifyHeaderListener(new NotifyHeaderView.NotifyHeaderListener() {
            @Override
            public void onOpen() {
                AppMethodBeat.i(10017);
                // Turns do-not-disturb off for this session; the header's visibility is not
                // changed here.
                NotifyOperationMenu.Companion.getInstance().setFreeDisturb(false, sessionId);
                AppMethodBeat.o(10017);
            }

            @Override
            public void onClose() {
                AppMethodBeat.i(10018);
                YppTracker.trackPage("ElementId-6F226EB6", "PageId-53G8427D", (Map) null);
                // This stores the moment of the tap, so the 24-hour window counts from the close.
                preference.setActiveNotifyCloseTime(System.currentTimeMillis());
                AppMethodBeat.o(10018);
            }
        });
        AppMethodBeat.o(10025);
    }

    @Override
    String getExposeSource() {
        return "ElementId-9G939BF3";
    }

    @Override
    String getTrackEventName() {
        return "ElementId-9BBCEF9B";
    }

    private void onBackClicked(View v) {
        AppMethodBeat.i(10033);
        onBackPressed();
        AppMethodBeat.o(10033);
    }

    /**
     * 打开免打扰设置
     */
    private void onNavigationClick(View v) {
        AppMethodBeat.i(10032);
        showOperationMenu();
        AppMethodBeat.o(10032);
    }

    /**
     * isRead receives the within-24-hours flag. Example: do-not-disturb on and isWithin24Hours
     * false gives VISIBLE. A contact that is not a P2PDBContactWrapper counts as do-not-disturb
     * off and gives GONE. Returns null to fit the Kotlin function type's Unit result.
     */
    private Unit updateHeaderVisibility(boolean isRead, RecentContact contact) {
        AppMethodBeat.i(10030);
        boolean freeDisturn = false;
        if (contact instanceof P2PDBContactWrapper) {
            freeDisturn = ((P2PDBContactWrapper) contact).freeDisturb();
        }
        if (freeDisturn && !isRead) {
            notifyHeaderView.setVisibility(View.VISIBLE);
        } else {
            notifyHeaderView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(10030);
        return null;
    }

    private void showOperationMenu() {
        AppMethodBeat.i(10027);
        // The dialog reports the chosen switch state to hideHeaderIfNeeded.
        NotifyOperationMenu.Companion.getInstance().showSwitchDialog(sessionId, (Boolean isNoRemind) -> hideHeaderIfNeeded(isNoRemind));
        AppMethodBeat.o(10027);
    }

    /**
     * 免打扰开关结果回调，开启时隐藏提示栏
     */
    private Unit hideHeaderIfNeeded(Boolean isNoRemind) {
        AppMethodBeat.i(10028);
        // Only hides the header; switching do-not-disturb off does not bring it back on this page.
        if (isNoRemind) {
            notifyHeaderView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(10028);
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this ,hasFocus);
    }
}
