/*
 * Holds fixed prefixes for log lines about the live-room push flow, from preview and capture
 * through push success, errors and stop; each begins with the same [LiveRoom][Push] tag.
 */
package com.ixrovio.streaming.screen.common.constants

/**
 * Description: 直播间logan打点静态字符
 */
class ScreenLoganConstants {

    companion object {
        const val PREVIEW = "[LiveRoom][Push] preview"
        /**
         * Ends with a space, as do BEGIN_START and PUSH, so detail text can be appended directly.
         */
        const val PREVIEW_EDIT = "[LiveRoom][Push] preview edit "
        const val BEGIN_START = "[LiveRoom][Push] begin start "
        const val CAP_SUCCESS = "[LiveRoom][Push] cap success"
        const val CAP_FAIL = "[LiveRoom][Push] cap fail"
        const val PUSH_SUCCESS = "[LiveRoom][Push] push success"
        const val PUSH_DISCONNECT = "[LiveRoom][Push] push disconnect"
        const val PUSH_ERROR = "[LiveRoom][Push] push error"
        const val PUSH = "[LiveRoom][Push] push "
        const val PUSH_STOP = "[LiveRoom][Push] push stop"
        const val INSTANCE_LOG = "[LiveRoom][Push] instance"
        const val OTHER = "[LiveRoom][Push] other"
    }
}
