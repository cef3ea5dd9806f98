/*
 * Builds one IShareStrategy per share channel, each a new component that wraps the given callback.
 * WeChat friends and WeChat Moments take an IShareWechatErrorCallback, QQ and QQ Zone take a
 * QQShareCallBack, and Weibo takes a WeiBoShareCallBack. No instance is kept, so every call
 * returns a fresh strategy. The caller starts that strategy with share and, for the QQ and Weibo
 * ones, feeds it with onActivityResult.
 */
package com.velvatra.share.share;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.share.share.callback.IShareWechatErrorCallback;
import com.velvatra.share.share.callback.QQShareCallBack;
import com.velvatra.share.share.callback.WeiBoShareCallBack;
import com.velvatra.share.share.strategy.IShareStrategy;
import com.velvatra.share.share.strategy.QQShareComponent;
import com.velvatra.share.share.strategy.QQZoneShareComponent;
import com.velvatra.share.share.strategy.WechatShareComponent;
import com.velvatra.share.share.strategy.WechatTimelineShareComponent;
import com.velvatra.share.share.strategy.WeiBoShareComponent;

/**
 * 分享工厂
 */

public class YppShareFactory {
    public static IShareStrategy createWechatShare(IShareWechatErrorCallback callback) {
        AppMethodBeat.i(24030);
        WechatShareComponent shareComponent = new WechatShareComponent(callback);
        AppMethodBeat.o(24030);
        return shareComponent;
    }

    public static IShareStrategy createWechatMomentShare(IShareWechatErrorCallback callback) {
        AppMethodBeat.i(24032);
        WechatTimelineShareComponent shareComponent = new WechatTimelineShareComponent(callback);
        AppMethodBeat.o(24032);
        return shareComponent;
    }

    /**
     * QQ friends and QQ Zone take the same callback type; the callback's isFriend flag, not this
     * factory, decides which channel name it writes into the model.
     */
    public static IShareStrategy createQQShare(QQShareCallBack qqShareCallBack) {
        AppMethodBeat.i(24033);
        QQShareComponent shareComponent = new QQShareComponent(qqShareCallBack);
        AppMethodBeat.o(24033);
        return shareComponent;
    }

    public static IShareStrategy createQQZoneShare(QQShareCallBack qqShareCallBack) {
        AppMethodBeat.i(24035);
        QQZoneShareComponent qqZoneShareComponent = new QQZoneShareComponent(qqShareCallBack);
        AppMethodBeat.o(24035);
        return qqZoneShareComponent;
    }

    public static IShareStrategy createWeiboShare(WeiBoShareCallBack weiboShareCallBack) {
        AppMethodBeat.i(24036);
        WeiBoShareComponent weiBoShareComponent = new WeiBoShareComponent(weiboShareCallBack);
        AppMethodBeat.o(24036);
        return weiBoShareComponent;
    }
}
