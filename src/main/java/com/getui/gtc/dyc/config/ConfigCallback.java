/*
 * Callback with one method receiving maps of changed and removed string entries and another
 * receiving a failure reason.
 */
package com.getui.gtc.dyc.config;

import java.util.Map;

public interface ConfigCallback {

    void onConfigUpdated(Map<String, String> changed, Map<String, String> removed);

    void onFailure(String reason);
}
