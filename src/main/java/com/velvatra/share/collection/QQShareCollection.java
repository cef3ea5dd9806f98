/*
 * Builds a QQ SDK parameter Bundle from a ShareBean and sends it to QQ zone or a QQ chat. An IMAGE
 * bean with a file shares its local image path. Every other bean shares a link card made of the
 * title, summary, target url and icon url.
 */
package com.velvatra.share.collection;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.velvatra.share.model.ShareBean;
import com.velvatra.share.model.ShareTypeEnum;

/** Shares a ShareBean to QQ friends or QQ zone through the QQ SDK. */
public class QQShareCollection {
    private final Activity activity;
    private final Tencent tencent;

    public QQShareCollection(Activity activity, String appId) {
        this.activity = activity;
        // The last argument is the app's package name followed by .fileprovider.
        tencent = Tencent.createInstance(appId, activity, activity.getPackageName() + ".fileprovider");
    }

    public boolean isInstalled() {
        return tencent.isQQInstalled(activity);
    }

    public void share(ShareBean bean, IUiListener listener) {
        Bundle params = new Bundle();
        if (bean.getShareType() == ShareTypeEnum.IMAGE && bean.getShareImageFile() != null) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", bean.getShareImageFile().getPath());
        } else {
            params.putInt("req_type", 1);
            params.putString("title", bean.getShareTitle());
            params.putString("summary", bean.getShareDescription());
            params.putString("targetUrl", bean.getShareWebPageUrl());
            params.putString("imageUrl", bean.getShareIcon());
        }
        // Only TO_QQ_ZONE goes to the zone. Any other target value, including the WeChat ones,
        // goes to a QQ chat.
        if (bean.getShareToPlatForm() == ShareBean.TO_QQ_ZONE) {
            tencent.shareToQzone(activity, params, listener);
        } else {
            tencent.shareToQQ(activity, params, listener);
        }
    }
}
