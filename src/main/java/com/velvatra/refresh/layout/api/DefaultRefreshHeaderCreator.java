/*
 * Builds the header that each new SmartRefreshLayout gets in its constructor.
 */
package com.velvatra.refresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
