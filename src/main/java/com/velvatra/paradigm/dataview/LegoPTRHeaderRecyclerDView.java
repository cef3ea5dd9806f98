/*
 * Extends the pull-to-refresh list with getHeaderCount() header views placed on the adapter, each
 * filled from its own miner. A refresh builds a DataMinerGroup holding one miner per header and
 * then the list miner. When the group's result arrives, collectHeaderData binds each header, plus
 * an optional sticky copy, and returns the list miner's data as the page. Load-more uses the list
 * miner alone. When getStickHeader returns an index, a scroll listener attaches the sticky copy to
 * this layout, shows it once the list has scrolled past that header, and hides it when the list
 * scrolls back.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.recycleview.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * 带header的recyclerview
 */
public abstract class LegoPTRHeaderRecyclerDView<T> extends LegoPTRRecyclerDataView {
    /**
     * setRefreshStrategy accepts only the two STRATEGY values and throws for any other.
     * HEADER_NONE is the getStickHeader value that turns the sticky header off.
     */
    public static final int STRATEGY_HEADER = 0;
    public static final int STRATEGY_LIST = 1;
    public static final int HEADER_NONE = -1;
    private View stickyHeaderView;
    /**
     * Read both when building and when unpacking refresh miners. onRefreshRequest clears it only
     * after super has already created and started that refresh's miner, so the flag still applies
     * to that one refresh.
     */
    private boolean headerOnly = false;

    /**
     * Only checks the argument: 0 and 1 pass, anything else throws IllegalArgumentException.
     * Nothing is stored.
     */
    public void setRefreshStrategy(int type) {
        switch (type) {
            case STRATEGY_HEADER:
            case STRATEGY_LIST:
                break;
            default:
                throw new IllegalArgumentException("请参考src");
        }
    }

    @Override
    protected LoadingView createLoadingView(Context context) {
        return super.createLoadingView(context);
    }

    @Override
    final protected DataMiner createRefreshMiner(DataMinerObserver observer) {
        // In header-only mode the subclass supplies the whole miner, and collectHeaderData then
        // reads the list data from group miner 1.
        if (headerOnly) {
            return createHeaderOnlyMiner(observer);
        }
        // Group order matters: header miners take indexes 0 to getHeaderCount()-1, and the
        // list miner comes last. With 2 headers, collectHeaderData reads the list data from
        // miner 2.
        DataMinerGroup refreshMiner = new DataMinerGroup(observer);
        for (int i = 0; i < getHeaderCount(); i++) {
            // A final copy of the loop index, so each anonymous creator captures its own header
            // index.
            final int index = i;
            refreshMiner.addCreator(new DataMinerGroup.MinerCreator() {
                @Override
                public DataMiner createMiner(DataMinerObserver observer) {
                    AppMethodBeat.i(18996);
                    DataMiner miner = createHeaderMiner(index, observer);
                    // Header miners get type 1, the same type as the list miner added after them.
                    miner.setType(1);
                    AppMethodBeat.o(18996);
                    return miner;
                }
            });
        }
        refreshMiner.addCreator(new DataMinerGroup.MinerCreator() {
            @Override
            public DataMiner createMiner(DataMinerObserver observer) {
                AppMethodBeat.i(18997);
                DataMiner miner = createListMiner(observer).setType(1);
                AppMethodBeat.o(18997);
                return miner;
            }
        });
        return refreshMiner;
    }


    protected abstract DataMiner createHeaderMiner(int index, DataMinerObserver observer);

    protected abstract DataMiner createHeaderOnlyMiner(DataMinerObserver observer);

    @Override
    final protected DataMiner createLoadMiner(DataMinerObserver observer) {
        // Load-more needs no headers, so it uses a bare list miner; onLoadMoreRequest then sets
        // its type to 3.
        return createListMiner(observer);
    }

    @Override
    protected Object fetchData(DataMiner miner) {
        return collectHeaderData(miner);
    }

    /**
     * Header i is read from child i of the adapter's header layout, matching the order in which
     * buildAdapter added the headers.
     */
    final protected ArrayList<T> collectHeaderData(DataMiner miner) {
        if (miner instanceof DataMinerGroup) {
            DataMinerGroup refreshMiner = (DataMinerGroup) miner;
            if (headerOnly) {
                return getListData(refreshMiner.getMiner(1));
            }
            for (int i = 0; i < getHeaderCount(); i++) {
                View headerView = adapter.getHeaderLayout().getChildAt(i);
                bindHeaderView(i, headerView, refreshMiner);
                // The sticky copy is created on the first bind and hidden. On every refresh it is
                // bound from the same group as the in-list header, so both show the same data.
                if (i == getStickHeader()) {
                    if (stickyHeaderView == null) {
                        stickyHeaderView = createHeaderView(getStickHeader());
                        stickyHeaderView.setVisibility(GONE);// 默认隐藏
                    }
                    bindHeaderView(i, stickyHeaderView, refreshMiner);
                }
            }
            return getListData(refreshMiner.getMiner(getHeaderCount()));
        } else {
            // A result that is not a group, such as a load-more page, skips header binding and
            // goes straight to the base extraction.
            return (ArrayList<T>) super.fetchData(miner);
        }
    }

    protected abstract void bindHeaderView(int index, View headerView, DataMiner miner);

    protected ArrayList<T> getListData(DataMiner miner) {
        return (ArrayList<T>) super.fetchData(miner);
    }

    protected abstract DataMiner createListMiner(DataMinerObserver observer);


    public LegoPTRHeaderRecyclerDView(Context context) {
        super(context);
    }

    public LegoPTRHeaderRecyclerDView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract View createHeaderView(int index);

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract int getHeaderCount();

    /**
     * 定义StickHeader的索引
     *
     * @return StickHeader索引
     */
    protected int getStickHeader() {
        // -1 equals HEADER_NONE, so by default no sticky header is created and no scroll listener
        // is added.
        return -1;
    }

    @Override
    final protected BaseQuickAdapter buildAdapter() {
        BaseQuickAdapter adapter = createAdapter();
        // Rejects adapters that already have headers, because collectHeaderData and the sticky
        // position assume the headers are exactly the ones added below, one per index from 0.
        if (adapter.getHeaderLayoutCount() != 0) {
            throw new RuntimeException("header必须通过createHeaderView创建");
        }
        for (int index = 0; index < getHeaderCount(); index++) {
            adapter.addHeaderView(createHeaderView(index));
        }
        return adapter;
    }

    @Override
    public void onMinerReady(DataMiner miner) {
        super.onMinerReady(miner);
    }

    @Override
    public boolean onError(DataMiner miner, Throwable error) {
        return super.onError(miner, error);
    }

    protected int getListRefreshDataMinerDependOn() {
        return -1;
    }

    @Override
    public void onRefreshRequest() {
        super.onRefreshRequest();
        headerOnly = false;
    }

    @Override
    protected View createAdapterView(BaseQuickAdapter adapter) {
        View view = super.createAdapterView(adapter);
        final RecyclerView recyclerView = findRecyclerView(view);
        if (getStickHeader() != HEADER_NONE) {
            // header布局中可能还有其他子View，因此索引需要修正
            final int stickyPos = getStickHeader() + adapter.getHeaderLayout().getChildCount() - getHeaderCount();
            // E.g. sticky index 1, 2 headers and 3 children in the header layout give stickyPos 1
            // + 3 - 2 = 2.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    AppMethodBeat.i(18998);
                    // The listener reads the field on each scroll, so it sees the sticky view that
                    // collectHeaderData creates later.
                    updateHeaderVisibility(stickyHeaderView, recyclerView, stickyPos, dx, dy);
                    AppMethodBeat.o(18998);
                }
            });
        }
        return view;
    }

    /**
     * 更新ptr顶部吸顶header的显示情况。
     * 可以在此重写实现不同的逻辑
     *
     * @param headerView 顶部header
     * @param dx         横向滚动距离
     * @param dy         纵向滚动距离
     */
    public void updateHeaderVisibility(View headerView, RecyclerView recyclerView, int headerPos, int dx, int dy) {
        int firstChildPosition = RecyclerViewHelper.getFirstVisiblePosition(recyclerView);
        int lastChildPosition = RecyclerViewHelper.getLastVisiblePosition(recyclerView);
        // Shown when the first visible position is at or past headerPos and the last is beyond it.
        // E.g. with headerPos 2, visible positions 2..7 show it, while 0..5 take the else branch
        // and hide it.
        if (firstChildPosition >= headerPos && lastChildPosition > headerPos) {
            if (headerView.getParent() == null) {
                // Attached to this layout the first time it has to show, and left attached
                // afterwards.
                addView(headerView);
            }
            headerView.setVisibility(VISIBLE);
        } else if (lastChildPosition != -1) {
            // When the last position is -1, visibility is left unchanged.
            headerView.setVisibility(GONE);
        }
    }
}
