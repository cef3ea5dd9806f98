/*
 * Describes one image to place in text, found by network url or local path, with size, name,
 * description and gravity; the constructor chooses sourceType once from those values.
 */
package com.bx.jrich.model;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ImageModel {
    public int sourceType;// 0-网络url、1-本地地址
    public String url;
    public String localPath;
    public float width;//图片宽
    public float height;//图片高
    public String imageName;
    public String description;
    public int gravity;

    public ImageModel(String url, String localPath, float width, float height,
                      String imageName, String description, int gravity) {
        AppMethodBeat.i(32336);
        sourceType = 2;

        this.url = url;
        this.localPath = localPath;
        this.width = width;
        this.height = height;
        this.imageName = imageName;
        this.description = description;
        this.gravity = gravity;

        // sourceType stays 2 unless both sizes are positive, and url wins over localPath. Example:
        // width 100, height 0 and a url still leave 2.
        if (width > 0 && height > 0) {
            if (!TextUtils.isEmpty(url)) {
                sourceType = 0;
            } else if (!TextUtils.isEmpty(localPath)) {
                sourceType = 1;
            }
        }
        AppMethodBeat.o(32336);

    }
}
