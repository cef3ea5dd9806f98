/*
 * Wraps a WeChat SDK handle registered under the app id. share turns a ShareBean into a media
 * message and sends it. handleIntent passes the intent WeChat returns to the given event handler.
 */
package com.velvatra.share.collection;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatra.share.model.ShareBean;
import com.velvatra.share.model.ShareTypeEnum;

/** Shares a ShareBean to WeChat friends or moments through the WeChat SDK. */
public class WechatShareCollection {
    private final IWXAPI api;

    public WechatShareCollection(Activity activity, String appId) {
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * The media object depends on the type. IMAGE with a file gives a local image. MINI_PROGRAM
     * gives a mini program with its web page url, user name and path. Anything else, including
     * IMAGE without a file, gives a web page.
     */
    public void share(ShareBean bean) {
        WXMediaMessage message = new WXMediaMessage();
        if (bean.getShareType() == ShareTypeEnum.IMAGE && bean.getShareImageFile() != null) {
            WXImageObject image = new WXImageObject();
            image.imagePath = bean.getShareImageFile().getPath();
            message.mediaObject = image;
        } else if (bean.getShareType() == ShareTypeEnum.MINI_PROGRAM) {
            WXMiniProgramObject program = new WXMiniProgramObject();
            program.webpageUrl = bean.getShareWebPageUrl();
            program.userName = bean.getMiniProgramUserName();
            program.path = bean.getMiniProgramPath();
            message.mediaObject = program;
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = bean.getShareWebPageUrl();
            message.mediaObject = page;
        }
        // Title and description are set for every type.
        message.title = bean.getShareTitle();
        message.description = bean.getShareDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is time-based, so two shares in the same millisecond get the same transaction.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Only TO_WECHAT_MOMENTS posts to the timeline. Any other value, including the QQ ones,
        // goes to a chat session.
        req.scene = bean.getShareToPlatForm() == ShareBean.TO_WECHAT_MOMENTS
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }
}
