/*
 * Callbacks for RTP messages: hangup, join success and warning, plus request, cancel and ignore
 * from the user side and request and ignore from the anchor side. Each callback takes its own
 * message type, and every parameter is nullable, so implementations must tolerate a null message.
 */
package com.ixrovio.live.liveroom.common

import com.ixrovio.baselive.im.msg.RTPHangupMessage
import com.ixrovio.baselive.im.msg.RTPJoinSuccessMessage
import com.ixrovio.baselive.im.msg.RTPRequestAnchorMessage
import com.ixrovio.baselive.im.msg.RTPRequestCancelUserMessage
import com.ixrovio.baselive.im.msg.RTPRequestIgnoreAnchorMessage
import com.ixrovio.baselive.im.msg.RTPRequestIgnoreUserMessage
import com.ixrovio.baselive.im.msg.RTPRequestUserMessage
import com.ixrovio.baselive.im.msg.RTPWarningMessage

interface RTPObserver {
    fun onHangup(hangupMessage: RTPHangupMessage?)
    fun onJoinSuccess(successMessage: RTPJoinSuccessMessage?)
    fun onWarning(warningMessage: RTPWarningMessage?)
    fun onUserRequest(requestMessage: RTPRequestUserMessage?)
    fun onUserCancel(cancelMessage: RTPRequestCancelUserMessage?)
    fun onUserIgnore(ignoreMessage: RTPRequestIgnoreUserMessage?)
    fun onAnchorRequest(requestMessage: RTPRequestAnchorMessage?)
    fun onAnchorIgnore(ignoreMessage: RTPRequestIgnoreAnchorMessage?)
}
