package com.velvatra.android.h5container.module;

import com.velvatra.android.h5container.page.H5ViewPage;

/** Makes the page views of the app's H5 screens (a full page, a preloaded page). */
public interface H5PageViewFactory {
    H5ViewPage createPageView();

    H5ViewPage createPreloadPageView();
}
