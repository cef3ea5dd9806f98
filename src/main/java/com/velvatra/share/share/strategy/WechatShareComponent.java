/*
 * Shares to a single WeChat chat session as a link, an image or a mini program, chosen by the
 * model's wechatType. share validates the model, creates the WeChat API handle and hands off to
 * dispatchShare. Links and mini programs first build a thumbnail in a background task, and
 * onThumbReady then sends it. Images come from a local path or a download and are built into a
 * message in a further background task. Failures go to the optional error callback under
 * "wechatFriends", and the activity's destroy event disposes pending tasks and detaches the API
 * handle.
 */
package com.velvatra.share.share.strategy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velvatra.debugservice.DebugService;
import com.velvatra.share.share.callback.IShareWechatErrorCallback;
import com.velvatra.share.share.callback.YppShareService;
import com.velvatra.share.share.model.ShareModel;
import com.velvatra.share.share.utils.TaskUtils;
import com.velvatra.share.share.utils.TencentUtils;
import com.velvatra.share.share.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import kotlin.Unit;

/**
 * 微信好友：链接、图片、小程序
 */
public class WechatShareComponent implements LifecycleObserver, IShareStrategy {
    /**
     * Created anew on each share call that passes checkModel and used later by sendRequest; it
     * stays null until then, which is why onDestroy checks it.
     */
    private IWXAPI wxApi;
    /**
     * Collects every background task started here so that onDestroy can cancel them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * May be null; each error path checks it before use.
     */
    private IShareWechatErrorCallback errorCallback;

    public WechatShareComponent(IShareWechatErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void share(FragmentActivity activity, ShareModel model) {
        // A null, finishing or destroyed activity is ignored: no observer is added and no callback
        // fires.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Added before validation, so even an early return leaves this component tied to the
            // activity's destroy event.
            activity.getLifecycle().addObserver(this);
            if (!checkModel(model)) {
                return;
            }
            wxApi = TencentUtils.createWxApi();
            // Without the WeChat app the user gets a toast and the callback gets an error, and no
            // task is started.
            if (!wxApi.isWXAppInstalled()) {
                Utils.showNotInstalledToast("wechatFriends");
                reportError("检测到您手机未安装微信，暂不能分享。");
            } else {
                dispatchShare(activity, model);
            }
        }
    }

    private void dispatchShare(FragmentActivity activity, ShareModel model) {
        if (model == null) {
            return;
        }
        // 102: 图片
        if (model.wechatType == 102) {
            shareImage(model);
        } else {
            // Links (101) and mini programs (103) need a thumbnail, which is built off the current
            // thread before onThumbReady picks the message type. For any other type buildThumbData
            // yields null, so the share ends in an error report.
            disposables.add(TaskUtils.runAsyncToMain(
                    () -> buildThumbData(model, activity),
                    (byte[] thumb) -> onThumbReady(model, thumb),
                    (Throwable err) -> onThumbError(err)));
        }
    }

    /**
     * Tries the downloaded icon, scaled by type, and falls back to the built-in default for the
     * type when the download or decode fails. It returns null when no thumbnail can be made.
     */
    private byte[] buildThumbData(ShareModel model, FragmentActivity activity) {
        File file = Utils.downloadImageFile(model.icon);
        if (file == null || !file.exists()) {
            return loadDefaultThumb(activity, model);
        }
        String path = file.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Mini programs decode with the sampling flag set, while links decode with it cleared.
        boolean isMini = model.wechatType == 103;
        Bitmap raw = TencentUtils.decodeSampledFile(path, isMini);
        if (raw == null) {
            return loadDefaultThumb(activity, model);
        }
        // 101: 链接，103: 小程序
        if (model.wechatType == 101) {
            return TencentUtils.toSquareThumb(raw);
        } else if (model.wechatType == 103) {
            return TencentUtils.toShareThumb(raw);
        }
        // Reached only for types other than 101 and 103.
        return null;
    }

    /**
     * A null thumbnail is reported instead of sending, and a non-null one is routed by wechatType
     * to the matching message builder.
     */
    private Unit onThumbReady(ShareModel model, byte[] thumbData) {
        if (thumbData != null) {
            if (model.wechatType == 101) {
                sendWebpage(model, thumbData);
            } else if (model.wechatType == 103) {
                sendMiniProgram(model, thumbData);
            } else if (errorCallback != null) {
                reportError("not found wechatType!");
            }
        } else if (errorCallback != null) {
            reportError("checkArgs fail, thumbData should not be null or exceed 128kb");
        }
        return null;
    }

    private Unit onThumbError(Throwable throwable) {
        if (errorCallback != null) {
            reportError(throwable.getMessage());
        }
        return null;
    }

    private void reportError(String errorMsg) {
        if (errorCallback != null) {
            errorCallback.onError("wechatFriends", errorMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Copies the configured drawable onto an RGB_565 bitmap of the same size, which drops any
     * alpha, then encodes it as PNG bytes. A resource id of 0 or less yields null, as does any
     * wechatType other than 101 or 103.
     */
    private byte[] loadDefaultThumb(FragmentActivity activity, ShareModel model) {
        if (model == null) {
            return null;
        }

        if (model.wechatType == 101) {
            int resId = YppShareService.getShareService().getWebpageThumbRes();
            if (resId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                return Utils.toPngBytes(output, true);
            }
        } else if (model.wechatType == 103) {
            int resId = YppShareService.getShareService().getMiniProgramThumbRes();
            if (resId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                return Utils.toPngBytes(output, true);
            }
        }
        return null;
    }

    /**
     * The title falls back from miniAppTitle to title and then to an empty string; the message
     * goes to a chat session.
     */
    private void sendMiniProgram(ShareModel model, byte[] thumbData) {
        WXMediaMessage.IMediaObject miniObj = buildMiniProgramObject(model);
        WXMediaMessage msg = new WXMediaMessage(miniObj);
        if (!TextUtils.isEmpty(model.miniAppTitle)) {
            msg.title = model.miniAppTitle;
        } else {
            msg.title = Utils.nullToEmpty(model.title);
        }
        msg.description = Utils.nullToEmpty(model.desc);
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TencentUtils.appendTimestamp("miniweapp");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        sendRequest(req);
    }

    /**
     * Any exception from sendReq is reported through the callback as a detached-API error rather
     * than thrown.
     */
    private void sendRequest(SendMessageToWX.Req req) {
        try {
            wxApi.sendReq(req);
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.onError("wechatFriends", "wxapi is detached");
            }
        }
    }

    /**
     * A local file path takes precedence over a URL; with neither, the share fails at once.
     */
    private void shareImage(ShareModel model) {
        // 本地路径
        if (!TextUtils.isEmpty(model.imgFilePath)) {
            File imageFile = new File(model.imgFilePath);
            shareImageFile(imageFile);
        }
        // 网络路径
        else if (!TextUtils.isEmpty(model.imgUrl)) {
            // The download runs in the background and the resulting file goes through the same
            // shareImageFile path as a local file.
            disposables.add(TaskUtils.runAsyncToMain(
                    () -> downloadImage(model),
                    (File imageFile) -> onImageFile(imageFile),
                    (Throwable throwable) -> onImageError(throwable)));
        } else {
            if (errorCallback != null) {
                errorCallback.onError("wechatFriends", "imgUrl is null");
            }
        }
    }

    private static File downloadImage(ShareModel model) {
        return Utils.downloadImageFile(model.imgUrl);
    }

    private Unit onImageFile(File imageFile) {
        shareImageFile(imageFile);
        return null;
    }

    private Unit onImageError(Throwable err) {
        if (errorCallback != null) {
            errorCallback.onError("wechatFriends", err.getMessage());
        }
        return null;
    }

    /**
     * A null or missing file ends the share without a callback. The full-size bitmap is decoded on
     * the calling thread, and only message building moves to the background.
     */
    private void shareImageFile(File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        disposables.add(TaskUtils.runAsyncToMain(
                () -> buildImageMessage(bitmap),
                (WXMediaMessage msg) -> sendImageMessage(msg),
                (Throwable err) -> onImageSendError(err)));
    }

    /**
     * The one bitmap backs both the image object and the thumbnail, which the helper scales to the
     * bitmap's own size. The bitmap is recycled only after the thumbnail bytes exist.
     */
    private static WXMediaMessage buildImageMessage(Bitmap bitmap) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBmp = Utils.scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
        msg.thumbData = Utils.toPngBytes(thumbBmp, true);
        bitmap.recycle();
        return msg;
    }

    /**
     * A null message is skipped without an error report.
     */
    private Unit sendImageMessage(WXMediaMessage msg) {
        if (msg != null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = TencentUtils.appendTimestamp("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            sendRequest(req);
        }
        return null;
    }

    private Unit onImageSendError(Throwable err) {
        if (errorCallback != null) {
            errorCallback.onError("wechatFriends", err.getMessage());
        }
        return null;
    }

    private void sendWebpage(ShareModel model, byte[] thumbData) {
        WXMediaMessage.IMediaObject imageObj = buildWebpageObject(model);
        WXMediaMessage msg = new WXMediaMessage(imageObj);
        msg.title = Utils.nullToEmpty(model.title);
        msg.description = Utils.nullToEmpty(model.desc);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TencentUtils.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        sendRequest(req);
    }

    /**
     * Dev and UAT select type 2 and production selects 0. If none of these environment checks
     * matches, the field keeps the object's default.
     */
    private WXMediaMessage.IMediaObject buildMiniProgramObject(ShareModel model) {
        WXMiniProgramObject obj = new WXMiniProgramObject();
        obj.webpageUrl = model.url;
        // 正式版:0，测试版:1，体验版:2
        if (DebugService.getInstance().isDevEnv() || DebugService.getInstance().isUatEnv()) {
            obj.miniprogramType = 2;
        } else if (DebugService.getInstance().isProEnv()) {
            obj.miniprogramType = 0;
        }
        // An empty miniAppUserName falls back to the user name configured in the share service.
        if (!TextUtils.isEmpty(model.miniAppUserName)) {
            obj.userName = model.miniAppUserName;
        } else {
            obj.userName = YppShareService.getShareService().getMiniProgramUserName();
        }
        obj.path = model.miniProgramPath;
        return obj;
    }

    private WXMediaMessage.IMediaObject buildWebpageObject(ShareModel model) {
        WXWebpageObject obj = new WXWebpageObject();
        obj.webpageUrl = model.url;
        return obj;
    }

    /**
     * Cancels pending tasks so that no result callback runs after the activity is gone, then
     * detaches the WeChat API handle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        if (wxApi != null) {
            wxApi.detach();
        }
    }

    /**
     * Only link shares (101) require a url; image and mini-program shares pass with any url.
     */
    private boolean checkModel(ShareModel model) {
        if (model == null) {
            if (errorCallback != null) {
                errorCallback.onError("wechatFriends", "checkArgs fail, ShareModel should not be null");
            }
            return false;
        }
        if (model.wechatType == 101) {
            if (TextUtils.isEmpty(model.url)) {
                if (errorCallback != null) {
                    errorCallback.onError("wechatFriends", "checkArgs fail, ShareModel.url should not be null");
                }
                return false;
            }
        }
        return true;
    }
}
