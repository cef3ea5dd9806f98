/*
 * Adapts the QQ SDK's IUiListener to IShareCallback. Each QQ outcome becomes onSuccess, onFailure
 * or onCancel for the subclass, shows a toast, and reports 1 or 0 through the share service.
 */
package com.velvatra.share.share.callback;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.share.share.model.ShareModel;

public abstract class QQShareCallBack implements IUiListener,IShareCallback {

    private ShareModel shareModel;

    /**
     * Writes the channel into the caller's ShareModel, so that model carries "qqFriends" or
     * "qqZone" afterwards; a null model is accepted.
     */
    public QQShareCallBack(ShareModel shareModel, boolean isFriend) {
        if (shareModel != null) {
            shareModel.channel = isFriend ? "qqFriends" : "qqZone";
        }
        this.shareModel = shareModel;
    }

    @Override
    public void onComplete(Object o) {
        if (shareModel != null) {
            onSuccess(shareModel.channel);
            LuxToast.show("分享成功");
        }
        // The result is reported even when the model is null, while the subclass is told only when
        // a model exists.
        YppShareService.getShareService().reportShareResult(shareModel, 1);
    }

    @Override
    public void onError(UiError uiError) {
        if (shareModel != null) {
            onFailure("qqFriends", "QQ分享失败");
            LuxToast.show("分享失败");
        }
        YppShareService.getShareService().reportShareResult(shareModel, 0);
    }

    @Override
    public void onCancel() {
        if (shareModel != null) {
            onCancel(shareModel.channel);
            LuxToast.show("分享失败");
        }
        YppShareService.getShareService().reportShareResult(shareModel, 0);
    }

}
