package com.velvatra.share;

import android.app.Activity;
import android.content.Intent;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.velvatra.share.collection.QQShareCollection;
import com.velvatra.share.collection.WechatShareCollection;
import com.velvatra.share.model.ShareBean;
import com.velvatra.share.model.SharePlatform;
import com.velvatra.share.model.ShareResult;

/**
 * 分享管理类
 */
public class ShareManager {

    /**
     * Held to build each platform collection for this Activity.
     */
    private Activity activity;

    /**
     * Kept as a field so handleWechatResponse can reach the collection created by the most recent
     * shareWechat call; each share replaces it.
     */
    private WechatShareCollection wechatCollection;

    /**
     * create() returns the same result as this constructor.
     */
    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 构建实例对象
     * @param activity 上下文
     * @return 实例对象
     */
    public static ShareManager create(Activity activity){
        AppMethodBeat.i(23785);
        ShareManager ins = new ShareManager(activity);
        AppMethodBeat.o(23785);
        return ins;
    }

    /**
     * 通过微信分享
     *
     * @param appId 微信对应的 AppKey
     */
    public void shareWechat(String appId, ShareBean shareBean, AbstractShareResultListener listener) {
        AppMethodBeat.i(23786);
        // When WeChat is missing, the listener is told at once, in this call, and nothing is
        // shared.
        wechatCollection = new WechatShareCollection(activity, appId);
        if (wechatCollection.isInstalled()) {
            wechatCollection.share(shareBean);
        } else {
            listener.onShareResult(SharePlatform.Wechat, ShareResult.Failed, "检测到您手机未安装微信，暂不能分享。");
        }
        AppMethodBeat.o(23786);
    }

    /**
     * 微信分享结果回调
     *
     * @param intent    Activity 回调携带的 Intent
     * @param listener  微信 Activity 需要实现的结果回调接口
     */
    public void handleWechatResponse(Intent intent, IWXAPIEventHandler listener){
        AppMethodBeat.i(23788);
        if(wechatCollection != null) {
            wechatCollection.handleIntent(intent, listener);
        }
        AppMethodBeat.o(23788);
    }

    /**
     * QQ 分享
     * @param qqAppId QQ 开放平台对应的 AppId
     */
    public void shareQQ(String qqAppId, ShareBean shareBean, AbstractShareResultListener listener){
        AppMethodBeat.i(23790);
        // Kept local because the QQ result comes back through onActivityResult rather than through
        // this object.
        QQShareCollection qqShareCollection = new QQShareCollection(activity, qqAppId);
        if (qqShareCollection.isInstalled()) {
            qqShareCollection.share(shareBean, listener);
        } else {
            listener.onShareResult(SharePlatform.QQ, ShareResult.Failed, "检测到您手机未安装QQ，暂不能分享。");
        }
        AppMethodBeat.o(23790);
    }

    /**
     * QQ分享结果回调
     * @param requestCode   QQ Activity 回调携带的 Key
     * @param resultCode    QQ Activity 回调携带的 Code
     * @param data          QQ Activity 回调携带的 Intent
     * @param baseUiListener QQ 分享结果回调函数，需要传递 {@link AbstractShareResultListener} 的实现类
     */
    public void onActivityResult(int requestCode, int resultCode,
                       Intent data,IUiListener baseUiListener){
        AppMethodBeat.i(23792);
        Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        AppMethodBeat.o(23792);
    }
}
