/*
 * Shows an abstract list of notices in a pull-to-refresh RecyclerView, and subclasses supply the
 * request, the tracking event name, the expose element id and page-show reporting. initData
 * creates one list that it shares with the adapter, wires up item clicks and refresh, and loads
 * the first page. Each response clears the list only when anchor is "", then appends the notices
 * and moves the anchor on. The anchor is the protected field that subclasses can read. A tapped
 * "check now" child opens a route and records a tracking event.
 */
package com.ixrovio.im.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.R2;
import com.ixrovio.im.data.bean.NoticeBaseInfo;
import com.ixrovio.im.data.bean.NoticeList;
import com.ixrovio.im.data.bean.NoticeSimpleInfo;
import com.ixrovio.im.helper.NotifyTraceExposeHelper;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;
import com.ixrovio.network.ApiSubscriber;
import com.mivomex.common.base.UniverseBaseActivity;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.tracker.YppTracker;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReverseNotifyActivity extends UniverseBaseActivity {

    @BindView(R2.id.llNotifyList)
    LinearLayoutCompat llNotifyList;
    @BindView(R2.id.sRefreshLayout)
    SmartRefreshLayout sRefreshLayout;
    @BindView(R2.id.rlvNoticeList)
    RecyclerView rlvNoticeList;
    @BindView(R2.id.notifyListToolbar)
    XxqLuxToolbar luxToolbar;

    /**
     * The value "" marks the first page; it is replaced only by non-null anchors from responses.
     */
    protected String anchor = "";

    /**
     * This same list object backs the adapter, so a click position indexes straight into it.
     */
    private ArrayList<NoticeBaseInfo> noticeList;
    private SystemNotifyListAdapter adapter;
    private NotifyTraceExposeHelper exposeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills routed fields from the intent before super.onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_notify_list;
    }

    @Override
    protected void initData() {
        super.initData();

        // The third argument makes the layout reversed: position 0 sits at the bottom and appended
        // notices appear above it, where a pull-down reveals them.
        rlvNoticeList.setLayoutManager(new LinearLayoutManager(
                this, LinearLayout.VERTICAL, true));

        llNotifyList.setBackgroundColor(Color.parseColor("#F8F8F8"));

        noticeList = new ArrayList<>();
        adapter = new SystemNotifyListAdapter(noticeList);
        adapter.bindToRecyclerView(rlvNoticeList);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onChildItemClick(adapter, view, position));

        exposeHelper = new NotifyTraceExposeHelper(rlvNoticeList, adapter);
        // getExposeSource is called during initData, so subclasses must be able to answer it this
        // early.
        exposeHelper.setElementId(getExposeSource());

        // Only pull-down refresh exists; every later page arrives through it.
        sRefreshLayout.setEnableLoadMore(false);
        sRefreshLayout.setOnRefreshListener(layout -> onRefresh(layout));

        loadNotices();

        initEmptyView();
    }

    private void onChildItemClick(BaseQuickAdapter adapter, View view, int position) {
        NoticeBaseInfo info = noticeList.get(position);

        if (view.getId() == R.id.tvCheckNow) {
            NoticeSimpleInfo pattern = info.getPattern();
            String url = info.getUrl();
            // A pattern's link takes precedence; the notice's own url is used only when pattern is
            // null.
            String targetUrl = pattern != null ? pattern.getLinkUrl() : url;
            ARouter.getInstance().build(targetUrl)
                    .navigation();

            // 埋点
            YppTracker.trackEvent(getTrackEventName(),
                    exposeHelper.buildTraceParams(info));
        }

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The refresh layout argument is ignored; this reloads using the current anchor.
        loadNotices();
    }

    abstract String getTrackEventName();

    private void initEmptyView() {
        adapter.setEmptyView(R.layout.im_system_notice_empty_layout);
        // The empty view is registered but kept hidden until a first-page response turns it on.
        adapter.isUseEmpty(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a page opened by a click.
        reportPageShow();
    }

    abstract void reportPageShow();

    abstract String getExposeSource();

    private void loadNotices() {
        addDisposable(requestNotices()
                .subscribeWith(new ApiSubscriber<NoticeList>() {
                    @Override
                    protected void onData(NoticeList noticeListData) {
                        AppMethodBeat.i(11260);
                        super.onData(noticeListData);
                        // Stops the refresh indicator before the list is changed.
                        finishRefresh();
                        List<NoticeBaseInfo> notices = noticeListData.getList();
                        // an empty anchor means the first page: reset the list
                        if ("".equals(anchor)) {
                            // Exposure tracking stops before the old rows are cleared and restarts
                            // once the list has been reset.
                            exposeHelper.stopExpose();
                            noticeList.clear();
                            // For example, an empty first page shows the empty layout, and a first
                            // page with notices keeps it hidden.
                            adapter.isUseEmpty(notices.isEmpty());
                            exposeHelper.startExpose();
                        }
                        // For example, a first page of 20 notices with anchor "a1" leaves 20 items
                        // and anchor "a1". A next page of 10 with a null anchor appends them for
                        // 30 and keeps "a1".
                        noticeList.addAll(notices);
                        adapter.notifyDataSetChanged();
                        // A null anchor keeps the previous value and means there is no further
                        // page. After a later page, refresh is turned off so that the same page is
                        // not requested and appended again; the first page ("") only reloads.
                        anchor = (noticeListData.getAnchor() == null) ? anchor : noticeListData.getAnchor();
                        if (noticeListData.getAnchor() == null && !"".equals(anchor) && sRefreshLayout != null) {
                            sRefreshLayout.setEnableRefresh(false);
                        }
                        AppMethodBeat.o(11260);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        AppMethodBeat.i(11261);
                        super.onFailure(t);
                        // The list and anchor are untouched on failure, so the next pull requests
                        // the same page again.
                        finishRefresh();
                        AppMethodBeat.o(11261);
                    }
                }));
    }

    abstract Flowable<NoticeList> requestNotices();

    private void finishRefresh() {
        if (sRefreshLayout != null) {
            sRefreshLayout.finishRefresh();
            // Both are finished even though load-more is disabled, and nothing is done while the
            // layout field is null.
            sRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK when the user leaves with back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // exposeHelper stays null if initData never ran.
        if (exposeHelper != null) {
            exposeHelper.refreshExpose();
        }
    }
}
