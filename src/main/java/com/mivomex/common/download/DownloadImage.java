/*
 * Saves the image at a URL into the device's media store after asking for storage permission.
 * saveImage proceeds only when given an Activity; the permission answer then starts a bitmap load,
 * and a successful load inserts the bitmap into the image collection. A message reports success or
 * failure in each case. The permission request's Disposable is kept in a field so the callback can
 * dispose of it once the answer arrives.
 */
package com.mivomex.common.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.mivomex.common.SimpleSubscriber;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.util.ImageLoaderNew;
import com.velvatra.permission.YppPermission;

import io.reactivex.disposables.Disposable;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DownloadImage {
    /**
     * Set from the permission request and cleared inside its callback; only the latest request is
     * held.
     */
    private Disposable disposable = null;

    public void saveImage(final Context context, final String imageUrl) {
        // Any other context is ignored without a message.
        if (context instanceof Activity) {
            saveImageWithPermission((Activity) context, imageUrl);
        }
    }

    private void saveImageWithPermission(final Activity activity, final String imageUrl) {
        // The callback is a Kotlin Function1 that gets the granted flag as a Boolean and returns
        // null in place of Unit.
        disposable = YppPermission.INSTANCE.requestStorage(activity, "xxqNormal", new Function1() {
            @Override
            public Object invoke(Object o) {
                return onPermissionResult((Boolean) o);
            }

            public Unit onPermissionResult(Boolean granted){
                // Disposes of the permission request once its answer arrives, so the subscription
                // is not kept after use.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }
                if (granted) {
                    // Loading starts only when permission was granted; a refusal skips it and
                    // shows the failure message.
                    ImageLoaderNew.INSTANCE.loadBitmap(imageUrl, activity, -1, -1).subscribe(new SimpleSubscriber<Bitmap>() {
                        @Override
                        protected void onResult(boolean isSuccess, final Bitmap response) {
                            if (isSuccess) {
                                // Random file name keeping the extension of the image URL
                                String fileName = UUID.randomUUID().toString() + imageUrl.substring(imageUrl.length() - 4);
                                // The description is left empty. A null entry location means
                                // nothing was saved.
                                String savedUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), response, fileName, "");
                                // The success text is shown only when insertImage returned a
                                // location; a failed load below shows the same failure text as a
                                // failed insert.
                                SnackBarUtil.showMessage(savedUri != null ? "保存成功" : "保存失败");
                            } else {
                                SnackBarUtil.showMessage("保存失败");
                            }
                        }
                    });
                } else {
                    SnackBarUtil.showMessage("保存失败");
                }
                return null;
            }
        });
    }
}
