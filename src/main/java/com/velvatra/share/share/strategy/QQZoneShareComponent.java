/*
 * Shares a ShareModel to QQ zone as a webpage link or a local image, and reports errors to the
 * QQShareCallBack given at construction. share() joins the activity lifecycle, validates the
 * model, creates a Tencent instance and checks for QQ before branching on qqZoneType. Images
 * without a local path are downloaded from imgUrl in a task tracked by disposables and published
 * once the path arrives; webpages go through shareToQzone, images through publishToQzone.
 * onDestroy releases the SDK instance, clears the callback and disposes pending work.
 */
package com.velvatra.share.share.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.tauth.Tencent;
import com.velvatra.share.share.callback.QQShareCallBack;
import com.velvatra.share.share.model.ShareChannel;
import com.velvatra.share.share.model.ShareModel;
import com.velvatra.share.share.utils.TaskUtils;
import com.velvatra.share.share.utils.TencentUtils;
import com.velvatra.share.share.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

/**
 * QQ空间分享
 *
 */
public class QQZoneShareComponent implements LifecycleObserver, IShareStrategy {


    /**
     * Overwritten by each share() call; the publish and share helpers read whatever the latest
     * call stored.
     */
    private Tencent tencent;
    private QQShareCallBack shareCallBack;
    private CompositeDisposable disposables = new CompositeDisposable();

    public QQZoneShareComponent(QQShareCallBack shareCallBack) {
        AppMethodBeat.i(24077);
        this.shareCallBack = shareCallBack;
        AppMethodBeat.o(24077);
    }

    @Override
    public void share(FragmentActivity activity, ShareModel shareModel) {
        AppMethodBeat.i(24078);
        // No QQ screen can be opened from a finishing or destroyed activity, so nothing is
        // reported to the callback.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AppMethodBeat.o(24078);
            return;
        }
        // The observer is added ahead of checkArgs, so cleanup in onDestroy runs even for rejected
        // models.
        activity.getLifecycle().addObserver(this);
        //校验参数，防止非法数据导致分享失败崩溃
        if (!checkArgs(shareModel)) {
            AppMethodBeat.o(24078);
            return;
        }

        tencent = TencentUtils.createTencentInstance();
        if (tencent == null || !tencent.isQQInstalled(activity)) {
            Utils.showNotInstalledToast(ShareChannel.qqZone);
            if (shareCallBack != null) {
                shareCallBack.onFailure(ShareChannel.qqZone, "检测到您手机未安装QQ，暂不能分享。");
            }
            AppMethodBeat.o(24078);
            return;
        }

        // Only the two QQ-zone type constants lead anywhere; any other qqZoneType value returns
        // with nothing shared or reported.
        if (shareModel.qqZoneType == ShareModel.QQZONE_TYPE_WEBPAGE) {
            shareWebpage(activity, shareModel);
        } else if (shareModel.qqZoneType == ShareModel.QQZONE_TYPE_IMAGE) {
            shareImage(activity, shareModel);
        }
        AppMethodBeat.o(24078);
    }


    private void shareImage(FragmentActivity activity, ShareModel shareModel) {
        AppMethodBeat.i(24080);
        // Precedence is imgFilePath first, then a download of imgUrl, then onFailure when both are
        // empty.
        if (!TextUtils.isEmpty(shareModel.imgFilePath)) {
            shareImageToQZone(activity, shareModel.imgFilePath);

        } else {
            if (!TextUtils.isEmpty(shareModel.imgUrl)) {
                disposables.add(TaskUtils.runAsyncToMain(() -> getLocalImagePath(shareModel),
                        imgFilePath -> onImageReady(activity, imgFilePath),
                        throwable -> onShareError(throwable)));
            } else {
                if (shareCallBack != null) {
                    shareCallBack.onFailure(ShareChannel.qqZone, "imgUrl is null");
                }
            }
        }
        AppMethodBeat.o(24080);
    }

    /**
     * Static and free of component state; its return value reaches onImageReady, and a throw
     * reaches onShareError.
     */
    private static String getLocalImagePath(ShareModel shareModel) {
        AppMethodBeat.i(24088);
        File imageFile = Utils.downloadImageFile(shareModel.imgUrl);
        // Returns an empty string on a failed download; shareImageToQZone reports that empty path
        // as a failure.
        if (imageFile != null && imageFile.exists()) {
            String absolutePath = imageFile.getAbsolutePath();
            AppMethodBeat.o(24088);
            return absolutePath;
        }
        AppMethodBeat.o(24088);
        return "";
    }

    /**
     * The null Unit return lets this method end the lambda handed to TaskUtils.runAsyncToMain.
     */
    private Unit onImageReady(FragmentActivity activity, String imgFilePath) {
        AppMethodBeat.i(24087);
        shareImageToQZone(activity, imgFilePath);
        AppMethodBeat.o(24087);
        return null;
    }

    private Unit onShareError(Throwable throwable) {
        AppMethodBeat.i(24086);
        if (shareCallBack != null) {
            shareCallBack.onFailure(ShareChannel.qqZone, throwable.getMessage());
        }
        AppMethodBeat.o(24086);
        return null;
    }

    private void shareImageToQZone(FragmentActivity activity, String imgFilePath) {
        AppMethodBeat.i(24081);
        // An empty path can only arrive from a failed download, because shareImage checks
        // imgFilePath before passing it on directly.
        if (TextUtils.isEmpty(imgFilePath)) {
            if (shareCallBack != null) {
                shareCallBack.onFailure(ShareChannel.qqZone, "image download failed");
            }
            AppMethodBeat.o(24081);
            return;
        }
        //分享类型
        Bundle params = new Bundle();
        // req_type 3 here versus 1 in shareWebpage; the QQ-friends image path uses 5 instead.
        params.putInt("req_type", 3);
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(imgFilePath);
        //支持传多个imageUrl
        params.putStringArrayList("imageUrl", imgList);

        if (tencent != null) {
            tencent.publishToQzone(activity, params, shareCallBack);
        }
        AppMethodBeat.o(24081);
    }

    private void shareWebpage(FragmentActivity activity, ShareModel shareModel) {
        AppMethodBeat.i(24082);
        final Bundle params = new Bundle();

        // Unlike the image path, the icon URL goes into a one-element list under imageUrl, and the
        // bundle is sent with shareToQzone rather than publishToQzone.
        params.putInt("req_type", 1);
        params.putString("title", shareModel.title);
        params.putString("summary", shareModel.desc);
        params.putString("targetUrl", shareModel.url);
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(shareModel.icon);
        params.putStringArrayList("imageUrl", imgUrlList);


        if (tencent != null) {
            tencent.shareToQzone(activity, params, shareCallBack);
        }
        AppMethodBeat.o(24082);
    }

    /**
     * Disposal keeps an unfinished download from calling onImageReady after the activity is
     * destroyed; afterwards onActivityResult forwards a null callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @SuppressWarnings("unused")
    void onDestroy() {
        AppMethodBeat.i(24083);
        if (tencent != null) {
            tencent.releaseResource();
        }
        if (shareCallBack != null) {
            shareCallBack = null;
        }
        if (disposables != null) {
            disposables.dispose();
        }
        AppMethodBeat.o(24083);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(24084);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareCallBack);
        AppMethodBeat.o(24084);
    }

    /**
     * Rejects a null model, or a webpage-type model with an empty url, and reports onFailure in
     * both cases; image sources are validated later, in shareImage.
     */
    private boolean checkArgs(ShareModel params) {
        AppMethodBeat.i(24085);
        if (params == null) {
            if (shareCallBack != null) {
                shareCallBack.onFailure(ShareChannel.qqZone, "checkArgs fail, ShareModel should not be null");
            }
            AppMethodBeat.o(24085);
            return false;
        }

        if (params.qqZoneType == ShareModel.QQZONE_TYPE_WEBPAGE
                && TextUtils.isEmpty(params.url)) {
            if (shareCallBack != null) {
                shareCallBack.onFailure(ShareChannel.qqZone, "checkArgs fail, ShareModel.url should not be null");
            }
            AppMethodBeat.o(24085);
            return false;
        }

        AppMethodBeat.o(24085);
        return true;
    }
}
