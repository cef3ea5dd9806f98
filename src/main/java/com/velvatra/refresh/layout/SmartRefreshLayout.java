/*
 * Keeps a small state machine for pull-to-refresh and load-more and reports it to listeners and to
 * a header and footer. A gesture, or a call to autoRefresh or autoLoadMore, moves the state from
 * None to Refreshing or Loading and calls the matching listener. The caller then calls
 * finishRefresh or finishLoadMore, which pass through RefreshFinish or LoadFinish back to None.
 * Each change goes through moveTo, so the header and footer see every transition. The last child
 * is the content, and its scroll edges decide when a gesture may start either action.
 */
package com.velvatra.refresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.velvatra.refresh.layout.api.DefaultRefreshFooterCreator;
import com.velvatra.refresh.layout.api.DefaultRefreshHeaderCreator;
import com.velvatra.refresh.layout.api.RefreshFooter;
import com.velvatra.refresh.layout.api.RefreshHeader;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.api.ScrollBoundaryDecider;
import com.velvatra.refresh.layout.constant.RefreshState;
import com.velvatra.refresh.layout.listener.OnLoadMoreListener;
import com.velvatra.refresh.layout.listener.OnRefreshListener;
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh and load-more around one content view: a pull down past the touch slop while
 * the content is at its top starts a refresh, and reaching the content's end starts a load-more.
 * The default header and footer (set once for the app) are told each state change.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    /**
     * These creators are shared by all instances and read only in the constructor, so one must be
     * set before a layout is built for that layout to get a default header or footer.
     */
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    /**
     * Main-thread handler for the deferred refresh callback and the delayed finish steps.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDecider boundaryDecider;
    private RefreshHeader header;
    private RefreshFooter footer;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    /**
     * Y of the last ACTION_DOWN. Each move's distance is measured from it.
     */
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (headerCreator != null) {
            header = headerCreator.createRefreshHeader(context, this);
        }
        if (footerCreator != null) {
            footer = footerCreator.createRefreshFooter(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        boundaryDecider = decider;
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        this.header = header;
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /**
     * The header is told before the footer. Either may be null when no creator or setter supplied
     * one.
     */
    private void moveTo(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    @Override
    public boolean autoRefresh() {
        // A refresh starts only from None, so it cannot begin while a refresh is running or
        // finishing, or while a load-more is in progress.
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        moveTo(RefreshState.Refreshing);
        // As the library does, the refresh is reported after this call returns (once the header has moved in).
        handler.post(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
        return true;
    }

    public boolean autoLoadMore() {
        if (!enableLoadMore || state != RefreshState.None) {
            return false;
        }
        // Unlike in autoRefresh, the load-more listener runs synchronously, inside this call and
        // before it returns true.
        moveTo(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int duration = 0;
            if (header != null) {
                // The header decides how long the finished state lasts. If it returns 400, the
                // state stays RefreshFinish for 400 ms, and autoRefresh and autoLoadMore refuse
                // during that time. A value of 0 or less returns to None at once.
                duration = header.onFinish(this, true);
            }
            moveTo(RefreshState.RefreshFinish);
            if (duration > 0) {
                handler.postDelayed(() -> moveTo(RefreshState.None), duration);
            } else {
                moveTo(RefreshState.None);
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // The delayed call checks the state again, so it does nothing if the refresh was already
        // finished by then.
        handler.postDelayed(this::finishRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            if (footer != null) {
                // The footer's returned duration is ignored here. LoadFinish is followed straight
                // away by None.
                footer.onFinish(this, true);
            }
            moveTo(RefreshState.LoadFinish);
            moveTo(RefreshState.None);
        }
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private boolean atTop() {
        View content = content();
        if (boundaryDecider != null) {
            return boundaryDecider.canRefresh(content);
        }
        // With no decider, missing content counts as being at its top. In atEnd, missing content
        // never counts as being at its end.
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean atEnd() {
        View content = content();
        if (boundaryDecider != null) {
            return boundaryDecider.canLoadMore(content);
        }
        return content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Take a touch slop of 16 px. A finger moved 20 px down from the press gives dy 20
                // > 16 and starts a refresh if the content cannot scroll up. Later moves in the
                // same gesture call autoRefresh again, which refuses because the state is no
                // longer None.
                if (dy > touchSlop && enableRefresh && atTop()) {
                    autoRefresh();
                } else if (dy < -touchSlop && enableLoadMore && atEnd()) {
                    autoLoadMore();
                }
                break;
            default:
                break;
        }
        // The gesture is only watched here. Whether to intercept is left to LinearLayout's own
        // answer, so the content keeps receiving the gesture.
        return super.onInterceptTouchEvent(event);
    }
}
