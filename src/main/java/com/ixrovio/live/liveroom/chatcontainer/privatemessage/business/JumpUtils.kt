/*
 * Opens the external app by launching its package when CommonUtils reports it as installed;
 * otherwise it hands off to CheckAndUpdateUtils.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.content.Context
import android.widget.Toast
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.liveroom.common.tools.CheckAndUpdateUtils

object JumpUtils {
    fun jumpToApp(context: Context) {
        if (CommonUtils.isTargetAppInstalled()) {
            try {
                context.startActivity(context.packageManager.getLaunchIntentForPackage("com.mivomex.xiaoyuzhou"))
            } catch (e: Exception) {
                Toast.makeText(context, "请安装鱼耳直播", Toast.LENGTH_LONG).show()
            }
        } else {
            // When the app is not installed, the same context is handed to the update check.
            checkAndUpdate(context)
        }
    }

    private fun checkAndUpdate(context: Context) {
        CheckAndUpdateUtils().checkAndUpdate(context)
    }
}
