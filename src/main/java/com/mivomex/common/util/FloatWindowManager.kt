/*
 * Makes sure no running audio session blocks a new one before the caller goes on. With no running
 * session, a non-running session, or a session lacking IAudioSessionV2, successHandling runs at
 * once. Otherwise the session is asked to close, and the outcome arrives through a callback
 * object. Exactly one of the two handlers then runs.
 */
package com.mivomex.common.util

import com.velvatra.android.audioservice.ActionType
import com.velvatra.android.audioservice.AudioSessionManager
import com.velvatra.android.audioservice.IAudioSessionActionResult
import com.velvatra.android.audioservice.IAudioSessionV2
import com.velvatra.util.app.AppLifecycleManager

object FloatWindowManager {
    /**
     * 有正在运行的音频会话时先请求关闭，关闭成功或无需关闭时执行 successHandling
     */
    fun closeFloatWindowIfExist(sessionType: String, successHandling: () -> Unit, failureHandling: () -> Unit) {
        AudioSessionManager.getInstance().getRunningSession()?.let {
            if (it.isRunning()) {
                // A session without IAudioSessionV2 cannot take a close request, so the caller is
                // allowed to go on.
                if (it is IAudioSessionV2) {
                    // The close is asynchronous, and the callback object supplies both the CLOSE
                    // action and sessionType as the message.
                    it.doAction(object : IAudioSessionActionResult {
                        override fun getMessage(): String {
                            return sessionType
                        }

                        override fun getActionType(): ActionType {
                            return ActionType.CLOSE
                        }

                        override fun setResult(code: Int, msg: String?) {
                            // A code of 0 means the session closed; any other code counts as a
                            // refusal.
                            if (code == 0) {
                                successHandling.invoke()
                            } else {
                                failureHandling.invoke()
                                // On refusal, the session's message is shown in a dialog, but only
                                // over a live foreground activity.
                                AppLifecycleManager.getInstance().getCurrentActivity()?.let { activity ->
                                    if (!activity.isDestroyed && !activity.isFinishing) {
                                        AudioSessionManager.getInstance().showDialog(activity, msg, "我知道了", null)
                                    }
                                }
                            }
                        }

                    })
                } else {
                    successHandling.invoke()
                }
            } else {
                successHandling.invoke()
            }
        } ?: run {
            successHandling.invoke()
        }
    }
}
