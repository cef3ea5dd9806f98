/*
 * Contract deciding whether a URL is intercepted for a container context.
 */
package com.velvatra.android.h5container.module;

import com.velvatra.android.h5container.core.H5Context;

public interface H5UrlInterceptModule {

    public boolean shouldInterceptUrl(final H5Context context, String url);
}
