/*
 * LiveUserInfo plus room labels, chat bubble and barrage background, each null until set.
 */
package com.ixrovio.baselive.localangle

import com.ixrovio.baselive.user.model.LiveUserInfo
import com.ixrovio.baselive.user.model.UserLabel

class LocalRoomUserInfo(
    var labelList: List<UserLabel>? = null,
    var chatBubbles: String? = null,
    var nobleBarrageBg: String? = null) :
    LiveUserInfo()
