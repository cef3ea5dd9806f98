/*
 * Base for push managers built on the PLDroid streaming library, adding a shared tag for logging
 * the library's streaming-state callbacks.
 */
package com.velvatra.sonalive

import com.qiniu.pili.droid.streaming.StreamingState
import com.velvatra.sona.component.SonaComponent
import com.velvatra.util.log.LogUtil

abstract class BaseQiniuPushManager(target: SonaComponent) : BasePushStreamManager(target) {
    protected val streamingTag = " PLDroidMediaStreaming "
    protected fun logStreamingState(streamingState: StreamingState) {
        // Logs only the state's enum name, under the manager's class tag.
        LogUtil.info(logTag + streamingTag + " CallBack " + streamingState.name)
    }
}
