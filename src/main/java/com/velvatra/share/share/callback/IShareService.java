package com.velvatra.share.share.callback;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velvatra.share.share.model.ShareItemBean;
import com.velvatra.share.share.model.ShareModel;

/**
 * The app's share provider: its ids for the platforms, its icons, and the items the share panel
 * offers (an item the app does not offer is null).
 */
public interface IShareService extends IProvider {
    /**
     * 回传分享信息
     */
    void reportShareResult(ShareModel mShareModel, int isSuccess);

    /**
     * 点击分享
     */
    void share(ShareModel shareModel);

    void shareToChannel(ShareModel shareModel, int index);

    /** The share the panel is about to hand on, with its chosen channel; kept by a provider that needs it. */
    default void setShareModel(ShareModel shareModel) {
    }

    String getAppName();

    String getWechatAppId();

    String getQQAppId();

    String getWeiboAppKey();

    String getWechatLoginAppId();

    int getAppIconRes();

    int getNotificationIconRes();

    ShareItemBean getQQFriendItem();

    ShareItemBean getQZoneItem();

    ShareItemBean getWechatFriendItem();

    ShareItemBean getWechatMomentItem();

    ShareItemBean getWeiboItem();

    ShareItemBean getTimelineItem();

    ShareItemBean getCopyLinkItem();

    /** The in-app friends entry; none unless the provider offers one. */
    default ShareItemBean getYppFriendsItem() {
        return null;
    }

    /** The icon shown for a share without a picture of its own. */
    default int getDefaultIconRes() {
        return getAppIconRes();
    }

    default int getWebpageThumbRes() {
        return getAppIconRes();
    }

    default int getMiniProgramThumbRes() {
        return getAppIconRes();
    }

    /** The WeChat mini program's user name; none unless the provider has one. */
    default String getMiniProgramUserName() {
        return null;
    }

    default ShareItemBean getQqFriendsItem() {
        return getQQFriendItem();
    }

    default ShareItemBean getQqZoneItem() {
        return getQZoneItem();
    }

    default ShareItemBean getWechatItem() {
        return getWechatFriendItem();
    }
}
