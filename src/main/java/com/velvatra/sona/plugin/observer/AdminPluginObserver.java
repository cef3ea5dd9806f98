/*
 * Callback contract for administrative room events: plugin entities being added, updated or
 * removed, and mute state changes. The update, removal and mute callbacks also receive a
 * fromUserId.
 */
package com.velvatra.sona.plugin.observer;

import com.velvatra.sona.plugin.entity.MuteEntity;
import com.velvatra.sona.plugin.entity.PluginEntity;

public interface AdminPluginObserver extends PluginObserver {

    /**
     * 成员新增成功
     */
    void onPluginAdded(PluginEntity plugin);

    /**
     * 权限变更
     */
    void onPluginUpdated(int fromUserId, PluginEntity plugin);

    /**
     * 成员被移除房间
     */
    void onPluginRemoved(int fromUserId, PluginEntity plugin);

    /**
     * 禁言状态变更
     * @param fromUserId 禁言发起者
     * @param muteInfoEntity 禁言信息
     */
    void onMuteUpdated(int fromUserId, MuteEntity muteInfoEntity);

}
