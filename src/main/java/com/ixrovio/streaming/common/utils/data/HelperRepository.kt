/*
 * Holds in memory the current live room, the anchor's profile and the signed-in user for other
 * code to read, through one lazily created shared instance. Most fields change only through
 * setRoomInfo, setAnchorProfile or setUserInfo. anchorLevelIcon, liveStatus and sendMode can be
 * assigned directly. The two id checks compare against what those setters stored, so isAnchor
 * stays false until setRoomInfo has stored a non-empty anchorId.
 */
package com.ixrovio.streaming.common.utils.data

import android.text.TextUtils
import com.ixrovio.streaming.data.bean.FansClubInfo
import com.ixrovio.streaming.data.bean.HelperUserInfo
import com.ixrovio.streaming.data.bean.StreamRoomInfo

class HelperRepository private constructor() {

    companion object {
        private val instanceLazy: Lazy<HelperRepository> = lazy { HelperRepository() }

        fun getInstance() = instanceLazy.value
    }

    var liveId: String = ""
        private set

    var liveRoomId: String = ""
        private set

    /**
     * Read only by isAnchor.
     */
    private var anchorId: String = ""

    var chatroomId: String = ""
        private set

    var anchorUid: String = ""
        private set

    var anchorAvatar: String = ""
        private set

    var anchorNickName: String = ""
        private set

    var anchorLevelIcon: String = ""

    var universeNo: String = ""
        private set

    var notice: String = ""
        private set

    var pushUrl: String = ""
        private set

    var shareTitle: String = ""
        private set

    var shareUrl: String = ""
        private set

    var shareDesc: String = ""
        private set

    var weekTotalReward: Long = 0L
        private set

    var userInfo: HelperUserInfo = HelperUserInfo()
        private set

    var liveStatus: Int = 0


    var sendMode = 1

    var fansClubInfo: FansClubInfo? = null
        private set


    /**
     * This overlaps with setRoomInfo on avatar, nickname and universeNo, so whichever of the two
     * runs later wins. anchorLevelIcon is set only here.
     */
    fun setAnchorProfile(
        anchorAvatar: String,
        anchorName: String,
        anchorLevelIcon: String,
        anchorUniverseNo: String
    ) {
        this.anchorAvatar = anchorAvatar
        this.anchorNickName = anchorName
        this.anchorLevelIcon = anchorLevelIcon
        this.universeNo = anchorUniverseNo
    }

    /**
     * A null argument leaves every field unchanged. A non-null one overwrites them all, with null
     * strings turned into "".
     */
    fun setRoomInfo(data: StreamRoomInfo?) {
        data?.let {
            liveId = data.liveId
            liveRoomId = data.liveRoomId
            anchorId = data.anchorId ?: ""
            chatroomId = data.chatroomId ?: ""
            anchorUid = data.anchorUid ?: ""
            anchorAvatar = data.anchorAvatar ?: ""
            anchorNickName = data.anchorNickName ?: ""
            universeNo = data.universeNo ?: ""
            notice = data.notice ?: ""
            pushUrl = data.pushUrl ?: ""
            shareTitle = data.shareTitle ?: ""
            shareUrl = data.shareUrl ?: ""
            shareDesc = data.shareDesc ?: ""
            weekTotalReward = data.weekTotalReward
        }
    }

    /**
     * This mutates the existing userInfo object in place, so anyone holding that reference sees
     * the new values.
     */
    fun setUserInfo(uid: String, username: String, gender: Int) {
        userInfo.apply {
            this.uid = uid
            this.username = username
            this.gender = gender
        }
    }

    /**
     * The empty guard matters: with uid "" and userInfo.uid "", TextUtils.equals would return
     * true, but this returns false.
     */
    fun isCurrentUser(uid: String?) =
        if (TextUtils.isEmpty(uid)) false else TextUtils.equals(uid, userInfo.uid)

    /**
     * The same guard stops an empty uid from matching the default empty anchorId.
     */
    fun isAnchor(uid: String?) = !TextUtils.isEmpty(uid) && TextUtils.equals(uid, anchorId)

}
