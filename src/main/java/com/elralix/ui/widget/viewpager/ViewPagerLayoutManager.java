/*
 * A LinearLayoutManager that makes a RecyclerView page one item at a time and reports page events
 * to an OnViewPagerListener. A PagerSnapHelper is created in each constructor and attached when
 * the RecyclerView attaches to its window, so flings settle on a single item; when scrolling goes
 * idle the snapped item is reported as selected. Each scroll step stores its signed distance in
 * scrollDelta, and a child-attach listener reads that sign when an item leaves the window.
 * Callbacks are skipped while no listener is set.
 */
package com.elralix.ui.widget.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * ViewPagerLayoutManager 核心类
 * 采用PagerSnapHelper 实现页面滚动的辅助工作
 * 因为PagerSnapHelper只会找到水平和垂直滑动的时候最接近的view，并且会把此中心view滚动到屏幕中心
 * 在滚动状态静止时回调 OnViewPagerListener 实现页面的监听工作
 * 采用子view attach/detach 的监听实现页面初始化或者释放的工作
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private static final String TAG = "ViewPagerLayoutManager";

    /**
     * Both constructors create it, so it is non-null by the time onAttachedToWindow and
     * onScrollStateChanged use it.
     */
    private PagerSnapHelper snapHelper;
    private OnViewPagerListener listener;
    private int scrollDelta;// value > 0：down、right    value < 0：up、left，对应RecyclerView的dx和dy

    /**
     * 创建一个从顶部布局的默认ViewPagerManager
     * @param context     当前 context, 会被用来访问资源
     * @param orientation 布局的方向.
     * @see RecyclerView#VERTICAL
     * @see RecyclerView#HORIZONTAL
     */
    public ViewPagerLayoutManager(Context context, @RecyclerView.Orientation int orientation) {
        super(context, orientation, false);
        AppMethodBeat.i(38591);
        createSnapHelper();
        AppMethodBeat.o(38591);
    }

    /**
     * 创建一个从顶部布局的默认ViewPagerManager
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout 当设置为true时，布局从结束到开始，当方向为垂直或水平对齐:{@code false}
     */
    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        AppMethodBeat.i(38593);
        createSnapHelper();
        AppMethodBeat.o(38593);
    }

    private void createSnapHelper() {
        AppMethodBeat.i(38595);
        // 实现对view的一个整体的滑动
        snapHelper = new PagerSnapHelper();
        AppMethodBeat.o(38595);
    }

    private RecyclerView recyclerView;

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        AppMethodBeat.i(38597);
        super.onAttachedToWindow(view);
        //绑定
        snapHelper.attachToRecyclerView(view);
        this.recyclerView = view;

        // 设置 View 在 window 中 出现/消失 时的监听器 - 初始化和释放
        recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        // Removing first means that attaching again to the same RecyclerView still leaves one
        // registration, so callbacks are not doubled.
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
        AppMethodBeat.o(38597);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(38599);
        super.onLayoutChildren(recycler, state);
        AppMethodBeat.o(38599);
    }

    @Override
    public void onScrollStateChanged(int state) {
        AppMethodBeat.i(38601);
        // Only a settled scroll counts: findSnapView gives the child the snap helper would centre,
        // and is null when there is none, for example with no children, in which case nothing is
        // reported.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(this);
            if (view == null) {
                AppMethodBeat.o(38601);
                return;
            }

            //获取当前view 的位置
            int position = getPosition(view);

            //监听该view
            if (listener != null) {
                // Selection is reported only for vertical layouts. isBottom is true for the last
                // adapter item, e.g. with 5 items position 4 gives true and position 3 gives
                // false.
                if (getOrientation() == RecyclerView.VERTICAL) {
                    listener.onPageSelected(position, position == getItemCount() - 1);
                }
            }
        }
        AppMethodBeat.o(38601);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(38604);
        // Stored before scrolling so that a child detached during this step sees the direction of
        // the step that pushed it out; the requested dy is kept, not the distance consumed.
        scrollDelta = dy;
        int dyInt = super.scrollVerticallyBy(dy, recycler, state);
        AppMethodBeat.o(38604);
        return dyInt;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(38606);
        scrollDelta = dx;
        int dxInt = super.scrollHorizontallyBy(dx, recycler, state);
        AppMethodBeat.o(38606);
        return dxInt;
    }

    /**
     * 设置监听 activity 里 RecyclerView 的滚动情况
     */
    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            AppMethodBeat.i(38587);
            // 1 is RecyclerView.VERTICAL; onInitComplete fires on every child attach in a vertical
            // layout, not only the first.
            if (listener != null && getOrientation() == 1) {
                listener.onInitComplete();
            }
            AppMethodBeat.o(38587);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            AppMethodBeat.i(38589);
            // A delta of 0, as before any scroll has happened, counts as moving forward, so isNext
            // is true; a negative delta, e.g. dy -40 while dragging up, gives false.
            if (scrollDelta >= 0) {
                //向下或向右滚动
                if (listener != null) listener.onPageRelease(true, getPosition(view));
            } else {
                //向上或向左滚动
                if (listener != null) listener.onPageRelease(false, getPosition(view));
            }
            AppMethodBeat.o(38589);
        }
    };
}
