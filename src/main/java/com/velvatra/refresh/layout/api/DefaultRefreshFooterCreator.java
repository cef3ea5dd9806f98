/*
 * Builds the footer that each new SmartRefreshLayout gets in its constructor.
 */
package com.velvatra.refresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
