/*
 * Builds the WeChat and QQ SDK clients from app ids held by the share service, and turns bitmaps
 * into thumbnail bytes. decodeSampledFile reads a downsampled bitmap from disk. toShareThumb and
 * toSquareThumb draw a bitmap onto a white RGB_565 canvas (360x288 or 120x120) and pass it to
 * compressToLimit, which searches for a JPEG quality fitting 128 KB. Both thumbnail methods
 * recycle the source and the canvas bitmap, so callers must not reuse the bitmap they pass in.
 */
package com.velvatra.share.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.share.share.callback.YppShareService;
import com.velvatra.util.base.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TencentUtils {

    private final static String qqPackageName = "com.tencent.mobileqq";
    /**
     * 360 is the width of share thumbnails and the decode target when isThumb is true; 120 is the
     * square thumbnail side and the other decode target.
     */
    private static final int largeSize = 360;
    private static final int smallSize = 120;

    public static IWXAPI createWxApi() {
        // A null app id becomes empty; the client uses the context from EnvironmentService and is
        // registered before it is returned.
        String appId = Utils.nullToEmpty(YppShareService.getShareService().getWechatAppId());
        IWXAPI wxApi = WXAPIFactory.createWXAPI(EnvironmentService.getInstance().getContext(), appId, false);
        wxApi.registerApp(appId);
        return wxApi;
    }

    public static Tencent createTencentInstance() {
        String appId = Utils.nullToEmpty(YppShareService.getShareService().getQQAppId());
        // The file provider authority is the app's package name plus ".fileprovider".
        String fileProvider = EnvironmentService.getInstance().getContext().getPackageName() + ".fileprovider";
        return Tencent.createInstance(appId, EnvironmentService.getInstance().getContext(), fileProvider);
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        // True for a null bitmap or one with zero width or height; compressToLimit then returns an
        // empty array.
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * 质量压缩，压缩完成之后，bitmap被recycle
     *
     * @param sizeLimit 单位B, 0则返回长度是0的空byte
     */
    public static byte[] compressToLimit(Bitmap bitmap, final long sizeLimit) {
        // On an empty bitmap or a non-positive limit, the input is returned early without being
        // recycled.
        if (isBitmapEmpty(bitmap) || sizeLimit <= 0) {
            return new byte[0];
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // 先以最高质量压缩到os
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

        byte[] result = null;
        // If quality 100 fits, it is used; otherwise, when even quality 0 reaches the limit, the
        // quality-0 bytes are returned as they are.
        if (os.size() <= sizeLimit) {
            result = os.toByteArray();
        } else {
            os.reset();// 清空os
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, os);
            if (os.size() >= sizeLimit) {
                result = os.toByteArray();
            } else {
                // 二分查找不超过限制的压缩质量
                int left = 0;
                int right = 100;
                int current = 0;
                int best = 0;
                while (left <= right) {
                    current = (left + right) / 2;
                    os.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, current, os);
                    long size = os.size();
                    if (size <= sizeLimit) {
                        best = current;
                    }
                    if (size == sizeLimit) {
                        break;
                    } else if (size > sizeLimit) {
                        right = current - 1;
                    } else {
                        left = current + 1;
                    }
                }
                // The stream holds the last tried quality, so it is re-encoded only when that was
                // not the best one.
                if (best != current) {
                    os.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, best, os);
                }
                result = os.toByteArray();
            }
        }
        // The bitmap is recycled on every path that produced bytes, including when quality 100
        // fitted.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }


    /**
     * 解码本地图片文件，失败返回null
     */
    public static Bitmap decodeSampledFile(String path, boolean isThumb) {
        Bitmap bit;
        // Sample doubles while both halved dimensions stay at least size. For 4000x3000 with size
        // 360 it goes 2, 4, 8 and stops at 8 because 4000/16 is 250, giving about 500x375.
        int size = isThumb ? largeSize : smallSize;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            bit = BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        return bit;
    }

    public static byte[] toShareThumb(Bitmap sourceBitmap) {
        // 压缩到128KB以内
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int dstW = largeSize;
        int dstH = 288;

        // The larger ratio makes the image cover 360x288 and then centres it. For 1000x500: scale
        // 0.576 gives 576x288 and left -108, so 108 px are cropped on each side.
        float scale = Math.max(dstW / (float) width, dstH / (float) height);
        // 居中裁剪
        float scaledWidth = scale * width;
        float scaledHeight = scale * height;
        float left = (dstW - scaledWidth) / 2;
        float top = (dstH - scaledHeight) / 2;


        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dstBmp = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(0xffffffff);
        canvas.drawBitmap(sourceBitmap, null, targetRect, null);
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        // 128 * 1024 is a limit of 131072 bytes.
        return TencentUtils.compressToLimit(dstBmp, 128 * 1024);
    }

    public static byte[] toSquareThumb(Bitmap sourceBitmap) {
        int outWidth = smallSize;
        int outHeight = smallSize;
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        // 缩放原始图像
        if (w > h) {
            outHeight = outWidth * h / w;
        } else {
            outWidth = outHeight * w / h;
        }
        int retX = (smallSize - outWidth) / 2;// 基于外框的X轴实际偏移
        int retY = (smallSize - outHeight) / 2;// 基于外框的Y轴实际偏移
        Bitmap dstBmp = Bitmap.createBitmap(smallSize, smallSize, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(0xffffffff);
        Rect srcRect = new Rect(0, 0, w, h);
        Rect dstRect = new Rect(retX, retY, retX + outWidth, retY + outHeight);
        canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        return TencentUtils.compressToLimit(dstBmp, 128 * 1024);
    }

    /**
     * 在末尾拼接当前时间戳
     */
    public static String appendTimestamp(String urlString) {
        // The milliseconds are appended as bare digits, with no separator or query syntax added.
        return urlString + System.currentTimeMillis();
    }

    public static boolean isQqInstalled(Context context) {
        // Checks by QQ's package name through AppUtil.
        return AppUtil.isAppInstalled(context, qqPackageName);
    }

}
