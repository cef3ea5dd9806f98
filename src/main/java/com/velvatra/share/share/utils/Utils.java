/*
 * Common share helpers: the not-installed messages and a toast chosen by share target name, bitmap
 * encoding and capped scaling, and a blocking Glide download that turns an image URL into a local
 * file.
 */
package com.velvatra.share.share.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.widget.toast.LuxToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Utils {

    public static final String wechatNotInstalledMsg = "检测到您手机未安装微信，暂不能分享。";
    public static final String qqNotInstalledMsg = "检测到您手机未安装QQ，暂不能分享。";
    public static final String weiboNotInstalledMsg = "检测到您手机未安装微博，暂不能分享。";

    public static byte[] toPngBytes(Bitmap src, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; the source is recycled only after
        // it is encoded, and only when needRecycle is set.
        src.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (needRecycle) {
            src.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 缩放图片，宽高均不超过150
     */
    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int destWidth = dstWidth;
        int destHeight = dstHeight;
        // Dimensions above 150 are divided by the larger ratio. For 300x200 the ratio is 2, giving
        // 150x100; sizes within the limit pass unchanged and are never enlarged.
        int limit = 150;
        if (destWidth > limit || destHeight > limit) {
            float ratio = Math.max(destWidth * 1.0f / limit, destHeight * 1.0f / limit);
            destWidth = (int) (destWidth / ratio);
            destHeight = (int) (destHeight / ratio);
        }

        return Bitmap.createScaledBitmap(src, destWidth, destHeight, true);
    }


    /**
     * 下载图片
     */
    public static File downloadImageFile(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        File resultFile = null;
        try {
            // Integer.MIN_VALUE is Glide's original-size marker, and get() blocks the calling
            // thread; any failure is printed and returns null.
            resultFile = Glide.with(EnvironmentService.getInstance().getContext()).asFile().load(imgUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFile;
    }

    public static void showNotInstalledToast(String target) {
        if (!TextUtils.isEmpty(target)) {
            // Unknown or empty targets show nothing; both QQ targets share one message.
            switch (target) {
                case "wechatFriends":
                    LuxToast.show(wechatNotInstalledMsg);
                    break;
                case "qqFriends":
                case "qqZone":
                    LuxToast.show(qqNotInstalledMsg);
                    break;
                case "sinaWeibo":
                    LuxToast.show(weiboNotInstalledMsg);
                    break;
            }
        }
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
