/*
 * A RelativeLayout base for views that load a single value through a DataMiner. Subclasses create
 * the miner and the content view, and bind data into that view. Each reload or load call builds a
 * fresh miner with this view as observer and calls fetch on it. The miner reports back through
 * onMinerReady, which stores the data, binds it, hides the loading view and then notifies the
 * listener. It can also report through onError, which shows the loading view's error state unless
 * content is already showing. By default a retry from the loading view calls reload.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 数据视图封装类
 * 提供了常用数据loading、加载错误处理、加载错误重试
 * 负责数据加载完成后显示内容，若不想要此功能，请重写 {@link #showContent(Object)}
 */
public abstract class LegoSimpleDataView<T>  extends RelativeLayout implements DataMinerObserver, DataView<T> {

    /**
     * Added after contentView and centered, so it is drawn on top of the content.
     */
    protected LoadingView loadingView;
    protected View contentView;
    /**
     * Holds the last value from fetchData and stays null until the first success; onError relies
     * on this.
     */
    protected T data;
    protected OnDataListener dataListener;

    protected static final int STATE_LOADING = 1;
    protected static final int STATE_RETRY = 2;
    protected static final int STATE_ERROR = 3;


    public LegoSimpleDataView(Context context) {
        this(context, null);
    }

    /**
     * Replaces the this::retry handler set in the constructor, so retries no longer call reload
     * unless the new handler does.
     */
    public void setRetryHandler(DataRetryHandler handler) {
        loadingView.setRetryHandler(handler);
    }

    public LegoSimpleDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadingView = createLoadingView(context);
        loadingView.setRetryHandler(this::retry);

        // createContentView runs inside this superclass constructor, before subclass field
        // initializers have run.
        if (contentView == null) {
            contentView = createContentView(getContext());
            if (contentView.getLayoutParams() == null) {
                addView(contentView, -1, -1);
            } else {
                addView(contentView);
            }

        }

        // -2, -2 is WRAP_CONTENT.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView((View) loadingView, params);


    }

    private void retry() {
        reload();
    }


    @Override
    public T getData() {
        return this.data;
    }



    @Override
    public void setOnDataListener(DataView.OnDataListener<T> listener) {
        this.dataListener = listener;
    }



    protected LoadingView createLoadingView(Context context) {
        return new DefaultLoadingView(context);
    }

    public void resetAndReload() {
        // Setting contentView to null makes the next showContent build a fresh view through
        // createContentView before binding.
        clearContentView();
        reloadData(0);
    }

    public void clearContentView() {
        if (contentView != null) {
            removeView(contentView);
            contentView = null;
        }
    }

    /**
     * 获取数据的回调
     * 默认从DataMiner中取数据，如果有其它需求可重写
     */
    protected T fetchData(DataMiner miner) {
        // An unchecked cast: a value of the wrong type is not caught here but wherever T is later
        // used.
        return (T) miner.getData();
    }

    @Override
    public boolean onError(DataMiner miner, Throwable error) {
        // The listener hears about every error, before the view decides whether to show it.
        if (this.dataListener != null) {
            this.dataListener.onError(error);
        }

        //如果有内容View，且已有数据，则不显示LoadingView
        if (!(contentView != null && data != null && loadingView.getState() != LoadingView.STATE_ERROR)) {
            // Example: a first load fails, data is still null, so the error is shown and true is
            // returned. A later refresh fails after a success, so the content stays and false is
            // returned. An error state already on screen is refreshed in either case.
            loadingView.setErrorState(error);
            ((View) loadingView).setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    @Override
    public void onMinerReady(DataMiner miner) {
        data = fetchData(miner);
        // Bound before the listener is called, so listeners see the updated content.
        showContent(data);

        if (this.dataListener != null) {
            this.dataListener.onData(data);
        }
    }

    protected void showContent(T data) {
        // Rebuilds the view after clearContentView; when layout params are absent it fills the
        // parent.
        if (contentView == null) {
            contentView = createContentView(getContext());

            if (contentView.getLayoutParams() == null) {
                addView(contentView, -1, -1);
            } else {
                addView(contentView);
            }
        }

        // The loading view is hidden only after binding has finished.
        bindContent(contentView, data);
        ((View) loadingView).setVisibility(View.GONE);
    }


    abstract protected DataMiner createMiner(DataMinerObserver observer);

    abstract protected void bindContent(View contentView, T data);

    abstract protected View createContentView(Context context);





    @Override
    public void reload() {
        reloadData(0);
    }

    /**
     * The reason is passed to the miner through setReason; reload and resetAndReload both pass 0.
     */
    public void reloadData(int reason) {
        DataMiner miner = createMiner(this);
        miner.setReason(reason).fetch();
    }

    public void loadRemote() {
        loadWithMessageAndType((String) null, DataMiner.FetchType.OnlyRemote);
    }

    public void loadWithFetchType(DataMiner.FetchType type) {
        loadWithMessageAndType((String) null, type);
    }

    public void showRefreshingTip() {
        loadWithMessage("正在刷新列表");
    }

    public void loadWithMessage(String loadingMsg) {
        loadWithMessageAndType(loadingMsg, DataMiner.FetchType.Normal);
    }

    public void loadWithMessageAndType(String loadingMsg, DataMiner.FetchType type) {
        createMiner(this).setReason(2).fetch();
    }

}
