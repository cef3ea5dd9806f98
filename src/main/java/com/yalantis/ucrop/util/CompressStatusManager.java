/*
 * Single shared holder of a compression on/off flag, created on first use and true by default.
 */
package com.yalantis.ucrop.util;

public class CompressStatusManager {
    private static CompressStatusManager instance;
    private boolean enabled = true;

    private CompressStatusManager() {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static CompressStatusManager getInstance() {
        // Created on first call; the private constructor makes this the only way to get the
        // instance.
        if (instance == null) {
            instance = new CompressStatusManager();
        }
        return instance;
    }
}
