/*
 * Runs one share to the channel named by the injected ShareModel and closes itself once the
 * outcome is known or the app leaves the foreground. onCreate fills shareModel through ARouter,
 * registers with the default EventBus and the app lifecycle manager, then builds a channel
 * strategy through YppShareFactory and calls its share. QQ, QQ Zone and Weibo outcomes come back
 * through callbacks that post a YppShareResultEvent. Because this activity is itself subscribed,
 * onShareResultEvent reports that event through the share service and finishes. WeChat shares
 * finish only on error or through the resume checks driven by the paused and exitRequested flags.
 */
package com.velvatra.share.share;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.share.share.callback.QQShareCallBack;
import com.velvatra.share.share.callback.WeiBoShareCallBack;
import com.velvatra.share.share.callback.YppShareService;
import com.velvatra.share.share.model.ShareModel;
import com.velvatra.share.share.model.YppShareResultEvent;
import com.velvatra.share.share.strategy.IShareStrategy;
import com.velvatra.util.app.AppLifecycleManager;
import com.velvatra.util.log.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/share/pannelactivity")
public class SharePanelActivity extends AppCompatActivity implements AppLifecycleManager.AppStatusListener {
    /**
     * Filled by ARouter injection from the Intent's "shareModel" extra; it stays null when the
     * extra is missing.
     */
    public ShareModel shareModel;
    /**
     * True from onPause until onStop, so onResume sees it only after a pause that never reached
     * onStop; it is read for the WeChat channels only.
     */
    private boolean paused;
    /**
     * Set only for the QQ, QQ Zone and Weibo channels so that onActivityResult can forward
     * results; it stays null for WeChat.
     */
    private IShareStrategy shareStrategy;
    /**
     * Set by the lifecycle callbacks onBackground and onExit, after which the next onResume
     * finishes the activity.
     */
    private boolean exitRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(23997);
        super.onCreate(savedInstanceState);
        // Portrait is requested only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must run before the switch, because this call is what fills shareModel.
        ARouter.getInstance().inject((Object) this);
        // Registered before any share starts so that events posted during the share reach
        // onShareResultEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        AppLifecycleManager.getInstance().addListener((AppLifecycleManager.AppStatusListener) this);
        if (shareModel != null) {
            // A string switch throws NullPointerException when channel is null, while an unknown
            // non-null channel is logged and the activity finished.
            switch (shareModel.channel) {
                case "wechatFriends":
                    shareWechat(shareModel);
                    break;
                case "wechatMoment":
                    //朋友圈
                    shareWechatMoment(shareModel);
                    break;
                case "qqFriends":
                    //qq好友
                    shareQQFriends(shareModel);
                    break;
                case "qqZone":
                    //qq空间
                    shareQQZone(shareModel);
                    break;
                case "sinaWeibo":
                    //sina
                    shareWeibo(shareModel);
                    break;
                default:
                    LogUtil.e(("找不到分享channel"));
                    finishActivity();
            }
        } else {
            finishActivity();
        }
        AppMethodBeat.o(23997);
    }

    /**
     * 分享到微信好友
     */
    private void shareWechat(ShareModel shareModel) {
        AppMethodBeat.i(23999);
        // The error callback only finishes the activity, so a WeChat error posts no
        // YppShareResultEvent and reports nothing here.
        YppShareFactory.createWechatShare((errorCode1, showMsg1) -> onWechatSessionError(errorCode1, showMsg1)).
                share(this, shareModel);
        AppMethodBeat.o(23999);
    }

    private void onWechatSessionError(String errorCode, String showMsg) {
        AppMethodBeat.i(24024);
        finishActivity();
        AppMethodBeat.o(24024);
    }

    private void onWechatMomentError(String errorCode, String showMsg) {
        AppMethodBeat.i(24022);
        finishActivity();
        AppMethodBeat.o(24022);
    }

    /**
     * 分享到朋友圈
     */
    private void shareWechatMoment(ShareModel shareModel) {
        AppMethodBeat.i(24000);
        YppShareFactory.createWechatMomentShare((errorCode, showMsg) -> onWechatMomentError(errorCode, showMsg))
                .share(this, shareModel);
        AppMethodBeat.o(24000);
    }

    /**
     * 分享到qq好友
     */
    private void shareQQFriends(ShareModel shareModel) {
        AppMethodBeat.i(24002);
        // With isFriend true, the QQShareCallBack constructor also writes "qqFriends" into
        // shareModel.channel.
        shareStrategy = YppShareFactory.createQQShare(new QQShareCallBack(shareModel, true) {
            @Override
            public void onSuccess(String channel) {
                AppMethodBeat.i(23979);
                // 1 marks success with an empty reason, while failure and cancel post 0.
                postShareResult(1, "", channel);
                finishActivity();
                AppMethodBeat.o(23979);
            }

            @Override
            public void onFailure(String channel, String msg) {
                AppMethodBeat.i(23980);
                postShareResult(0, msg, channel);
                finishActivity();
                AppMethodBeat.o(23980);
            }

            @Override
            public void onCancel(String channel) {
                AppMethodBeat.i(23982);
                postShareResult(0, "取消", channel);
                finishActivity();
                AppMethodBeat.o(23982);
            }

            // Warnings post nothing and leave the activity open.
            @Override
            public void onWarning(int code) {
            }
        });
        shareStrategy.share(this, shareModel);
        AppMethodBeat.o(24002);
    }

    /**
     * Posts on the default EventBus, and this activity is a subscriber, so onShareResultEvent also
     * receives the event on the main thread and reports and finishes. Because finishActivity
     * checks isFinishing, only the first of these finish calls has an effect.
     */
    private void postShareResult(int isSuccess, String reason, String channel) {
        AppMethodBeat.i(24004);
        YppShareResultEvent event = new YppShareResultEvent();
        event.isSuccess = isSuccess;
        event.reason = reason;
        event.channel = channel;
        EventBus.getDefault().post(event);
        AppMethodBeat.o(24004);
    }

    /**
     * 分享到qq空间
     */
    private void shareQQZone(ShareModel shareModel) {
        AppMethodBeat.i(24005);
        // With isFriend false, the callback writes "qqZone" into shareModel.channel.
        shareStrategy = YppShareFactory.createQQZoneShare(new QQShareCallBack(shareModel, false) {
            @Override
            public void onSuccess(String channel) {
                AppMethodBeat.i(23986);
                postShareResult(1, "", channel);
                finishActivity();
                AppMethodBeat.o(23986);
            }

            @Override
            public void onFailure(String channel, String msg) {
                AppMethodBeat.i(23987);
                postShareResult(0, msg, channel);
                finishActivity();
                AppMethodBeat.o(23987);
            }

            @Override
            public void onCancel(String channel) {
                AppMethodBeat.i(23988);
                postShareResult(0, "取消", channel);
                finishActivity();
                AppMethodBeat.o(23988);
            }

            @Override
            public void onWarning(int warningCode) {
            }
        });
        shareStrategy.share(this, shareModel);
        AppMethodBeat.o(24005);
    }

    /**
     * 分享到新浪微博
     */
    private void shareWeibo(ShareModel mShareModel) {
        AppMethodBeat.i(24007);
        // WeiBoShareCallBack writes "sinaWeibo" into shareModel.channel, and unlike the QQ
        // callback it has no onWarning to override.
        shareStrategy = YppShareFactory.createWeiboShare(new WeiBoShareCallBack(mShareModel) {
            @Override
            public void onSuccess(String channel) {
                AppMethodBeat.i(23989);
                postShareResult(1, "", channel);
                finishActivity();
                AppMethodBeat.o(23989);
            }

            @Override
            public void onFailure(String channel, String msg) {
                AppMethodBeat.i(23991);
                postShareResult(0, msg, channel);
                finishActivity();
                AppMethodBeat.o(23991);
            }

            @Override
            public void onCancel(String channel) {
                AppMethodBeat.i(23993);
                postShareResult(0, "取消", channel);
                finishActivity();
                AppMethodBeat.o(23993);
            }
        });
        shareStrategy.share(this, mShareModel);
        AppMethodBeat.o(24007);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(24008);
        super.onActivityResult(requestCode, resultCode, data);
        // The strategy is null for WeChat shares and when onCreate finished early, so only the QQ,
        // QQ Zone and Weibo strategies receive results.
        if (shareStrategy != null) {
            shareStrategy.onActivityResult(requestCode, resultCode, data);
        }
        AppMethodBeat.o(24008);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResultEvent(YppShareResultEvent event) {
        AppMethodBeat.i(24009);
        // Every YppShareResultEvent on the default bus, including those from postShareResult, is
        // reported against this activity's shareModel, and the activity finishes whether or not
        // the event is null.
        if (event != null) {
            YppShareService.getShareService().reportShareResult(shareModel, event.isSuccess);
        }
        finishActivity();
        AppMethodBeat.o(24009);
    }

    private void finishActivity() {
        AppMethodBeat.i(24011);
        // Several paths can call this for one share, and the isFinishing check makes every call
        // after the first skip finish().
        if (!isFinishing()) {
            finish();
        }
        AppMethodBeat.o(24011);
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(24013);
        super.onDestroy();
        // Pairs with the two registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        AppLifecycleManager.getInstance().removeListener((AppLifecycleManager.AppStatusListener) this);
        AppMethodBeat.o(24013);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(24015);
        super.onResume();
        // Android calls onActivityResult before onResume, so a result forwarded there is handled
        // before this check closes the activity. Example: the app goes to the background while the
        // share app is open, onBackground sets exitRequested, and returning to the app finishes
        // the activity here.
        if (exitRequested) {
            finishActivity();
        } else if (null != shareModel && paused && (TextUtils.equals(shareModel.channel, "wechatFriends") || TextUtils.equals(shareModel.channel, "wechatMoment"))) {
            // back from WeChat after the share page paused this activity
            finishActivity();
        }
        AppMethodBeat.o(24015);
    }

    @Override
    protected void onPause() {
        AppMethodBeat.i(24017);
        super.onPause();
        paused = true;
        AppMethodBeat.o(24017);
    }

    @Override
    protected void onStop() {
        AppMethodBeat.i(24019);
        super.onStop();
        paused = false;
        AppMethodBeat.o(24019);
    }

    /**
     * Any move of the app to the background marks the panel to close on its next resume.
     */
    @Override
    public void onBackground() {
        exitRequested = true;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onExit() {
        exitRequested = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
