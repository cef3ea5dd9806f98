/*
 * Shares a ShareModel to QQ friends as a webpage link or a single local image, and reports errors
 * to the QQShareCallBack given at construction. share() registers the component on the activity
 * lifecycle, validates the model, creates a Tencent instance and checks that QQ is installed, and
 * only then branches on qqType. An image without a local path is first downloaded from imgUrl by a
 * task kept in disposables, and shareImageToQQ continues once the path arrives. onDestroy releases
 * the SDK instance, drops the callback and disposes pending downloads.
 */
package com.velvatra.share.share.strategy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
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

import kotlin.Unit;

/**
 * QQ好友分享
 *
 */
public class QQShareComponent implements LifecycleObserver, IShareStrategy {

    /**
     * Replaced on every share() call; the share helpers use the instance stored by the latest
     * call.
     */
    private Tencent tencent;
    private QQShareCallBack shareCallBack;
    /**
     * Keeps pending downloads so onDestroy can dispose them before they deliver a path to a
     * finished activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public QQShareComponent(QQShareCallBack shareCallBack) {
        AppMethodBeat.i(24055);
        this.shareCallBack = shareCallBack;
        AppMethodBeat.o(24055);
    }

    @Override
    public void share(FragmentActivity activity, ShareModel shareModel) {
        AppMethodBeat.i(24057);
        // A finishing or destroyed activity cannot start the QQ screen, so the call ends without
        // any callback.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AppMethodBeat.o(24057);
            return;
        }

        // Registered before validation, so onDestroy also cleans up after shares that fail early.
        activity.getLifecycle().addObserver(this);
        //校验参数，防止非法数据导致分享失败崩溃
        if (!checkArgs(shareModel)) {
            AppMethodBeat.o(24057);
            return;
        }

        tencent = TencentUtils.createTencentInstance();
        // A null Tencent instance is handled like a missing QQ app: a toast plus onFailure for the
        // qqFriends channel.
        if (tencent == null || !tencent.isQQInstalled(activity)) {
            Utils.showNotInstalledToast(ShareChannel.qqFriends);
            if (shareCallBack != null) {
                shareCallBack.onFailure(ShareChannel.qqFriends, "检测到您手机未安装QQ，暂不能分享。");
            }
            AppMethodBeat.o(24057);
            return;
        }

        // A qqType matching neither QQ constant ends the call here with no share and no callback.
        if (shareModel.qqType == ShareModel.QQ_TYPE_WEBPAGE) {
            shareWebpage(activity, shareModel);
        } else if (shareModel.qqType == ShareModel.QQ_TYPE_IMAGE) {
            shareImage(activity, shareModel);
        }
        AppMethodBeat.o(24057);
    }

    private void shareImage(FragmentActivity activity, ShareModel shareModel) {
        AppMethodBeat.i(24059);
        // A non-empty local path wins over imgUrl; with neither set, the caller gets onFailure and
        // nothing is downloaded.
        if (!TextUtils.isEmpty(shareModel.imgFilePath)) {
            shareImageToQQ(activity, shareModel.imgFilePath);

        } else {
            if (!TextUtils.isEmpty(shareModel.imgUrl)) {
                disposables.add(TaskUtils.runAsyncToMain(() -> getLocalImagePath(shareModel),
                        imgFilePath -> onImageReady(activity, imgFilePath),
                        throwable -> onShareError(throwable)));
            } else {
                if (shareCallBack != null) {
                    shareCallBack.onFailure(ShareChannel.qqFriends, "imgUrl is null!");

                }
            }
        }
        AppMethodBeat.o(24059);
    }

    /**
     * Its result goes to onImageReady, and an exception thrown here goes to onShareError instead;
     * being static, it touches no component state.
     */
    private static String getLocalImagePath(ShareModel shareModel) {
        AppMethodBeat.i(24074);
        File imageFile = Utils.downloadImageFile(shareModel.imgUrl);
        // A failed download yields an empty string, which shareImageToQQ reports to the caller as
        // a failure.
        if (imageFile != null && imageFile.exists()) {
            String absolutePath = imageFile.getAbsolutePath();
            AppMethodBeat.o(24074);
            return absolutePath;
        }
        AppMethodBeat.o(24074);
        return "";
    }

    /**
     * Returns null as Unit so it can serve as the body of the lambda given to
     * TaskUtils.runAsyncToMain.
     */
    private Unit onImageReady(FragmentActivity activity, String imgFilePath) {
        AppMethodBeat.i(24072);
        shareImageToQQ(activity, imgFilePath);
        AppMethodBeat.o(24072);
        return null;
    }

    /**
     * getMessage() may be null, in which case the failure reason passed on is null.
     */
    private Unit onShareError(Throwable throwable) {
        AppMethodBeat.i(24071);
        if (shareCallBack != null) {
            shareCallBack.onFailure(ShareChannel.qqFriends, throwable.getMessage());
        }
        AppMethodBeat.o(24071);
        return null;
    }

    /**
     * Only reached after share() stored a non-null tencent, which is why shareToQQ is called
     * without a null check.
     */
    private void shareImageToQQ(FragmentActivity activity, String imgFilePath) {
        AppMethodBeat.i(24061);
        if (!TextUtils.isEmpty(imgFilePath)) {
            ApplicationInfo applicationInfo = activity.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means the label is stored as literal text in nonLocalizedLabel; any
            // other value is a string resource id resolved through the activity.
            String appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : activity.getString(stringId);
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", imgFilePath);
            params.putString("appName", appName);
            // This image path sends req_type 5 with imageLocalUrl, while shareWebpage sends 1 with
            // a remote imageUrl.
            params.putInt("req_type", 5);
            tencent.shareToQQ(activity, params, shareCallBack);
        } else if (shareCallBack != null) {
            // Only a failed download passes an empty path here.
            shareCallBack.onFailure(ShareChannel.qqFriends, "image download failed");
        }
        AppMethodBeat.o(24061);
    }

    private void shareWebpage(FragmentActivity activity, ShareModel shareModel) {
        AppMethodBeat.i(24064);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // nullToEmpty keeps null fields out of the bundle; targetUrl is already known to be
        // non-empty from checkArgs.
        params.putString("title", Utils.nullToEmpty(shareModel.title));
        params.putString("summary", Utils.nullToEmpty(shareModel.desc));
        params.putString("targetUrl", Utils.nullToEmpty(shareModel.url));
        params.putString("imageUrl", Utils.nullToEmpty(shareModel.icon));
        if (tencent != null) {
            tencent.shareToQQ(activity, params, shareCallBack);
        }
        AppMethodBeat.o(24064);
    }

    /**
     * Disposing stops a pending download from reaching onImageReady after the activity is gone;
     * once the callback is nulled, onActivityResult passes null to the SDK.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @SuppressWarnings("unused")
    void onDestroy() {
        AppMethodBeat.i(24066);
        if (tencent != null) {
            tencent.releaseResource();
        }

        if (shareCallBack != null) {
            shareCallBack = null;
        }

        if (disposables != null) {
            disposables.dispose();
        }
        AppMethodBeat.o(24066);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(24068);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareCallBack);
        AppMethodBeat.o(24068);
    }

    /**
     * Returns false after reporting onFailure for a null model or a webpage share with an empty
     * url; image fields are checked later, in shareImage.
     */
    private boolean checkArgs(ShareModel params) {
        AppMethodBeat.i(24070);
        if (params == null) {
            if (shareCallBack != null) {
                shareCallBack.onFailure(ShareChannel.qqFriends, "checkArgs fail, ShareModel should not be null");
            }
            AppMethodBeat.o(24070);
            return false;
        }

        if (params.qqType == ShareModel.QQ_TYPE_WEBPAGE
                && TextUtils.isEmpty(params.url)) {
            if (shareCallBack != null) {
                shareCallBack.onFailure(ShareChannel.qqFriends, "checkArgs fail, ShareModel.url should not be null");
            }
            AppMethodBeat.o(24070);
            return false;
        }

        AppMethodBeat.o(24070);
        return true;
    }
}
