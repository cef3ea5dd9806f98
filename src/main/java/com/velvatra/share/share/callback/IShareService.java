package com.velvatra.share.share.callback;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velvatra.share.share.model.ShareItemBean;
import com.velvatra.share.share.model.ShareModel;

public interface IShareService extends IProvider {
    /**
     * 回传分享信息
     */
    void reportShareResult(ShareModel mShareModel, int isSuccess);

    /**
     * 点击分享
     */
    void share(ShareModel shareModel);

    String getShareTitle();

    String getShareContent();

    String getShareUrl();

    String getShareImageUrl();

    String getShareChannelName();

    /**
     * Returns an int code; its values are not set in this interface.
     */
    int getShareType();

    int getShareStyle();

    ShareItemBean getQqFriendsItem();

    ShareItemBean getQqZoneItem();

    ShareItemBean getWechatItem();


    ShareItemBean getWechatMomentItem();

    ShareItemBean getWeiboItem();

    ShareItemBean getCopyLinkItem();

    ShareItemBean getMoreItem();
}
