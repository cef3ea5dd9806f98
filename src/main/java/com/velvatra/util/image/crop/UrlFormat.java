/*
 * Rewrites image URLs by appending an imageView2 resize operation, an imageMogr2 webp conversion,
 * or both. Each public method first asks shouldFormat. That check requires a non-empty URL, at
 * least one positive dimension, no existing imageView2 or imageMogr2 operation, and a host
 * accepted by CDNWhiteList. If any of these fails, the URL is returned unchanged.
 */
package com.velvatra.util.image.crop;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.Locale;

/**
 * <p>
 * 格式化url
 * <p>
 * {@link #resizeUrl(String, int, int)} 添加压缩参数
 */
public class UrlFormat {
    /**
     * 七牛url接口图片缩放参数
     */
    public static String resizeUrl(String url, int width, int height) {
        AppMethodBeat.i(34099);
        String resultUrl;
        if (!shouldFormat(url, width, height)) {
            resultUrl = url;
        } else {
            resultUrl = appendResizeParams(url, width, height);
        }
        AppMethodBeat.o(34099);
        return resultUrl;
    }

    /**
     * 七牛url接口图片缩放参数
     */
    public static String resizeUrlWebp(String url, int width, int height) {
        AppMethodBeat.i(34100);
        String resultUrl;
        if (!shouldFormat(url, width, height)) {
            resultUrl = url;
        } else {
            resultUrl = appendResizeWebpParams(url, width, height);
        }

        AppMethodBeat.o(34100);
        return resultUrl;
    }

    public static String toWebpUrl(String url) {
        AppMethodBeat.i(34101);
        String resultUrl;
        // Passing 1 by 1 means only the URL checks can reject here, never the size test.
        if (!shouldFormat(url, 1, 1)) {
            resultUrl = url;
        } else {
            if (url.contains("?watermark")) {
                // Cuts the URL at ?watermark and drops everything after it before the new
                // operation is appended.
                url = url.substring(0, url.indexOf("?watermark"));
            }
            // Joins with | when a ? is still present, chaining onto the existing query, and with ?
            // otherwise.
            resultUrl = url + (url.contains("?") ? "|" : "?") + "imageMogr2/format/webp";
        }

        AppMethodBeat.o(34101);
        return resultUrl;
    }

    /**
     * url合法
     * 1. width或者height >0
     * 2. 是七牛上的图或者是CDN上的图片并且不包含imageView2或者imageMogr2
     * 都支持格式化url
     */
    private static  boolean shouldFormat(String url, int width, int height) {
        AppMethodBeat.i(34102);
        boolean isShould;
        // && binds tighter than ||, so this reads as an empty URL, or both dimensions zero or
        // negative. One positive dimension is enough to continue.
        if (TextUtils.isEmpty(url) || width <= 0 && height <= 0) {
            isShould = false;
        } else {
            if (url.contains("imageView2") || url.contains("imageMogr2")) {
                isShould = false;
            } else {
                if (!CDNWhiteList.isWhiteListed(url)) {
                    isShould = false;
                } else {
                    isShould = true;
                }
            }
        }
        AppMethodBeat.o(34102);
        return isShould;
    }

    private static String appendResizeParams(String url, int width, int height) {
        AppMethodBeat.i(34104);
        // A missing dimension copies the other one. For example, width 0 and height 200 become
        // width 200 and height 200.
        width = width > 0 ? width : height;
        height = height > 0 ? height : width;
        if (url.contains("?watermark")) {
            url = url.substring(0, url.indexOf("?watermark"));
        }
        String resultUrl = url + String.format(Locale.CHINA, "%1$simageView2/3/w/%2$d/h/%3$d",
                url.contains("?") ? "|" : "?", width, height);
        AppMethodBeat.o(34104);
        return resultUrl;
    }

    private static String appendResizeWebpParams(String url, int width, int height) {
        AppMethodBeat.i(34105);
        String newUrl = appendResizeParams(url, width, height);
        // newUrl always contains ? after appendResizeParams, so the webp step is joined with |,
        // giving for example ...?imageView2/3/w/100/h/100|imageMogr2/format/webp.
        String webpUrl = newUrl + (newUrl.contains("?") ? "|" : "?") + "imageMogr2/format/webp";
        AppMethodBeat.o(34105);
        return webpUrl;
    }
}
