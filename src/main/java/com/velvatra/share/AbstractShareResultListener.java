/*
 * A base listener for both the WeChat and QQ SDK callbacks. It turns each outcome into one
 * abstract onShareResult call carrying the platform, a result type and a user-facing message.
 * Subclasses only implement onShareResult, and WeChat requests arriving at onReq are ignored.
 */
package com.velvatra.share;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.velvatra.share.model.SharePlatform;
import com.velvatra.share.model.ShareResult;

import org.json.JSONObject;

public abstract class AbstractShareResultListener implements IWXAPIEventHandler, IUiListener {

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信分享回调函数
     *
     * @param baseResp 分享结果
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Starts as Success; only the non-OK branches change it.
        ShareResult resultType = ShareResult.Success;
        String msg;
        // Only ERR_OK counts as success and a user cancel gives Cancel. Auth denied and any other
        // code give Failed.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msg = "微信分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = "微信分享被取消";
                resultType = ShareResult.Cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msg = "微信分享失败";
                resultType = ShareResult.Failed;
                break;
            default:
                msg = "微信分享未知";
                resultType = ShareResult.Failed;
        }

        onShareResult(SharePlatform.Wechat, resultType, msg);
    }

    /**
     * QQ 分享回调函数
     *
     * @param o 分享结果
     */
    @Override
    public void onComplete(Object o) {
        try {
            // The response is read as JSON through toString. A null object or unparsable text
            // lands in the catch block and is reported as a failure.
            JSONObject obj = new JSONObject(o.toString());
            // optInt gives 0 when "ret" is absent, so a JSON object without ret counts as success.
            int ret = obj.optInt("ret");
            boolean isSuccess = ret == 0;
            String msg = isSuccess ? "QQ分享成功" : "QQ分享失败，请稍后重试";
            onShareResult(SharePlatform.QQ, isSuccess ? ShareResult.Success : ShareResult.Failed, msg);
        } catch (Exception e) {
            e.printStackTrace();
            onShareResult(SharePlatform.QQ, ShareResult.Failed, "QQ分享失败，请稍后重试");
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Any SDK error is reported with the same generic failure message; the details in uiError
        // are not passed on.
        onShareResult(SharePlatform.QQ, ShareResult.Failed, "QQ分享失败，请稍后重试");
    }

    @Override
    public void onCancel() {
        onShareResult(SharePlatform.QQ, ShareResult.Cancel, "您取消了QQ分享");
    }

    /**
     * 分享结果回调通知接口
     *
     * @param sharePlatform 分享平台
     * @param resultType    分享结果
     * @param msg           分享结果反馈内容
     */
    protected abstract void onShareResult(SharePlatform sharePlatform, ShareResult resultType, String msg);
}
