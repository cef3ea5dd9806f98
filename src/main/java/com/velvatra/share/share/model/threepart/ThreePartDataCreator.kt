/*
 * Builds the lists of share targets shown to a user and tests share ids against five third-party
 * platform ids. Each item comes from YppShareService.getShareService(), and a getter that returns
 * null is skipped. getDefaultShareItems gives the third-party items in a fixed order, and
 * getShareItems puts the friends item in front of them. getShareItemsWithTimelineAt inserts the
 * timeline item into that list, while getShareItemsByName picks items by name in the caller's
 * order. Each method brackets its body with AppMethodBeat.i and AppMethodBeat.o using the same id.
 */
package com.velvatra.share.share.model.threepart

import android.text.TextUtils

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.share.share.callback.YppShareService
import com.velvatra.share.share.model.ShareItemBean

object ThreePartDataCreator {

    /**
     * Matches shareId exactly against the five ids, so "yppFriends", "bxFriends", "timeline" and a
     * null shareId all give false.
     */
    @JvmStatic
    fun isThirdPartyPlatform(shareId: String?): Boolean {
        AppMethodBeat.i(24488);
        val supportedId = arrayListOf<String>(
            "wechatFriends",
            "wechatMoment",
            "qqFriends",
            "qqZone",
            "sinaWeibo"
        ).filter {
            TextUtils.equals(shareId, it)
        }
        var booleanValue = supportedId.isNotEmpty()
        AppMethodBeat.o(24488);
        return booleanValue
    }

    @JvmStatic
    fun getShareItems(addTimeline: Boolean = false): MutableList<ShareItemBean> {
        AppMethodBeat.i(24491);
        val list = ArrayList<ShareItemBean>()
        // With addTimeline set, the result holds only the friends item and none of the default
        // third-party items.
        if (addTimeline) {
            list.add(YppShareService.getShareService().getYppFriendsItem())
            AppMethodBeat.o(24491);
            return list
        }
        YppShareService.getShareService().getYppFriendsItem()?.let { list.add(it) }
        list.addAll(getDefaultShareItems())
        AppMethodBeat.o(24491);
        return list
    }

    @JvmStatic
    fun getDefaultShareItems(): List<ShareItemBean> {
        AppMethodBeat.i(24495);
        val list = ArrayList<ShareItemBean>()
        //微信
        YppShareService.getShareService().getWechatFriendItem()?.let { list.add(it) }
        //朋友圈
        YppShareService.getShareService().getWechatMomentItem()?.let { list.add(it) }
        //qq
        YppShareService.getShareService().getQQFriendItem()?.let { list.add(it) }
        //qq空间
        YppShareService.getShareService().getQZoneItem()?.let { list.add(it) }
        //微博
        YppShareService.getShareService().getWeiboItem()?.let { list.add(it) }
        AppMethodBeat.o(24495);
        return list
    }

    @JvmStatic
    fun getShareItemsWithTimelineAt(position: Int): List<ShareItemBean> {
        AppMethodBeat.i(24497);
        val list = getShareItems()
        // Insertion needs position below the current size: with six items, position 5 puts the
        // timeline item before the last one, while 6 or more leaves the list unchanged.
        if (list.size > position) {
            YppShareService.getShareService().getTimelineItem()?.let {
                list.add(position, it)
            }
        }
        AppMethodBeat.o(24497);
        return list
    }

    @JvmStatic
    fun getShareItemsByName(platTypeNames: MutableList<String>?): List<ShareItemBean> {
        AppMethodBeat.i(24499);
        val list = ArrayList<ShareItemBean>()
        // A null or empty name list yields an empty list; unknown names are ignored, and a
        // repeated name adds its item again.
        if (platTypeNames != null && platTypeNames.isNotEmpty()) {
            platTypeNames.forEach {
                when {
                    // Both names map to the same friends item.
                    TextUtils.equals(it, "yppFriends")
                            || TextUtils.equals(it, "bxFriends") ->
                        YppShareService.getShareService().getYppFriendsItem()?.let { shareItemBean -> list.add(shareItemBean) }
                    TextUtils.equals(it, "wechatFriends") ->
                        YppShareService.getShareService().getWechatFriendItem()?.let { shareItemBean -> list.add(shareItemBean) }
                    TextUtils.equals(it, "wechatMoment") ->
                        YppShareService.getShareService().getWechatMomentItem()?.let { shareItemBean -> list.add(shareItemBean) }
                    TextUtils.equals(it, "qqFriends") ->
                        YppShareService.getShareService().getQQFriendItem()?.let { shareItemBean -> list.add(shareItemBean) }
                    TextUtils.equals(it, "qqZone") ->
                        YppShareService.getShareService().getQZoneItem()?.let { shareItemBean -> list.add(shareItemBean) }
                    TextUtils.equals(it, "sinaWeibo") ->
                        YppShareService.getShareService().getWeiboItem()?.let { shareItemBean -> list.add(shareItemBean) }
                    TextUtils.equals(it, "timeline") ->
                        YppShareService.getShareService().getTimelineItem()?.let { shareItemBean -> list.add(shareItemBean) }

                }
            }
        }
        AppMethodBeat.o(24499);
        return list
    }

}
