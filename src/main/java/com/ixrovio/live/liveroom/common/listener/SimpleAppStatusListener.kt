/*
 * Gives every AppLifecycleManager.AppStatusListener callback an empty default body, so an
 * implementer overrides only the foreground, background or exit events it handles.
 */
package com.ixrovio.live.liveroom.common.listener

import com.velvatra.util.app.AppLifecycleManager

/**
 *@describe APP 状态监听，用于统一处理退后台，进入前台情况
 */

interface SimpleAppStatusListener : AppLifecycleManager.AppStatusListener {
    override fun onForeground() {

    }

    override fun onBackground() {

    }

    override fun onExit() {

    }
}
