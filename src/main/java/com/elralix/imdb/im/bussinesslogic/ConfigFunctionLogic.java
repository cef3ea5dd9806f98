/*
 * Process-wide singleton that answers per-session config lookups by asking the listener set at
 * init for the current list each time; nothing is cached here.
 */
package com.elralix.imdb.im.bussinesslogic;

import com.velvatra.imservice.base.IImDbInitManager;
import com.velvatra.imservice.model.SessionConfigInfo;

import java.util.List;

/**
 * Per-session configuration (type, top, no-disturb) handed in by the app at database init.
 */
public class ConfigFunctionLogic {
    private static final ConfigFunctionLogic INSTANCE = new ConfigFunctionLogic();
    private IImDbInitManager.ISessionConfigChangeListener listener;

    public static ConfigFunctionLogic getInstance() {
        return INSTANCE;
    }

    public void setListener(IImDbInitManager.ISessionConfigChangeListener listener) {
        this.listener = listener;
    }

    public SessionConfigInfo getSessionConfigInfo(String sessionId) {
        // With no listener, a null list or a null id, the lookup yields null, the same as an id
        // that matches no entry.
        List<SessionConfigInfo> configs = listener == null ? null : listener.getSessionConfigs();
        if (configs == null || sessionId == null) {
            return null;
        }
        for (SessionConfigInfo info : configs) {
            // A linear scan returns the first entry whose sessionId equals the id, so a later
            // duplicate is never returned.
            if (sessionId.equals(info.sessionId)) {
                return info;
            }
        }
        return null;
    }
}
