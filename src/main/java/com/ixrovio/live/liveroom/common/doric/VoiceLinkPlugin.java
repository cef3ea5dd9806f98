/*
 * Bridges voice-link actions from Doric JavaScript to native Android code. JS calls the annotated
 * methods to request microphone permission, check identity certification, and post hangup,
 * mic-switch and panel events through LiveHelper. Sound listeners added through addSoundListener
 * are kept in promiseHashMap, keyed by function id. From construction, receiveEvent is subscribed
 * on EventBus and sends each voice-animation event to every stored promise as a type code of "1",
 * "2" or "3". The pending permission request is held in mDisposable, which is disposed by the
 * permission callback, dismissHalfContainer or onTearDown; onTearDown also unregisters from
 * EventBus.
 */
package com.ixrovio.live.liveroom.common.doric;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JavaValue;
import com.ixrovio.baselive.livebus.LiveEvent;
import com.ixrovio.baselive.livebus.LiveHelper;
import com.ixrovio.live.liveroom.common.data.api.LiveApi;
import com.ixrovio.live.liveroom.common.data.bean.IdentityAuthInfo;
import com.ixrovio.network.ApiConfig;
import com.ixrovio.network.ApiSubscriber;
import com.velvatra.lux.widget.dialog.LuxAlertDialog;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.permission.YppPermission;
import com.velvatra.util.app.AppLifecycleManager;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "voiceLink")
public class VoiceLinkPlugin extends DoricJavaPlugin {
    /**
     * Sound listener promises keyed by the funcId sent from JS. The map is concurrent, so entries
     * can be added or removed while receiveEvent iterates over its values on the main thread.
     */
    private ConcurrentHashMap<String, DoricPromise> promiseHashMap;
    /**
     * Handle of the in-flight record-audio permission request. It is set only in
     * requireMicPermission and set back to null after disposal, so a later dispose is skipped.
     */
    Disposable mDisposable;
    /**
     * Type codes passed to sound listeners: "1" for the anchor, "2" for the user and "3" for the
     * link party. receiveEvent chooses the code from the event class.
     */
    public static final String KEY_VOICE_LINK_SOUND_TYPE_ANCHOR = "1";
    public static final String KEY_VOICE_LINK_SOUND_TYPE_USER = "2";
    public static final String KEY_VOICE_LINK_SOUND_TYPE_LINK = "3";
    /**
     * Identity status values that checkAuthIdentity accepts as certified. Any other status passes
     * false and shows the certification prompt.
     */
    public static final String KEY_CERTIFY_STATUS_SUCCESS = "1";
    public static final String KEY_CERTIFY_RIPE_SUCCESS = "5";

    public VoiceLinkPlugin(DoricContext doricContext) {
        super(doricContext);
        promiseHashMap = new ConcurrentHashMap<>();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // onTearDown does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @DoricMethod(name = "requireMicPermission")
    public void requireMicPermission(final DoricPromise promise) {
        // unwrap walks ContextWrapper layers to reach the hosting Activity, because both the
        // permission request and runOnMainThread need an Activity.
        Context context = unwrap(getDoricContext().f());
        // runOnMainThread runs nothing if the context is not an Activity, or if the Activity is
        // destroyed before the post runs. In those cases the promise receives no value.
        runOnMainThread(context, () -> {
            mDisposable = YppPermission.INSTANCE.requestRecordAudio((Activity) context,
                    "xxqNormal",
                    new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isSuccess) {
                            // The subscription is released as soon as a result arrives, so
                            // dismissHalfContainer and onTearDown later find nothing to dispose.
                            if (mDisposable != null) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                            if (isSuccess) {
                                promise.a(new JavaValue(true));
                            } else {
                                // On denial, a toast asks the user to grant microphone access
                                // before false is passed back.
                                LuxToast.show("请授权访问麦克风，以便继续连麦");
                                promise.a(new JavaValue(false));
                            }
                            return null;
                        }
                    });
            return null;
        });
    }

    /**
     * Always posts to the main looper, even when already on the main thread, so the function runs
     * asynchronously. A null function is skipped.
     */
    private static void runOnMainThread(final Context context, final Function0<Unit> function) {
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!((Activity) context).isDestroyed() && function != null) {
                    function.invoke();
                }
            });
        }
    }

    /**
     * 沿 ContextWrapper 链查找 Activity，找不到时返回传入的 context
     */
    private static Context unwrap(Context context) {
        // Example: a ContextThemeWrapper around an Activity returns the Activity on the second
        // pass. A chain that ends in a non-wrapper base without meeting an Activity returns the
        // original context.
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return context;
    }

    /**
     * 是否需要实名认证才可以发起连麦
     *
     * @param promise return if use has authed
     */
    @DoricMethod(name = "checkAuthIdentity")
    public void checkAuthIdentity(final DoricPromise promise) {
        // The result arrives asynchronously. The promise gets true when the user is certified, and
        // false when not certified or when the request fails.
        LiveApi.INSTANCE.getIdentityAuthInfo().subscribe(new ApiSubscriber<IdentityAuthInfo>() {
            @Override
            protected void onData(IdentityAuthInfo authInfo) {
                handleAuthInfo(authInfo);
            }

            protected void handleAuthInfo(IdentityAuthInfo info) {
                // Example: status "1" or "5" passes true. Status "0" passes false first; then, if
                // there is a current Activity, a dialog is shown whose positive button opens the
                // certification page.
                if (!info.getStatus().equals(KEY_CERTIFY_STATUS_SUCCESS) && !info.getStatus().equals(KEY_CERTIFY_RIPE_SUCCESS)) {
                    promise.a(new JavaValue(false));
                    Activity activity = AppLifecycleManager.getInstance().getCurrentActivity();
                    if (activity != null) {
                        new LuxAlertDialog.Builder(activity).setMessage("你还未实名认证，暂时不能向主播发起连麦")
                                .setPositiveButton("去认证",
                                        (dialog, which) -> goToCertify(dialog, which))
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } else {
                    promise.a(new JavaValue(true));
                }
            }

            private void goToCertify(DialogInterface dialog, int which) {
                // Opens the web page route with the real-name auth URL from ApiConfig. The dialog
                // and which arguments are not used.
                ARouter.getInstance()
                        .build("/webpage/entry")
                        .withString("url", ApiConfig.getRealNameAuthUrl())
                        .navigation();
            }

            @Override
            public void onError(Throwable e) {
                // Keeps the base ApiSubscriber error handling, then passes false so JS still
                // receives an answer after a failed request.
                super.onError(e);
                promise.a(new JavaValue(false));
            }
        });
    }

    /**
     * 挂断连麦
     */
    @DoricMethod(name = "hangupVoiceLink")
    public void hangupVoiceLink() {
        // Only posts the hangup event; nothing is returned to JS.
        LiveHelper.INSTANCE.postEvent(LiveEvent.RTPHangupEvent.INSTANCE);
    }

    /**
     * 切换麦克风
     */
    @DoricMethod(name = "switchLinkMic")
    public void switchLinkMic(JSObject jsObject) {
        // Reads the micOn flag from the JS argument and posts it unchanged in a SwitchMicEvent. No
        // result goes back to JS.
        boolean micOn = jsObject.a("micOn").n();
        LiveHelper.INSTANCE.postEvent(new LiveEvent.SwitchMicEvent(micOn));
    }

    /**
     * 关闭连麦申请dialog
     */
    @DoricMethod(name = "dismissHalfContainer")
    public void dismissHalfContainer() {
        // Besides posting panel event 3, closing the panel abandons any permission request still
        // pending from requireMicPermission.
        LiveHelper.INSTANCE.postEvent(new LiveEvent.RTPPanelEvent(3));
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @DoricMethod(name = "addSoundListener")
    public void addSoundListener(JSObject jsObject, DoricPromise promise) {
        // Builds a DoricPromise bound to funcId, which receiveEvent calls on every voice event.
        // Reusing a funcId replaces the earlier listener. The promise argument only echoes funcId
        // back.
        String funcId = jsObject.a("funcId").toString();
        DoricPromise retunPromise = new DoricPromise(getDoricContext(), funcId);
        promiseHashMap.put(funcId, retunPromise);
        promise.a(new JavaValue(funcId));
    }

    @DoricMethod(name = "removeSoundListener")
    public void removeSoundListener(JSObject jsObject) {
        String funcId = jsObject.a("funcId").toString();
        // Removing an unknown funcId has no effect.
        promiseHashMap.remove(funcId);
    }

    /**
     * 监听主播、用户和连麦方发声的动画播放情况
     *
     * @param event LiveEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(LiveEvent event) {
        // Runs on the main thread. Other LiveEvent types are ignored, and if no listeners are
        // registered nothing is sent.
        if (event instanceof LiveEvent.AnchorVoiceAnimEvent) {
            for (DoricPromise promise : promiseHashMap.values()) {
                promise.a(new JavaValue(KEY_VOICE_LINK_SOUND_TYPE_ANCHOR));
            }
        } else if (event instanceof LiveEvent.UserVoiceAnimEvent) {
            for (DoricPromise promise : promiseHashMap.values()) {
                promise.a(new JavaValue(KEY_VOICE_LINK_SOUND_TYPE_USER));
            }
        } else if (event instanceof LiveEvent.LinkVoiceAnimEvent) {
            for (DoricPromise promise : promiseHashMap.values()) {
                promise.a(new JavaValue(KEY_VOICE_LINK_SOUND_TYPE_LINK));
            }
        }
    }

    @Override
    public void onTearDown() {
        super.onTearDown();
        // Disposes any pending permission request and unregisters from EventBus, so no voice
        // events reach listeners after teardown.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
