/*
 * Reports which adapter positions of a vertical RecyclerView become more than half visible, once
 * per position until reset. The constructor adds a global layout listener for the first check
 * after items appear, and a scroll listener that checks on each scroll step and tracks scroll
 * state. checkExposure finds qualifying children. recordExposure stores new positions and calls
 * onExposed at once. flushPending hands the collected batch to onBatchExposed only while the list
 * is idle.
 */
package com.velvatra.analytic.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ExposureSeedListener {
    private static final String TAG = "ExposureSeedListener";
    /**
     * Every position reported since construction or the last reset; prevents reporting a position
     * twice.
     */
    private List<Integer> exposedPositions;
    /**
     * When false, no positions are recorded, though flushPending can still deliver ones already
     * pending.
     */
    private boolean enabled;
    private final RecyclerView recyclerView;
    /**
     * Last RecyclerView scroll state: 0 idle, 1 dragging, 2 settling; starts at 0.
     */
    private int scrollState;
    /**
     * Positions recorded but not yet accepted by onBatchExposed.
     */
    private List<Integer> pendingPositions;
    private OnExposureSeedListener listener;
    /**
     * Arms a one-time check on the next layout that has children; reset and requestRecheck set it
     * again.
     */
    private boolean pendingInitial;
    /**
     * Reused for every getLocalVisibleRect call so no rect is allocated per child.
     */
    private Rect visibleRect;

    public interface OnExposureSeedListener {
        /**
         * Return true to have the pending list cleared; false keeps it, so the same positions are
         * offered again at the next flush along with new ones.
         */
        boolean onBatchExposed(List<Integer> list);

        void onExposed(int position);
    }

    public ExposureSeedListener(RecyclerView recyclerView, OnExposureSeedListener onExposureSeedListener) {
        AppMethodBeat.i(32036);
        this.exposedPositions = new ArrayList();
        this.pendingPositions = new ArrayList();
        this.enabled = true;
        this.pendingInitial = true;
        this.visibleRect = new Rect();
        this.recyclerView = recyclerView;
        this.listener = onExposureSeedListener;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppMethodBeat.i(32028);
                // Layouts with no children are skipped, so the flag stays armed until items are
                // laid out.
                if (ExposureSeedListener.this.recyclerView.getChildCount() != 0 && ExposureSeedListener.this.pendingInitial) {
                    ExposureSeedListener.this.checkExposure();
                    ExposureSeedListener.this.flushPending();
                    ExposureSeedListener.this.pendingInitial = false;
                }
                AppMethodBeat.o(32028);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                AppMethodBeat.i(32030);
                super.onScrollStateChanged(view, newState);
                // The state is saved before flushing, so a batch goes out when scrolling becomes
                // idle (0).
                ExposureSeedListener.this.scrollState = newState;
                ExposureSeedListener.this.flushPending();
                AppMethodBeat.o(32030);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                AppMethodBeat.i(32032);
                super.onScrolled(view, dx, dy);
                if (!ExposureSeedListener.this.enabled) {
                    AppMethodBeat.o(32032);
                } else if (ExposureSeedListener.this.scrollState != 2 || Math.abs(dy) <= 50) {
                    // Skip checks while flinging fast
                    ExposureSeedListener.this.checkExposure();
                    AppMethodBeat.o(32032);
                } else {
                    AppMethodBeat.o(32032);
                }
            }
        });
        AppMethodBeat.o(32036);
    }

    public void checkExposure() {
        AppMethodBeat.i(32037);
        if (!this.enabled) {
            AppMethodBeat.o(32037);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int childCount = this.recyclerView.getChildCount();
        if (childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    // Fills visibleRect with the visible part of the child, in the child's own
                    // coordinates.
                    childAt.getLocalVisibleRect(this.visibleRect);
                    // Counted as exposed when more than half of the item is visible
                    if (this.visibleRect.height() > childAt.getHeight() / 2 && this.visibleRect.top < this.recyclerView.getBottom()) {
                        // Example: a 201-pixel-tall child needs 101 visible pixels, since 201 / 2
                        // is 100 in integer math and the test is strict.
                        recordExposure(childAt);
                    }
                }
            }
        }
        AnalyticLogUtils.logDebug(TAG, "cost time:" + (System.currentTimeMillis() - currentTimeMillis));
        AppMethodBeat.o(32037);
    }

    private boolean recordExposure(View view) {
        AppMethodBeat.i(32039);
        // Views without a bound adapter position give -1 (NO_POSITION), such as views being
        // removed; those are skipped.
        int position = this.recyclerView.getChildAdapterPosition(view);
        // indexOf is a linear scan, so each duplicate check grows with the number of exposed
        // positions.
        if (position < 0 || this.exposedPositions.indexOf(Integer.valueOf(position)) >= 0) {
            AppMethodBeat.o(32039);
            return false;
        }
        this.exposedPositions.add(Integer.valueOf(position));
        this.pendingPositions.add(Integer.valueOf(position));
        OnExposureSeedListener onExposureSeedListener = this.listener;
        if (onExposureSeedListener != null) {
            onExposureSeedListener.onExposed(position);
        }
        AppMethodBeat.o(32039);
        return true;
    }

    private void flushPending() {
        AppMethodBeat.i(32041);
        // Flushes only when idle, with something pending and a listener set. The live pending list
        // is passed and is cleared after a true return, so a listener that keeps it must copy it.
        if (this.scrollState == 0 && this.pendingPositions.size() > 0 && this.listener != null && this.listener.onBatchExposed(this.pendingPositions)) {
            this.pendingPositions.clear();
        }
        AppMethodBeat.o(32041);
    }

    /**
     * Forgets every reported position, so items on screen are reported again at the next layout
     * with children.
     */
    public void reset() {
        AppMethodBeat.i(32042);
        this.exposedPositions.clear();
        this.pendingPositions.clear();
        this.pendingInitial = true;
        AppMethodBeat.o(32042);
    }

    public void requestRecheck() {
        // Re-arms only the layout-time check; positions already exposed are still skipped.
        this.pendingInitial = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Runs a check for any non-idle state; an idle state of 0 does nothing, and nothing is flushed
     * here.
     */
    public void handleScrollState(int state) {
        AppMethodBeat.i(32044);
        if (state != 0) {
            checkExposure();
        }
        AppMethodBeat.o(32044);
    }
}
