/*
 * Shows a pull-to-refresh, two-column grid of live rooms for one category and pages through the
 * server with an anchor cursor. setCategoryParams stores the banner, feature and page type and
 * reloads. The refresh and load-more miners both come from buildMiner, which picks the
 * sub-category or live-home API by pageType, and fetchData turns each response into HomeItemInfo
 * rows through convertResponse. That method also records the next cursor and the end flag that
 * hasData reads, so lastAnchor and ended carry state from one response to the next request. Clicks
 * open the room's scheme and report to the tracker; long presses may open a floating window.
 */
package com.ixrovio.live.pages;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.utils.CommonUtils;
import com.ixrovio.live.R;
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew;
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper;
import com.ixrovio.live.pages.adapter.CategoryLiveListAdapter;
import com.ixrovio.live.pages.api.LiveBiXinApi;
import com.ixrovio.live.pages.api.bean.res.HomeAggregateInfo;
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo;
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo;
import com.elralix.net.bean.ResponseResult;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.GridItemDecoration;
import com.velvatra.paradigm.dataview.DataMiner;
import com.velvatra.paradigm.dataview.DataMinerObserver;
import com.velvatra.paradigm.dataview.DefaultLoadingView;
import com.velvatra.paradigm.dataview.LegoPTRRecyclerDataView;
import com.velvatra.paradigm.dataview.LegoPTRRecyclerView;
import com.velvatra.paradigm.dataview.LoadingView;
import com.velvatra.tracker.YppTracker;
import com.velvatra.util.base.ScreenUtil;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class CategoryLiveListView extends LegoPTRRecyclerDataView {

    /**
     * Pagination cursor sent with each request; refresh resets it to "0" and every parsed response
     * replaces it with its anchor.
     */
    private String lastAnchor;
    private int pageSize = 20;
    /**
     * Starts true, so hasData reports no further pages until a response sets it from its end flag.
     */
    private boolean ended = true;

    private String featureId = "";
    private String bannerId = "";
    private int pageType;

    /**
     * Passed unchanged, together with pageSize, to both list APIs.
     */
    private final int sourceType = 105;

    /**
     * Reused buffer: convertResponse clears it for each response and returns a copy, so a returned
     * list is not changed by the next page.
     */
    ArrayList<HomeItemInfo> items = new ArrayList<>();

    private CategoryLiveListAdapter categoryAdapter;

    public CategoryLiveListView(Context context) {
        this(context, null);
    }

    public CategoryLiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(26551);
        AppMethodBeat.o(26551);
    }

    public void setCategoryParams(String bannerId, String featureId, int pageType) {
        AppMethodBeat.i(26552);
        this.bannerId = bannerId;
        this.featureId = featureId;
        this.pageType = pageType;
        // reload() starts over with the new values, which buildMiner reads on every request.
        reload();
        AppMethodBeat.o(26552);
    }


    @Override
    protected Object fetchData(DataMiner dataMiner) {
        AppMethodBeat.i(26560);
        ArrayList<HomeItemInfo> result = convertResponse(dataMiner);
        AppMethodBeat.o(26560);
        return result;
    }

    @Override
    protected DataMiner createRefreshMiner(DataMinerObserver dataMinerObserver) {
        AppMethodBeat.i(26553);
        // A refresh always restarts from cursor "0", while createLoadMiner keeps whatever cursor
        // the last response left.
        lastAnchor = 0 + "";
        DataMiner dataMiner = buildMiner(dataMinerObserver);
        AppMethodBeat.o(26553);
        return dataMiner;
    }

    @Override
    protected boolean hasData(ArrayList adapterData) {
        // Decided only by the server's end flag; the adapter data passed in is not consulted.
        return !ended;
    }

    @Override
    protected DataMiner createLoadMiner(DataMinerObserver dataMinerObserver) {
        AppMethodBeat.i(26554);
        DataMiner dataMiner = buildMiner(dataMinerObserver);
        AppMethodBeat.o(26554);
        return dataMiner;
    }

    @Override
    protected BaseQuickAdapter<HomeItemInfo, ?> createAdapter() {
        AppMethodBeat.i(26555);

        categoryAdapter = new CategoryLiveListAdapter(null);
        // This listener expects a Unit result, so trackExposure returns null typed as Unit.
        categoryAdapter.setItemClickListener((integer, homeItemInfo) -> trackExposure(integer, homeItemInfo));
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
        categoryAdapter.setOnItemLongClickListener((adapter, view, position) -> handleItemLongClick(adapter, view, position));

        AppMethodBeat.o(26555);
        return categoryAdapter;
    }

    private Unit trackExposure(Integer position, HomeItemInfo item) {
        AppMethodBeat.i(27117);
        Map<String, String> reportData = new HashMap<>();
        reportData.put("categoryId", item.getRoomInfo().getLiveCategoryId());
        reportData.put("anchor_id", item.getRoomInfo().getAnchorId());
        reportData.put("position", position + "");
        // An empty featureId is reported as "0"; bannerId is sent as stored.
        reportData.put("featureId", TextUtils.isEmpty(featureId) ? "0" : featureId);
        reportData.put("bannerId", bannerId);
        YppTracker.trackPage("ElementId-79EH4G78", "PageId-274BAGEG", reportData);
        AppMethodBeat.o(27117);
        return null;
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(27114);
        HomeItemInfo item = (HomeItemInfo)adapter.getData().get(position);
        if (item == null || item.getRoomInfo() == null) {
            // Every return path closes the trace with AppMethodBeat.o using the same id as the
            // opening i call.
            AppMethodBeat.o(27114);
            return;
        }

        if (!TextUtils.isEmpty(item.getRoomInfo().getScheme())) {
            ARouter.getInstance().build(Uri.parse(item.getRoomInfo().getScheme())).navigation();
        }

        // Tracking runs even when the room has no scheme and no navigation happened.
        Map<String, String> reportData = new HashMap<>();
        reportData.put("categoryId", item.getRoomInfo().getLiveCategoryId());
        reportData.put("anchor_id", item.getRoomInfo().getAnchorId());
        reportData.put("position", position + "");
        reportData.put("featureId", TextUtils.isEmpty(featureId) ? "0" : featureId);
        reportData.put("bannerId", bannerId);
        YppTracker.trackPage("ElementId-54H3E29D", "PageId-274BAGEG", reportData);

        AppMethodBeat.o(27114);
    }

    private static boolean handleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(26561);
        HomeItemInfo item = (HomeItemInfo)adapter.getData().get(position);
        // Returning false leaves the long press unconsumed for a missing item, missing room info,
        // or a room whose status is 0.
        if (item == null) {
            AppMethodBeat.o(26561);
            return false;
        }

        if (item.getRoomInfo() == null) {
            AppMethodBeat.o(26561);
            return false;
        }

        if (item.getRoomInfo().getStatus()== 0) {
            AppMethodBeat.o(26561);
            return false;
        }


        // enterFloatWindow is the first callback and nothing the second. The press is reported as
        // consumed whatever the permission outcome.
        FloatWindowHelper.getInstance().tryPermission(
            () -> {
                return enterFloatWindow(item);
            },
            () -> {
                return nothing();
            });
        AppMethodBeat.o(26561);
        return true;
    }

    private static Unit enterFloatWindow(HomeItemInfo item) {
        AppMethodBeat.i(26562);
        // A non-zero direction is passed as true and zero as false.
        FloatWindowHelper.getInstance().prepare(item.getRoomInfo().getLiveType(), item.getRoomInfo().getLiveRoomId(),
            item.getRoomInfo().getPullUrl(), item.getRoomInfo().getAnchorAvatar() + "",
            item.getRoomInfo().getDirection() != 0);
        FloatWindowHelper.getInstance().showWithSuccess();
        AppMethodBeat.o(26562);
        return null;
    }


    protected ArrayList<HomeItemInfo> convertResponse(DataMiner dataMiner) {
        AppMethodBeat.i(26556);
        if (dataMiner == null || dataMiner.getResult() == null) {
            AppMethodBeat.o(26556);
            return null;
        }

        // Cleared before the data check, so a response without data still empties the buffer but
        // yields null.
        items.clear();

        Object data = dataMiner.getResult();
        ResponseResult<LiveHomeInfo> homeResponse = (ResponseResult<LiveHomeInfo>)data;
        if (homeResponse == null || homeResponse.getData() == null) {
            AppMethodBeat.o(26556);
            return null;
        }

        LiveHomeInfo liveHome = homeResponse.getData();
        HomeAggregateInfo aggregateInfo = new HomeAggregateInfo();
        aggregateInfo.setRoomList(liveHome.list);
        items.addAll(aggregateInfo.getHomeItemList());

        lastAnchor = liveHome.anchor;
        ended = liveHome.end;

        // Example: a load of type 2 that returns 5 rooms hides the no-more footer. Any other load
        // type, or 8 or more rooms, shows the "没有更多了" footer.
        if (dataMiner.getLoadType() == 2 && liveHome.list.size() < 8) {
            ((LegoPTRRecyclerView)this.contentView).setDisplayNoMore(false);
        } else {
            ((LegoPTRRecyclerView)this.contentView).setFooterViewText("没有更多了");
            ((LegoPTRRecyclerView)this.contentView).setDisplayNoMore(true);
        }

        ArrayList<HomeItemInfo> result = new ArrayList<>(items);

        AppMethodBeat.o(26556);
        return result;
    }

    private DataMiner buildMiner(DataMinerObserver dataMinerObserver) {
        AppMethodBeat.i(26557);

        if (pageType == 1) {
            Flowable<ResponseResult<LiveHomeInfo>> subCategory = LiveBiXinApi.INSTANCE.getSubCategoryDisplay(featureId, lastAnchor, pageSize, sourceType);
            DataMiner<ResponseResult<LiveHomeInfo>> dataMiner = new DataMiner<>(subCategory, dataMinerObserver);
            AppMethodBeat.o(26557);
            return dataMiner;
        }

        // A parse failure keeps 0: "12" becomes 12, while "" or a non-numeric id becomes 0.
        int featureIdInt = 0;
        try {
            featureIdInt = Integer.parseInt(featureId);
        } catch (Exception ignore) {
        }
        Flowable<ResponseResult<LiveHomeInfo>> subCategory = LiveApiNew.INSTANCE.fetchLiveHome(
            featureIdInt, 0, lastAnchor, pageSize, sourceType, HomeRepository.Companion.getInstance().getPositionX(), HomeRepository.Companion.getInstance().getPositionY());
        DataMiner<ResponseResult<LiveHomeInfo>> dataMiner = new DataMiner<>(subCategory, dataMinerObserver);
        AppMethodBeat.o(26557);
        return dataMiner;
    }

    @Override
    protected RecyclerView createRecyclerView(View parent) {
        AppMethodBeat.i(26558);
        // Two columns with 4dp horizontal and 9dp vertical gaps, edges included.
        setGridLayout(2, new GridItemDecoration.Builder(getContext())
            .setHorizontalSpacing(ScreenUtil.dpToPx(4.0F))
            .setVerticalSpacing(ScreenUtil.dpToPx(9.0F))
            .setIncludeEdge(true)
            .build());

        setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AppMethodBeat.i(26550);
                // View type 819 rows span both columns and all others take one. This lookup needs
                // createAdapter to have assigned categoryAdapter first.
                if (categoryAdapter.getItemViewType(position) == 819) {
                    AppMethodBeat.o(26550);
                    return 2;
                }
                AppMethodBeat.o(26550);
                return 1;
            }
        });
        RecyclerView recyclerView = super.createRecyclerView(parent);
        AppMethodBeat.o(26558);
        return recyclerView;
    }

    @Override
    protected LoadingView createLoadingView(Context context) {
        AppMethodBeat.i(26559);
        DefaultLoadingView loadingView = new DefaultLoadingView(context);
        // Only the empty-state image depends on the host app; the empty text is the same for all.
        if (CommonUtils.instance.isGaigaiApp()) {
            loadingView.setEmptyImage(R.drawable.lego_bx_bg_none_no_data);
        } else {
            loadingView.setEmptyImage(R.drawable.lego_icon_no_data_needs_guide);
        }
        loadingView.setEmptyText("暂无相关直播间");
        AppMethodBeat.o(26559);
        return loadingView;
    }

    /**
     * Serves as the second tryPermission callback; it does nothing and returns null as Unit.
     */
    private static Unit nothing() {
        return null;
    }
}
