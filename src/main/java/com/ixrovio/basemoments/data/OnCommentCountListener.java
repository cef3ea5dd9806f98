package com.ixrovio.basemoments.data;

/**
 * Told the new comment count of a moment or a tutorial after its comments change.
 */
public interface OnCommentCountListener {
    void onCommentCountChanged(int count);
}
