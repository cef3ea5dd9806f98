/*
 * Shows the anchor message list, made of MsgUnionModel items loaded page by page with a cursor;
 * some items carry accept and reject buttons. Tapping a button records the item in selectedMessage
 * and asks the server to check the action. If the check passes, a confirm dialog is shown, and
 * confirming it submits the status. When the submission returns true, the item is marked as
 * handled and the list is redrawn. An EventBus event can also mark the selected item. The page
 * marks its session read on each resume and shows a do-not-disturb header driven by a stored close
 * time and the session's contact settings.
 */
package com.ixrovio.im.notification;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.R2;
import com.ixrovio.im.data.AnchorMsgEvent;
import com.ixrovio.im.data.api.IMBusinessApi;
import com.ixrovio.im.data.bean.MsgUnionModel;
import com.ixrovio.im.data.bean.NotifyUnionList;
import com.ixrovio.im.data.bean.UnionMsgCheckResult;
import com.ixrovio.im.data.bean.UnionPattern;
import com.ixrovio.im.helper.NotifySessionIdManager;
import com.ixrovio.im.view.NotifyHeaderView;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;
import com.ixrovio.network.ApiSubscriber;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.mivomex.common.base.UniverseBaseActivity;
import com.mivomex.common.util.DateUtil;
import com.mivomex.common.util.ResourceUtil;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.imservice.IMService;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.lux.widget.dialog.LuxAlertDialog;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.lux.widget.toolbar.ToolbarItem;
import com.velvatra.nimlib.model.wrapper.P2PDBContactWrapper;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.tracker.annotation.PageId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播消息页
 */

@Route(path = "/notify/anchor")
@PageId(name = "PageId-FF6E946G")
public class AnchorMessageActivity extends UniverseBaseActivity {


    /**
     * Key in a message's data map; when it is present, its value is appended to the confirm text.
     */
    private static final String toastTextKey = "toastText";

    @Autowired
    public String notifyTitle = ResourceUtil.getString(R.string.im_anchor_message);

    @BindView(R2.id.luxToolbar)
    XxqLuxToolbar luxToolbar;

    @BindView(R2.id.rlv_notice_list)
    RecyclerView rlvNoticeList;

    @BindView(R2.id.srlRefresh)
    SmartRefreshLayout sRefreshLayout;

    @BindView(R2.id.notifyHeaderView)
    NotifyHeaderView notifyHeaderView;

    @BindView(R2.id.ll_notify_list)
    LinearLayoutCompat llNotifyList;

    private AnchorListAdapter adapter;

    /**
     * Backing list shared with the adapter. It is cleared and appended to in place, so the adapter
     * must be notified after each change.
     */
    private List<MsgUnionModel> messageList;

    /**
     * Last item tapped, set by both click handlers. submitHandle captures it when the submission
     * starts, while updateMsgStatus marks whichever item is selected when the event arrives.
     */
    private MsgUnionModel selectedMessage;

    /**
     * Paging cursor from the last response. Empty means the next load is a first page, which
     * replaces the list instead of appending to it.
     */
    private String anchorCursor = "";

    /**
     * Session id of this message channel, read once when the activity is created.
     */
    private String sessionId = NotifySessionIdManager.INSTANCE.getSessionIdE();



    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_notify_list;
    }


    @Override
    protected void onResume() {
        AppMethodBeat.i(11226);
        super.onResume();

        // Runs on every resume, so returning from a linked page marks the session read again.
        IMService.getInstance().getMessageManager().markSessionRead(sessionId, SessionTypeEnum.P2P);
        AppMethodBeat.o(11226);
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(11227);
        super.initData();
        // Header and list are set up before initRefresh, because initRefresh starts the first load
        // and uses the adapter.
        initToolbar();
        initNotifyHeader();
        initList();
        initRefresh();

        AppMethodBeat.o(11227);

    }

    private void initList() {
        AppMethodBeat.i(11228);
        // Reverse layout draws item 0 at the bottom, so the list fills upward.
        rlvNoticeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));
        llNotifyList.setBackgroundColor(Color.parseColor("#F8F8F8"));
        messageList = new ArrayList<>();
        adapter = new AnchorListAdapter(messageList);
        // The adapter holds messageList itself, so loads change the shown data by mutating that
        // list.
        adapter.bindToRecyclerView(rlvNoticeList);
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter1, View view, int position) -> onItemChildClick(adapter1, view, position));
        adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View view, int position) -> onItemClick(adapter1,view,position));
        AppMethodBeat.o(11228);
    }

    /**
     * 处理拒绝、同意、查看更多的点击
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(11254);
        // Selection is stored before the view id is checked, so a tap on any child view changes
        // selectedMessage.
        selectedMessage = (MsgUnionModel) adapter.getItem(position);

        int viewId = view.getId();

        // 2：拒绝，1：同意
        if (viewId == R.id.tvReject) {

            handleMessageAction(selectedMessage, 2);

        } else if (viewId == R.id.tvAccept) {

            handleMessageAction(selectedMessage, 1);

        } else if (viewId == R.id.llCheckMore) {

            // Opens the item's own url, unlike a tap on the whole item, which opens its pattern's
            // link.
            openLink(selectedMessage.getUrl());
        }
        AppMethodBeat.o(11254);
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        AppMethodBeat.i(11253);
        MsgUnionModel item = (MsgUnionModel)adapter1.getItem(position);
        // Assigned before the null check, so a null item also clears the selection.
        selectedMessage=item;
        if (item == null) {
            AppMethodBeat.o(11253);
            return;
        }
        // Items without a pattern do nothing when tapped.
        UnionPattern unionPattern = item.getPattern();
        if (unionPattern == null) {
            AppMethodBeat.o(11253);
            return;
        }
        openLink(unionPattern.getLinkUrl());
        AppMethodBeat.o(11253);
    }

    /**
     * 处理同意拒绝按钮点击事件
     * @param message
     * @param status
     */
    private void handleMessageAction(MsgUnionModel message, int status) {
        AppMethodBeat.i(11229);
        // The result text and hidden buttons are set on the item only after the server accepts the submission.

        String confirmText = (status == 2 ? "确定拒绝" : "确定同意")
                + getConfirmText(message);

        // The data map is the argument set for both the check and the submit. confirmText above is
        // shown only for a reject; an accept shows the server's check message instead. Example:
        // rejecting an item whose data maps toastText to X gives the reject prefix followed by X.
        HashMap<String, String> argMap = message.getData();

        // 校验
        submitCheck(argMap, status, confirmText);
        AppMethodBeat.o(11229);
    }

    /**
     * data为空时取消息title，否则取data中的toast文案，缺省为空串
     */
    private String getConfirmText(MsgUnionModel item) {
        AppMethodBeat.i(11230);
        // Example: null data gives the title, data with toastText X gives X, and data without that
        // key gives an empty string, leaving only the prefix.
        if (item.getData() == null) {
            String titleStr =item.getTitle();
            AppMethodBeat.o(11230);
            return titleStr;
        }

        if (item.getData().containsKey(toastTextKey)) {
            String str = item.getData().get(toastTextKey);
            AppMethodBeat.o(11230);
            return str;
        }
        AppMethodBeat.o(11230);
        return "";
    }

    /**
     * 先校验，校验通过后弹窗确认
     */
    private void submitCheck(HashMap<String, String> argMap, final int action, String confirmText) {
        AppMethodBeat.i(11231);
        // Registered through addDisposable like the other requests on this page.
        addDisposable(IMBusinessApi.INSTANCE.checkUnionMsg(argMap, action)
                .subscribeWith(new ApiSubscriber<UnionMsgCheckResult>() {
                    @Override
                    protected void onData(UnionMsgCheckResult checkResult) {
                        AppMethodBeat.i(11217);
                        handleCheckResult(checkResult);
                        AppMethodBeat.o(11217);
                    }

                    protected void handleCheckResult(UnionMsgCheckResult checkResult) {
                        AppMethodBeat.i(11216);
                        // Calls the base onData first, then branches on the check result.
                        super.onData(checkResult);
                        // A failed check only shows the server message as a toast, so no dialog
                        // opens and nothing is submitted.
                        if (checkResult.getResult()) {
                            if (action == 2)
                                showConfirmDialog(confirmText, argMap, action);
                            else
                                showConfirmDialog(checkResult.getMsg(), argMap, action);
                        } else {
                            LuxToast.show(checkResult.getMsg());
                        }
                        AppMethodBeat.o(11216);
                    }
                }));
        AppMethodBeat.o(11231);
    }

    private void showConfirmDialog(String title, HashMap<String, String> argMap, final int action) {
        AppMethodBeat.i(11232);
        // Text over 28 characters goes into the dialog body instead of the title. Example: a
        // 30-character text is shown as the message, a 20-character one as the title. Both
        // branches submit the same way when confirmed.
        if (title.length() > 28) {
            new LuxAlertDialog.Builder(this).setMessage(title).setNegativeButton("取消", (dialogInterface, i)
                    -> AnchorMessageActivity.dismissDialog(dialogInterface, i))
                    .setPositiveButton("确定", (dialogInterface, i)
                            -> confirmSubmit(argMap, action, dialogInterface, i)).show();
        } else {
            new LuxAlertDialog.Builder(this).setTitle(title).setNegativeButton("取消", (dialogInterface, i)
                    -> AnchorMessageActivity.cancelDialog(dialogInterface, i))
                    .setPositiveButton("确定", (dialogInterface, i)
                            -> confirmHandle(argMap, action, dialogInterface, i)).show();
        }
        AppMethodBeat.o(11232);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(11252);
        dialogInterface.dismiss();
        AppMethodBeat.o(11252);
    }

    /**
     * Positive-button handler for the long-text dialog; confirmHandle does the same for the
     * short-text dialog.
     */
    private  void confirmSubmit(HashMap argMap, int action, DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(11251);
        submitHandle(argMap, action);
        AppMethodBeat.o(11251);
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(11250);
        dialogInterface.dismiss();
        AppMethodBeat.o(11250);
    }

    private void confirmHandle(HashMap argMap, int action, DialogInterface dialogInterface, int i) {
        AppMethodBeat.i(11249);
        submitHandle(argMap, action);
        AppMethodBeat.o(11249);
    }

    private void openLink(String url) {
        AppMethodBeat.i(11233);
        // Null or empty urls are ignored; any other url is passed to ARouter as a route path.
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(11233);
            return;
        }
        ARouter.getInstance().build(url).navigation();
        AppMethodBeat.o(11233);
    }

    private void initToolbar() {
        AppMethodBeat.i(11234);
        luxToolbar.addLeftItem(new ToolbarItem(1, R.string.llux_xe6af).setOnClickListener((View v) -> onBackClicked(v)))
                .addRightItem(new ToolbarItem(1, R.string.llux_xe6ad).setOnClickListener((View v) -> onNavigationClick(v)))
                .setLineVisible(true).setTitle(notifyTitle);
        AppMethodBeat.o(11234);
    }

    private void onBackClicked(View v) {
        AppMethodBeat.i(11248);
        // The toolbar's back item goes through onBackPressed, so it also sets RESULT_OK.
        onBackPressed();
        AppMethodBeat.o(11248);
    }

    private void onNavigationClick(View v) {
        AppMethodBeat.i(11247);
        showOperationMenu();
        AppMethodBeat.o(11247);
    }

    private void initRefresh() {
        AppMethodBeat.i(11235);
        // Load-more is off, so new pages come only from pull-to-refresh, which reuses the stored
        // cursor.
        sRefreshLayout.setEnableLoadMore(false);
        sRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> onRefresh(refreshLayout));
        // The first load starts before the empty view is set up; the response handler later turns
        // the empty view on only for an empty first page.
        loadNotices();
        initEmptyView();
        AppMethodBeat.o(11235);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        AppMethodBeat.i(11246);
        loadNotices();
        AppMethodBeat.o(11246);
    }

    private void initEmptyView() {
        AppMethodBeat.i(11236);
        adapter.setEmptyView(R.layout.im_system_notice_empty_layout);
        // Kept off at first so the empty layout does not show while the first page is still
        // loading.
        adapter.isUseEmpty(false);
        AppMethodBeat.o(11236);
    }

    private void loadNotices() {
        AppMethodBeat.i(11237);
        addDisposable(IMBusinessApi.INSTANCE.getNotifyUnionList(anchorCursor, 20)
                .subscribeWith(new ApiSubscriber<NotifyUnionList>() {
                    @Override
                    protected void onData(NotifyUnionList notifyUnionList) {
                        AppMethodBeat.i(11220);
                        handleNoticeList(notifyUnionList);
                        AppMethodBeat.o(11220);
                    }

                    protected void handleNoticeList(NotifyUnionList result) {
                        AppMethodBeat.i(11218);
                        super.onData(result);
                        finishRefresh();
                        List<MsgUnionModel> list = result.getList();
                        // A first page (empty cursor) replaces the list. Example: an empty cursor
                        // and 0 items turn on the empty view. After a page that returned cursor c,
                        // the next refresh asks for the page after c and appends it.
                        if (TextUtils.isEmpty(anchorCursor)) {
                            messageList.clear();
                            adapter.isUseEmpty(list.isEmpty());
                        }
                        // The new cursor is stored even if it is null or empty; an empty one makes
                        // the next load a first page again.
                        anchorCursor = result.getAnchor();
                        messageList.addAll(list);
                        adapter.notifyDataSetChanged();
                        AppMethodBeat.o(11218);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        AppMethodBeat.i(11219);
                        super.onFailure(e);
                        // Failure only stops the refresh spinner; the cursor and list are
                        // unchanged, so the next refresh asks for the same page again.
                        finishRefresh();
                        AppMethodBeat.o(11219);
                    }
                }));
        AppMethodBeat.o(11237);
    }

    private void finishRefresh() {
        AppMethodBeat.i(11238);
        // Skips when the view field is null.
        if (sRefreshLayout != null) {
            sRefreshLayout.finishRefresh();
            sRefreshLayout.finishLoadMore();
        }
        AppMethodBeat.o(11238);
    }

    /**
     * 初始化免打扰提示栏
     */
    private void initNotifyHeader() {
        AppMethodBeat.i(11239);
        notifyHeaderView.setHintText(ResourceUtil.getString(R.string.im_anchor_notify_hint));
        final GeneralPreference preference = GeneralPreference.getInstance();
        final long now = System.currentTimeMillis();
        // The banner rule is the same as on the activity page: show only when do-not-disturb is on
        // and it was not closed within the last 24 hours.
        boolean withinDay = DateUtil.isWithin24Hours(preference.getAnchorNotifyCloseTime(), now);
        // withinDay is captured by the callback as computed here; header visibility is set only
        // when the lookup answers.
        NotifyOperationMenu.Companion.getInstance().queryRecentContact(sessionId,(RecentContact contact) -> updateHeaderVisibility(withinDay, contact));

        notifyHeaderView.setNotifyHeaderListener(new NotifyHeaderView.NotifyHeaderListener() {
            @Override
            public void onOpen() {
                AppMethodBeat.i(11221);
                // Turns do-not-disturb off for this session; the header's visibility is not
                // changed here.
                NotifyOperationMenu.Companion.getInstance().setFreeDisturb(false, sessionId);
                AppMethodBeat.o(11221);
            }

            @Override
            public void onClose() {
                AppMethodBeat.i(11222);
                // This stores the moment of the tap, so the 24-hour window counts from the close.
                preference.setAnchorNotifyCloseTime(System.currentTimeMillis());
                AppMethodBeat.o(11222);
            }
        });
        AppMethodBeat.o(11239);
    }

    /**
     * isRead receives the within-24-hours flag. Example: with do-not-disturb on and no close
     * within 24 hours, the header shows. With do-not-disturb off, or a contact that is not a
     * P2PDBContactWrapper, it is hidden. Returns null for the Kotlin Unit result.
     */
    private Unit updateHeaderVisibility(boolean isRead, RecentContact contact) {
        AppMethodBeat.i(11245);
        boolean freeDisturb = false;
        if (contact instanceof P2PDBContactWrapper) {
            freeDisturb = ((P2PDBContactWrapper) contact).freeDisturb();
        }
        if (freeDisturb && !isRead) {
            notifyHeaderView.setVisibility(View.VISIBLE);
        } else {
            notifyHeaderView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(11245);
        return null;
    }

    private void showOperationMenu() {
        AppMethodBeat.i(11240);
        // The switch dialog reports the chosen state to hideHeaderIfNeeded.
        NotifyOperationMenu.Companion.getInstance().showSwitchDialog(sessionId, (Boolean isNoRemind) -> hideHeaderIfNeeded(isNoRemind));
        AppMethodBeat.o(11240);
    }

    private Unit hideHeaderIfNeeded(Boolean isNoRemind) {
        AppMethodBeat.i(11244);
        // Hides the header only when do-not-disturb was switched on; switching it off leaves
        // visibility unchanged.
        if (isNoRemind) {
            notifyHeaderView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(11244);
        return null;
    }

    private void submitHandle(HashMap argMap, final int action) {
        AppMethodBeat.i(11241);
        // Captured when the request starts, so the response marks this item even if another item
        // is tapped meanwhile.
        final MsgUnionModel message = selectedMessage;
        addDisposable(IMBusinessApi.INSTANCE.setUnionMsgStatus((HashMap<String, String>) argMap, action)
                .subscribeWith(new ApiSubscriber<Boolean>() {

                    @Override
                    protected void onData(Boolean aBoolean) {
                        AppMethodBeat.i(11224);
                        handleSubmitResult(aBoolean);
                        AppMethodBeat.o(11224);
                    }

                    protected void handleSubmitResult(Boolean result) {
                        AppMethodBeat.i(11223);
                        super.onData(result);
                        // The item is marked, the toast is shown and the list is redrawn only
                        // when the server returns true.
                        if (!result)
                            AppMethodBeat.o(11223);
                        else {
                            if (message != null) {
                                // Sets the handled label and removes the buttons; action 2 means
                                // reject, and any other action is treated as accept.
                                message.setHandledResult(action == 2 ? "已拒绝" : "已同意");
                                message.setIsbutton(false);
                            }
                            LuxToast.show(
                                    action == 2 ? "已拒绝" : "已同意");
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            AppMethodBeat.o(11223);
                        }
                    }
                }));
        AppMethodBeat.o(11241);
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returning true opts this page into the base activity's EventBus handling, which
        // updateMsgStatus relies on to receive events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgStatus(AnchorMsgEvent event) {
        AppMethodBeat.i(11242);
        // Only action 102 is handled, and it applies to selectedMessage, not to an item found from
        // the event. Status 1 shows accepted, 2 shows rejected, and any other value clears the
        // label; in every case the buttons are removed.
        if (null != event && event.getAction() == 102) {
            if (null != selectedMessage) {
                selectedMessage.setIsbutton(false);

                if (event.getStatus() == 1)
                    selectedMessage.setHandledResult("已同意");
                else if (event.getStatus() == 2)
                    selectedMessage.setHandledResult("已拒绝");
                else
                    selectedMessage.setHandledResult("");

                adapter.notifyDataSetChanged();

            }
        }
        AppMethodBeat.o(11242);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(11243);
        // The result is set before super, so the caller gets RESULT_OK when this page closes
        // through back.
        setResult(RESULT_OK);
        super.onBackPressed();
        AppMethodBeat.o(11243);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this ,hasFocus);
    }
}
