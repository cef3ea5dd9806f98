/*
 * Wraps a LegoSimpleDataView inside a SmartRefreshLayout so that a pull gesture reloads its data.
 * The inner InternalDataView forwards its factory hooks (content view, miner, loading view, data
 * extraction) to the abstract methods of this class. It also wraps the miner's observer in
 * ObserverWrapper, so finishRefresh closes the refresh header before each result or error is
 * handled. A pull calls reload, and the loading view's retry button calls autoRefresh. Load-more
 * is turned off in the constructor.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 对ptr刷新的支持
 */
public abstract class LegoPTRDataView<T> extends SmartRefreshLayout implements DataView<T> {

    private InternalDataView dataView;

    public LegoPTRDataView(Context context) {
        this(context, null);
    }

    public LegoPTRDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With load-more disabled here, the onLoadMore callback below is left empty.
        setEnableLoadMore(false);
        // 主动请求一次
        autoRefresh();
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AppMethodBeat.i(18984);
                reload();
                AppMethodBeat.o(18984);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        // Built with null attrs, so no XML attributes reach the inner view. Its retry handler
        // calls autoRefresh on this layout rather than calling reload directly.
        dataView = new InternalDataView(context, null);
        dataView.setRetryHandler(new DataRetryHandler() {

            @Override
            public void doDataRetry() {
                AppMethodBeat.i(18985);
                autoRefresh();
                AppMethodBeat.o(18985);
            }
        });
        // Added as the refresh layout's child, filling it in both directions.
        addView(dataView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Called explicitly after addView, so the layout's finish-inflate handling sees the inner
        // data view as a child.
        onFinishInflate();
    }

    protected abstract View createContentView(Context context);

    protected abstract DataMiner createMiner(DataMinerObserver observer);

    protected abstract void bindContentView(View contentView, T data);

    /**
     * 子类可以重载以自定义loadingView。
     *
     * @param context context
     * @return LoadingView
     */
    protected LoadingView createLoadingView(Context context) {
        return new DefaultLoadingView(context);
    }

    /**
     * Unchecked cast of whatever the miner returns. If a miner yields some other type, the
     * ClassCastException only appears later, where the value is used as T.
     */
    protected T extractData(DataMiner dataMiner) {
        return (T) dataMiner.getData();
    }


    /**
     * Each of these public methods passes straight through to the inner view: loadData calls
     * clearContentView, loadMore calls resetAndReload, clearData calls showRefreshingTip, and
     * setQuery passes its query to loadWithMessage.
     */
    public void loadData() {
        dataView.clearContentView();
    }

    public void loadMore() {
        dataView.resetAndReload();
    }

    @Override
    public void reload() {
        dataView.reload();
    }

    @Override
    public T getData() {
        return dataView.getData();
    }

    public void loadRemote() {
        dataView.loadRemote();
    }

    public void clearData() {
        dataView.showRefreshingTip();
    }

    public void setQuery(String query) {
        dataView.loadWithMessage(query);
    }

    @Override
    public void setOnDataListener(DataView.OnDataListener<T> listener) {
        dataView.setOnDataListener(listener);
    }


    /**
     * Routes LegoSimpleDataView's hooks to this class's abstract methods. It also hides the
     * content view after a handled error and shows it again once data is ready.
     */
    private class InternalDataView extends LegoSimpleDataView<T> {

        public InternalDataView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected DataMiner createMiner(DataMinerObserver observer) {
            AppMethodBeat.i(18986);
            // The observer is wrapped so that finishRefresh runs before the inner view handles the
            // outcome.
            DataMiner createMiner = LegoPTRDataView.this.createMiner(new ObserverWrapper(observer));
            AppMethodBeat.o(18986);
            return createMiner;
        }

        @Override
        public boolean onError(DataMiner miner, Throwable error) {
            AppMethodBeat.i(18987);
            // If the superclass did not handle the error, the content view is left as it was; only
            // a handled error hides it.
            boolean processed = super.onError(miner, error);
            if (!processed) {
                AppMethodBeat.o(18987);
                return processed;
            }
            contentView.setVisibility(GONE);
            AppMethodBeat.o(18987);
            return true;
        }

        @Override
        public void onMinerReady(DataMiner miner) {
            AppMethodBeat.i(18988);
            super.onMinerReady(miner);
            // Set visible after super has handled the data, undoing the GONE from an earlier
            // handled error.
            contentView.setVisibility(VISIBLE);
            AppMethodBeat.o(18988);
        }


        @Override
        protected View createContentView(Context context) {
            AppMethodBeat.i(18989);
            View createContentView = LegoPTRDataView.this.createContentView(context);
            AppMethodBeat.o(18989);
            return createContentView;
        }

        @Override
        protected void bindContent(View contentView, T data) {
            AppMethodBeat.i(18990);
            LegoPTRDataView.this.bindContentView(contentView, data);
            AppMethodBeat.o(18990);
        }

        @Override
        protected LoadingView createLoadingView(Context context) {
            AppMethodBeat.i(18991);
            LoadingView createLoadingView = LegoPTRDataView.this.createLoadingView(context);
            AppMethodBeat.o(18991);
            return createLoadingView;
        }

        @Override
        protected T fetchData(DataMiner dataMiner) {
            AppMethodBeat.i(18992);
            T fetchData = LegoPTRDataView.this.extractData(dataMiner);
            AppMethodBeat.o(18992);
            return fetchData;
        }
    }

    /**
     * Calls finishRefresh first on both outcomes, so the pull header closes whether data arrives
     * or fails, then returns the delegate's result unchanged.
     */
    private class ObserverWrapper implements DataMinerObserver {

        DataMinerObserver delegate;

        public ObserverWrapper(DataMinerObserver delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onError(DataMiner miner, Throwable error) {
            AppMethodBeat.i(18993);
            prepareCallback();
            boolean onError = delegate.onError(miner, error);
            AppMethodBeat.o(18993);
            return onError;
        }

        @Override
        public void onMinerReady(DataMiner miner) {
            AppMethodBeat.i(18994);
            prepareCallback();
            delegate.onMinerReady(miner);
            AppMethodBeat.o(18994);
        }

        /**
         * finishRefresh here is the method of the enclosing SmartRefreshLayout.
         */
        private void prepareCallback() {
            AppMethodBeat.i(18995);
            finishRefresh();
            AppMethodBeat.o(18995);
        }

    }
}
