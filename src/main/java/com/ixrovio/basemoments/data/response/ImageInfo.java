/*
 * Describes one image: the original image address, its width and height, a preview image, and a
 * separate set of custom ratio, width and height values. Every member is a plain field with a
 * getter and setter, and the no-argument constructor leaves strings null and numbers zero.
 */
package com.ixrovio.basemoments.data.response;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    //原图
    private String img;
    //宽
    private int width;
    //高
    private int height;
    /**
     * Stored apart from width and height; nothing here derives it from them, so callers must keep
     * the values consistent themselves.
     */
    private float customRatio;
    private int customWidth;
    private int customHight;
    //预览图
    private String previewImg;

    public ImageInfo() {
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getCustomRatio() {
        return customRatio;
    }

    public void setCustomRatio(float customRatio) {
        this.customRatio = customRatio;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public int getCustomHight() {
        return customHight;
    }

    public void setCustomHight(int customHight) {
        this.customHight = customHight;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    /**
     * Static accessor returning 1L, the same value as the serialVersionUID field.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }
}
