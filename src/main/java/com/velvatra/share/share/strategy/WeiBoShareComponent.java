/*
 * Shares a web page or an image to Weibo from a FragmentActivity. share() starts observing the
 * activity's lifecycle, validates the model, registers a fresh Weibo API client and branches on
 * model.weiboType. For web pages, Glide loads the icon as a thumbnail; for images, a local file is
 * used or one is first downloaded in the background. Both paths end in wbApi.shareMessage from the
 * stored shareActivity, and the SDK's answer arrives through onActivityResult. On the activity's
 * destroy event the pending download is disposed and the callback dropped, so later guarded
 * failure reports are skipped.
 */
package com.velvatra.share.share.strategy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.velvatra.share.share.callback.WeiBoShareCallBack;
import com.velvatra.share.share.callback.YppShareService;
import com.velvatra.share.share.model.ShareModel;
import com.velvatra.share.share.utils.TaskUtils;
import com.velvatra.share.share.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import kotlin.Unit;

/**
 * 分享到微博的实现
 */
public class WeiBoShareComponent implements LifecycleObserver, IShareStrategy {

    /**
     * Redirect URL and scope string passed into AuthInfo each time share() registers the SDK
     * client.
     */
    private static final String redirectUrl = "https://www.sina.com.cn/";
    private static final String authScope = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write";

    /**
     * Created anew by every share() call and null before the first one, which is why
     * onActivityResult checks it.
     */
    private IWBAPI wbApi;
    /** The activity of the share in progress; the Weibo SDK shares from it. */
    private FragmentActivity shareActivity;
    private WeiBoShareCallBack callBack;
    /**
     * Holds the background image download started by shareImage so onDestroy can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * callBack may be null; every use below is guarded.
     */
    public WeiBoShareComponent(WeiBoShareCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void share(FragmentActivity activity, ShareModel model) {
        // Only a live activity is observed and used; a finishing or destroyed one ends the call
        // without any callback.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.getLifecycle().addObserver(this);
        } else {
            return;
        }

        // checkArgs reports its own failure to the callback, so this only returns.
        if (!checkArgs(model)) {
            return;
        }

        // A null app key is turned into an empty string before AuthInfo is built.
        String sinaAppId = YppShareService.getShareService().getWeiboAppKey();
        AuthInfo authInfo = new AuthInfo(activity, sinaAppId == null ? "" : sinaAppId, redirectUrl, authScope);
        wbApi = WBAPIFactory.createWBAPI(activity);
        // wbApi and shareActivity are read later by shareLocalImage and shareWebpageWithThumb,
        // possibly after asynchronous work has finished.
        shareActivity = activity;
        wbApi.registerApp(activity, authInfo);
        wbApi.setLoggerEnable(true);

        // When Weibo is missing, a toast is shown and onFailure gets the same text as the toast.
        if (wbApi.isWBAppInstalled()) {
            if (model == null) {
                return;
            }
            // 110: 网页分享, 111: 图片分享
            if (model.weiboType == 110) {
                shareWebpage(activity, model);
            } else if (model.weiboType == 111) {
                // Any other weiboType value falls through with no share and no callback.
                shareImage(activity, model);
            }
        } else {
            Utils.showNotInstalledToast("sinaWeibo");
            if (callBack != null) {
                callBack.onFailure("sinaWeibo", Utils.weiboNotInstalledMsg);
            }
        }
    }

    /**
     * Glide loads model.icon asynchronously; the share continues from the target's callbacks, not
     * from this method.
     */
    private void shareWebpage(FragmentActivity activity, final ShareModel model) {
        //用Glide获取bitmap
        Glide.with(activity).asBitmap()
                .load(model.icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        shareWebpageWithThumb(model, bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On icon failure, a positive default resource id from the share service
                        // is decoded and used as the thumbnail instead; otherwise the failure is
                        // reported.
                        int defaultRes = YppShareService.getShareService().getDefaultIconRes();
                        if (defaultRes > 0) {
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), defaultRes);
                            shareWebpageWithThumb(model, defaultBitmap);
                        } else if (callBack != null) {
                            callBack.onFailure("sinaWeibo", "icon load Failed and defaultRes is null !");
                        }
                    }
                });
    }

    private void shareImage(FragmentActivity activity, final ShareModel model) {
        // 如果本地文件地址存在，分享本地文件
        // 否则先下载图片或者读缓存图片，然后分享
        if (!TextUtils.isEmpty(model.imgFilePath)) {
            // A local path takes priority over imgUrl when both are set.
            shareLocalImage(model.imgFilePath);
        } else if (!TextUtils.isEmpty(model.imgUrl)) {
            // getCachedImagePath is handed to TaskUtils.runAsyncToMain with onImageFileReady and
            // onImageError as result and error handlers; the returned Disposable is kept so
            // onDestroy can cancel it.
            disposables.add(TaskUtils.runAsyncToMain(() -> getCachedImagePath(model),
                    WeiBoShareComponent.this::onImageFileReady,
                    WeiBoShareComponent.this::onImageError));
        } else {
            if (callBack != null) {
                callBack.onFailure("sinaWeibo", "imgUrl is null");
            }
        }
    }

    /**
     * Returns an empty string, not null, when the download fails or yields no existing file;
     * onImageFileReady reads that as failure.
     */
    private static String getCachedImagePath(ShareModel model) {
        File file = Utils.downloadImageFile(model.imgUrl);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    private Unit onImageFileReady(String localFilePath) {
        // An empty path is the failure marker from getCachedImagePath.
        if (TextUtils.isEmpty(localFilePath)) {
            if (callBack != null) {
                callBack.onFailure("sinaWeibo", "image download failed");
            }
            return null;
        }
        shareLocalImage(localFilePath);
        return null;
    }

    private Unit onImageError(Throwable throwable) {
        if (callBack != null) {
            // Reports the throwable's message, which may be null.
            callBack.onFailure("sinaWeibo", throwable.getMessage());
        }
        return null;
    }

    /**
     * 分享本地图片
     */
    private void shareLocalImage(String path) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageObject.setImageData(bitmap);
        weiboMessage.imageObject = imageObject;
        // Shared with the last flag set to true, unlike the web page share, which passes false.
        wbApi.shareMessage(shareActivity, weiboMessage, true);
    }

    /**
     * 组装网页消息并分享，缩略图以JPEG压缩
     */
    private void shareWebpageWithThumb(final ShareModel model, Bitmap bitmap) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        WebpageObject object = new WebpageObject();
        // A fresh random UUID identifies each web page share.
        object.identify = UUID.randomUUID().toString();
        object.title = model.title;
        object.description = model.desc;
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // Thumbnail is JPEG at quality 85; if compression throws, thumbData stays unset and
            // the share still goes ahead.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            object.thumbData = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        object.actionUrl = model.url;
        message.mediaObject = object;
        wbApi.shareMessage(shareActivity, message, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Disposing cancels a pending download; clearing callBack makes every later guarded report
        // a no-op, and onActivityResult then passes null to the SDK.
        if (disposables != null) {
            disposables.dispose();
        }
        if (callBack != null) {
            callBack = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result intent and current callback to the SDK; does nothing if share() never
        // created a client.
        if (wbApi != null) {
            wbApi.doResultIntent(data, callBack);
        }
    }

    /**
     * Only a null model, or an empty url for web page type 110, fails here; missing image sources
     * are reported later by shareImage.
     */
    private boolean checkArgs(ShareModel shareModel) {
        if (shareModel == null) {
            if (callBack != null) {
                callBack.onFailure("sinaWeibo", "checkArgs fail, ShareModel should not be null");
            }
            return false;
        }
        if (shareModel.weiboType == 110) {
            if (TextUtils.isEmpty(shareModel.url)) {
                if (callBack != null) {
                    callBack.onFailure("sinaWeibo", "checkArgs fail, ShareModel.url should not be null");
                }
                return false;
            }
        }
        return true;
    }
}
