/*
 * Base class that passes intents to the WeChat SDK and turns show-message requests from WeChat
 * into in-app navigation, reporting each outcome through onShareResult. A caller hands an incoming
 * intent to handleWxIntent, which lets the SDK parse it and call back onReq or onResp on this
 * object. Subclasses decide what to do with the reported result.
 */
package com.ixrovio.helper.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatra.share.model.SharePlatform;
import com.velvatra.share.model.ShareResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LaunchResultListener implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    public LaunchResultListener(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Returns the SDK's answer on whether it handled the intent, or false when no API object
     * exists.
     */
    public boolean handleWxIntent(Intent intent) {
        if (wxApi != null) {
            return wxApi.handleIntent(intent, this);
        }
        return false;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            // Only show-message requests are handled; any other request type is ignored and
            // nothing is reported.
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                WXMediaMessage wxMediaMessage =
                        ((ShowMessageFromWX.Req) baseReq).message;
                // messageExt is expected to hold JSON with a "scheme" entry; a null value is
                // reported as a failure.
                String jsonData = wxMediaMessage.messageExt;
                if (jsonData == null) {
                    onShareResult(SharePlatform.Wechat, ShareResult.Failed, null);
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // A missing scheme key throws JSONException, which is reported as Failed.
                    String scheme = jsonObject.getString("scheme");
                    Uri uri = Uri.parse(scheme);
                    ARouter.getInstance()
                            .build(uri)
                            .navigation();
                    // Success only means navigation was requested; msg is passed as null on every
                    // path here.
                    onShareResult(SharePlatform.Wechat, ShareResult.Success, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onShareResult(SharePlatform.Wechat, ShareResult.Failed, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }

    /**
     * Subclasses react to the outcome; from this class, platform is always Wechat and msg always
     * null.
     */
    protected abstract void onShareResult(SharePlatform platform, ShareResult result, String msg);
}
