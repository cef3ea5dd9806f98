/*
 * Shares to the WeChat timeline as a link (104) or an image (105), chosen by wechatTimelineType,
 * and silently ignores any other type. share validates the model, creates the WeChat API handle
 * and dispatches the request. Links build a thumbnail in a background task and send it on
 * completion. Images come from a local path or a background download, and a second background task
 * decodes them and builds the message. Errors go to the optional callback, and the observed
 * activity's destroy event disposes pending tasks and detaches the API handle.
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
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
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
 * 朋友圈链接、图片
 */
public class WechatTimelineShareComponent implements LifecycleObserver, IShareStrategy {
    /**
     * Assigned only after checkModel passes and used by sendRequest; onDestroy checks it for null.
     */
    private IWXAPI wxApi;
    /**
     * Collects every background task started here so that onDestroy can cancel them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private IShareWechatErrorCallback errorCallback;

    public WechatTimelineShareComponent(IShareWechatErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void share(FragmentActivity activity, ShareModel model) {
        // A null, finishing or destroyed activity is ignored with no observer and no callback.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Added before validation, so even a rejected model leaves this component tied to the
            // activity's destroy event.
            activity.getLifecycle().addObserver(this);
            if (!checkModel(model)) {
                return;
            }
            wxApi = TencentUtils.createWxApi();
            // Without the WeChat app the user gets a toast and the callback gets an error, and no
            // task starts.
            if (!wxApi.isWXAppInstalled()) {
                Utils.showNotInstalledToast("wechatFriends");
                if (errorCallback != null) {
                    errorCallback.onError("wechatMoment", "检测到您手机未安装微信，暂不能分享。");
                }
            } else {
                dispatchShare(activity, model);
            }
        }
    }

    /**
     * checkModel has already rejected a null model, so the model can be read here without a check.
     */
    private void dispatchShare(FragmentActivity activity, ShareModel model) {
        // 105: 图片，104: 链接
        if (model.wechatTimelineType == 105) {
            shareImage(model);
        } else if (model.wechatTimelineType == 104) {
            shareWebpage(activity, model);
        }
    }

    /**
     * The thumbnail is built in the background, and sendWebpage receives either its bytes or null.
     */
    private void shareWebpage(FragmentActivity activity, ShareModel model) {
        disposables.add(TaskUtils.runAsyncToMain(
                () -> buildThumbData(model, activity),
                (byte[] thumb) -> sendWebpage(model, thumb),
                (Throwable err) -> onThumbError(err)));
    }

    /**
     * Always decodes with the sampling flag cleared and always produces a square thumbnail. A
     * failed download or decode falls back to the default thumbnail.
     */
    private byte[] buildThumbData(ShareModel model, FragmentActivity activity) {
        File file = Utils.downloadImageFile(model.icon);
        if (file == null || !file.exists()) {
            return loadDefaultThumb(activity, model);
        }
        Bitmap raw = TencentUtils.decodeSampledFile(file.getPath(), false);
        if (raw == null) {
            return loadDefaultThumb(activity, model);
        }
        return TencentUtils.toSquareThumb(raw);
    }

    /**
     * A null thumbnail means neither the icon nor a default image could be produced, so the error
     * is reported instead of sending. A null desc becomes an empty string.
     */
    private Unit sendWebpage(ShareModel model, byte[] thumbData) {
        if (thumbData != null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = model.url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = Utils.nullToEmpty(model.title);
            msg.description = model.desc != null ? model.desc : "";
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = TencentUtils.appendTimestamp("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            sendRequest(req);
        } else {
            if (errorCallback != null) {
                errorCallback.onError("wechatMoment", "checkArgs fail, thumbData should not be null or exceed 128kb");
            }
        }
        return null;
    }

    private Unit onThumbError(Throwable err) {
        if (errorCallback != null) {
            errorCallback.onError("wechatMoment", err.getMessage());
        }
        return null;
    }

    /**
     * A local file path takes precedence over a URL; with neither, the share fails at once.
     */
    private void shareImage(ShareModel model) {
        // 本地路径
        if (!TextUtils.isEmpty(model.imgFilePath)) {
            shareImagePath(model.imgFilePath);
        }
        // 网络路径
        else if (!TextUtils.isEmpty(model.imgUrl)) {
            // The download runs in the background and its path is passed on to shareImagePath.
            disposables.add(TaskUtils.runAsyncToMain(
                    () -> resolveImagePath(model),
                    (String imagePath) -> onImagePathReady(imagePath),
                    (Throwable err) -> onImageError(err)));
        } else {
            if (errorCallback != null) {
                errorCallback.onError("wechatMoment", "imgUrl is null");
            }
        }
    }

    /**
     * Returns an empty string rather than null on a failed download. shareImagePath reports it
     * to the caller as a failure.
     */
    private static String resolveImagePath(ShareModel model) {
        File file = Utils.downloadImageFile(model.imgUrl);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    private Unit onImagePathReady(String imagePath) {
        shareImagePath(imagePath);
        return null;
    }

    private Unit onImageError(Throwable err) {
        if (errorCallback != null) {
            errorCallback.onError("wechatMoment", err.getMessage());
        }
        return null;
    }

    private void shareImagePath(String imagePath) {
        // Only a failed download passes an empty path here; it ends the share with an error.
        if (TextUtils.isEmpty(imagePath)) {
            if (errorCallback != null) {
                errorCallback.onError("wechatMoment", "image download failed");
            }
            return;
        }
        // Unlike the chat-session component, which decodes before starting its task, this one
        // decodes the file inside the background task.
        disposables.add(TaskUtils.runAsyncToMain(
                () -> buildImageMessage(imagePath),
                (WXMediaMessage msg) -> sendImageMessage(msg),
                (Throwable err) -> onImageSendError(err)));
    }

    /**
     * Uses the decoded bitmap as both the image object and the thumbnail source, scaled to its own
     * size. It recycles the bitmap once the thumbnail bytes are built.
     */
    private static WXMediaMessage buildImageMessage(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBmp = Utils.scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
        msg.thumbData = Utils.toPngBytes(thumbBmp, true);
        bitmap.recycle();
        return msg;
    }

    private Unit sendImageMessage(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TencentUtils.appendTimestamp("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        sendRequest(req);
        return null;
    }

    private Unit onImageSendError(Throwable err) {
        if (errorCallback != null) {
            errorCallback.onError("wechatMoment", err.getMessage());
        }
        return null;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Picks the resource by wechatType: 101 selects the webpage thumbnail and every other value
     * selects the mini-program thumbnail. The drawable is copied onto an RGB_565 bitmap of the
     * same size and encoded as PNG, and a resource id of 0 or less yields null.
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
        } else {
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
     * Only link shares (104) require a url; image shares pass with any url.
     */
    private boolean checkModel(ShareModel model) {
        if (model == null) {
            if (errorCallback != null) {
                errorCallback.onError("wechatMoment", "checkArgs fail, ShareModel should not be null");
            }
            return false;
        }
        if (model.wechatTimelineType == 104) {
            if (TextUtils.isEmpty(model.url)) {
                if (errorCallback != null) {
                    errorCallback.onError("wechatMoment", "checkArgs fail, ShareModel.url should not be null");
                }
                return false;
            }
        }
        return true;
    }
}
