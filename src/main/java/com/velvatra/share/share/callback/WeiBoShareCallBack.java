/*
 * Adapts the Weibo SDK's WbShareCallback to IShareCallback with the fixed channel "sinaWeibo". It
 * shows a toast on success and on error, and reports 1 on success or 0 on error or cancel through
 * the share service.
 */
package com.velvatra.share.share.callback;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.share.share.model.ShareModel;

public abstract class WeiBoShareCallBack implements WbShareCallback,IShareCallback {

    private ShareModel shareModel;

    public WeiBoShareCallBack(ShareModel shareModel) {
        if (shareModel != null) {
            shareModel.channel = "sinaWeibo";
        }
        this.shareModel =shareModel;
    }

    @Override
    public void onComplete() {
        // Unlike the QQ adapter, this calls the subclass even when the model is null, because the
        // channel is a constant.
        onSuccess("sinaWeibo");
        LuxToast.show("分享成功");
        YppShareService.getShareService().reportShareResult(shareModel,1);
    }

    @Override
    public void onError(UiError uiError) {
        onFailure("sinaWeibo", "微博分享失败");
        LuxToast.show("分享失败");
        YppShareService.getShareService().reportShareResult(shareModel,0);
    }

    @Override
    public void onCancel() {
        onCancel("sinaWeibo");
        YppShareService.getShareService().reportShareResult(shareModel,0);
    }

}
