/*
 * Supplies share settings to the sharing library through ARouter. The share actions and init do
 * nothing, and no state is kept. The getters return a fixed app name, app IDs, icons and one
 * ShareItemBean for each offered channel. The copy-link and Weibo items are null, and the Weibo
 * key is empty. The timeline, QQ friend, QZone, WeChat friend and WeChat moment items are built.
 */
package com.ixrovio.streaming.router

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.velvatra.share.share.callback.IShareService
import com.velvatra.share.share.model.ShareItemBean
import com.velvatra.share.share.model.ShareModel

/**
 * ARouter registers this class under this path, and callers obtain the service by the path alone.
 */
@Route(path = "/stream/shareService")
class HelperShareService : IShareService {

    /**
     * This override holds no state, so nothing needs setting up from the context.
     */
    override fun init(context: Context?) {
    }

    /**
     * Share requests arrive here and at share() below, but both return without acting on the
     * model.
     */
    override fun shareToChannel(shareModel: ShareModel?, index: Int) {
    }

    override fun share(shareModel: ShareModel?) {
    }

    /**
     * The host app keeps no share statistics, so results are not reported anywhere.
     */
    override fun reportShareResult(mShareModel: ShareModel?, isSuccess: Int) {
    }

    /**** 获取提供分享的服务名称 ********/

    override fun getAppName(): String = "鱼耳直播助手"

    /**** 获取微信分享 AppId ********/

    override fun getWechatAppId(): String = "YOUR_WECHAT_APP_ID"

    override fun getQQAppId(): String = "YOUR_QQ_APP_ID"

    override fun getWeiboAppKey(): String = ""

    override fun getWechatLoginAppId(): String = "YOUR_WECHAT_APP_ID"

    /**
     * Only the copy-link and Weibo item getters return null; each of the other item getters builds
     * a bean.
     */
    override fun getCopyLinkItem(): ShareItemBean? = null

    override fun getWeiboItem(): ShareItemBean? = null

    override fun getAppIconRes(): Int = R.drawable.ic_launcher

    override fun getNotificationIconRes(): Int = -1

    /**
     * Each item getter builds a new ShareItemBean on every call from an icon resource, a display
     * label and a channel key, here "timeline".
     */
    override fun getTimelineItem(): ShareItemBean? {
        AppMethodBeat.i(24083)
        val bean = ShareItemBean(R.drawable.btn_live_share_bx_discover, "比心动态", "timeline")
        AppMethodBeat.o(24083)
        return bean
    }

    override fun getQQFriendItem(): ShareItemBean? {
        AppMethodBeat.i(24081)
        // The channel key "qqFriends" is what distinguishes this item from the QZone item "qqZone"
        // below, since both use QQ labels.
        val bean = ShareItemBean(R.drawable.btn_live_share_qq, "QQ", "qqFriends")
        AppMethodBeat.o(24081)
        return bean
    }

    override fun getQZoneItem(): ShareItemBean? {
        AppMethodBeat.i(24082)
        val bean = ShareItemBean(R.drawable.btn_live_share_qzone, "QQ空间", "qqZone")
        AppMethodBeat.o(24082)
        return bean
    }

    override fun getWechatFriendItem(): ShareItemBean? {
        AppMethodBeat.i(24079)
        // The WeChat friend and moment items differ in icon, label and the keys "wechatFriends"
        // and "wechatMoment".
        val bean = ShareItemBean(R.drawable.btn_live_share_wechat, "微信", "wechatFriends")
        AppMethodBeat.o(24079)
        return bean
    }

    override fun getWechatMomentItem(): ShareItemBean? {
        AppMethodBeat.i(24080)
        val bean = ShareItemBean(R.drawable.btn_live_share_moments, "朋友圈", "wechatMoment")
        AppMethodBeat.o(24080)
        return bean
    }


}
