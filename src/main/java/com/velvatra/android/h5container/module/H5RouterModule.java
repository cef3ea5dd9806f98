package com.velvatra.android.h5container.module;

import android.app.Activity;

/** Opens the app's schemes that pages link to. */
public interface H5RouterModule {
    void openScheme(Activity activity, String scheme);
}
