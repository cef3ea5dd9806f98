/*
 * Callback that receives the toast whose window could not be added.
 */
package com.velvatra.lux.widget.toast;

import android.widget.Toast;

public interface BadTokenListener {
    void onBadToken(Toast toast);
}
