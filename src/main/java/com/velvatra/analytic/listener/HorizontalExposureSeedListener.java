/*
 * Horizontal exposure tracking for a RecyclerView. Positions whose child shows more than half its
 * width are reported once to onExposed and collected for onBatchExposed. A layout listener runs
 * the first check once children exist. A scroll listener checks on every horizontal step except
 * fast settling moves, and keeps the scroll state so that batches go out only when idle. Exposed
 * and pending positions live in two lists on the instance, cleared together by reset.
 */
package com.velvatra.analytic.listener;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class HorizontalExposureSeedListener {
    /**
     * Positions already reported; a position found here is not reported again until reset.
     */
    private List<Integer> exposedPositions;
    private boolean enabled;
    private final RecyclerView recyclerView;
    /**
     * Most recent state from onScrollStateChanged; 0 is idle and 2 is settling, the state the
     * fling skip tests.
     */
    private int scrollState;
    /**
     * Positions waiting for a batch callback that returns true.
     */
    private List<Integer> pendingPositions;
    private OnExposureSeedListener listener;
    /**
     * True until the first layout with children has been checked; set again by reset and
     * requestRecheck.
     */
    private boolean pendingInitial;
    private Rect visibleRect;

    public interface OnExposureSeedListener {
        /**
         * A false return keeps the positions pending, so they are offered again with later ones.
         */
        boolean onBatchExposed(List<Integer> list);

        void onExposed(int position);
    }

    public HorizontalExposureSeedListener(RecyclerView recyclerView, OnExposureSeedListener onExposureSeedListener) {
        AppMethodBeat.i(32050);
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
                AppMethodBeat.i(32046);
                // With no children yet, the check waits for a later layout pass.
                if (HorizontalExposureSeedListener.this.recyclerView.getChildCount() != 0 && HorizontalExposureSeedListener.this.pendingInitial) {
                    HorizontalExposureSeedListener.this.checkExposure();
                    HorizontalExposureSeedListener.this.flushPending();
                    HorizontalExposureSeedListener.this.pendingInitial = false;
                }
                AppMethodBeat.o(32046);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                AppMethodBeat.i(32048);
                super.onScrollStateChanged(view, newState);
                HorizontalExposureSeedListener.this.scrollState = newState;
                // Updating state before flushing means the batch is delivered as soon as the list
                // settles to idle.
                HorizontalExposureSeedListener.this.flushPending();
                AppMethodBeat.o(32048);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                AppMethodBeat.i(32049);
                super.onScrolled(view, dx, dy);
                if (!HorizontalExposureSeedListener.this.enabled) {
                    AppMethodBeat.o(32049);
                } else if (HorizontalExposureSeedListener.this.scrollState != 2 || Math.abs(dx) <= 50) {
                    // Skip checks while flinging fast
                    HorizontalExposureSeedListener.this.checkExposure();
                    AppMethodBeat.o(32049);
                } else {
                    AppMethodBeat.o(32049);
                }
            }
        });
        AppMethodBeat.o(32050);
    }

    public void checkExposure() {
        AppMethodBeat.i(32052);
        if (!this.enabled) {
            AppMethodBeat.o(32052);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int childCount = this.recyclerView.getChildCount();
        if (childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = this.recyclerView.getChildAt(i);
                if (childAt != null) {
                    // When getLocalVisibleRect reports the child as not visible at all, the width
                    // test below is not applied.
                    boolean visible = childAt.getLocalVisibleRect(this.visibleRect);
                    // Counted as exposed when more than half of the item is visible
                    if (visible && this.visibleRect.width() > childAt.getWidth() / 2) {
                        // Example: a 300-pixel-wide child needs at least 151 visible pixels, since
                        // 300 / 2 is 150 and the comparison is strict.
                        recordExposure(childAt);
                    }
                }
            }
        }
        // Scan time in milliseconds goes to the platform log at info level on every check.
        Log.i("ExposureSeed", "cost time:" + (System.currentTimeMillis() - currentTimeMillis));
        AppMethodBeat.o(32052);
    }

    private boolean recordExposure(View view) {
        AppMethodBeat.i(32054);
        // Views without an adapter position give -1 (NO_POSITION) and are ignored.
        int position = this.recyclerView.getChildAdapterPosition(view);
        if (position < 0 || this.exposedPositions.indexOf(Integer.valueOf(position)) >= 0) {
            AppMethodBeat.o(32054);
            return false;
        }
        // Added to both lists: one blocks repeats, and the other waits for the batch callback.
        this.exposedPositions.add(Integer.valueOf(position));
        this.pendingPositions.add(Integer.valueOf(position));
        OnExposureSeedListener onExposureSeedListener = this.listener;
        if (onExposureSeedListener != null) {
            onExposureSeedListener.onExposed(position);
        }
        AppMethodBeat.o(32054);
        return true;
    }

    private void flushPending() {
        AppMethodBeat.i(32056);
        // The pending list itself, not a copy, is passed and is cleared after a true return, so a
        // listener that keeps it must copy it first.
        if (this.scrollState == 0 && this.pendingPositions.size() > 0 && this.listener != null && this.listener.onBatchExposed(this.pendingPositions)) {
            this.pendingPositions.clear();
        }
        AppMethodBeat.o(32056);
    }

    /**
     * Clears both lists and re-arms the layout check, so items on screen are reported afresh after
     * the next layout.
     */
    public void reset() {
        AppMethodBeat.i(32058);
        this.exposedPositions.clear();
        this.pendingPositions.clear();
        this.pendingInitial = true;
        AppMethodBeat.o(32058);
    }

    /**
     * Only re-arms the layout check; exposed positions remain, so nothing already reported
     * repeats.
     */
    public void requestRecheck() {
        this.pendingInitial = true;
    }

    /**
     * Disabling stops checks from scrolling, layout and handleScrollState, while flushPending can
     * still deliver positions already pending.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Checks for any non-idle state passed in; an idle state of 0 is ignored, and the stored
     * scrollState is not changed.
     */
    public void handleScrollState(int state) {
        AppMethodBeat.i(32061);
        if (state != 0) {
            checkExposure();
        }
        AppMethodBeat.o(32061);
    }
}
