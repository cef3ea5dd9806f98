package com.velvatra.android.h5container.core;

import android.content.Intent;

/** Gets the activity results of the page's host, for plugins that start other screens. */
public interface H5ResultListener {
    void onResult(int requestCode, int resultCode, Intent data);
}
