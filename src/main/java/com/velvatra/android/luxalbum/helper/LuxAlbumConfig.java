/*
 * Album option set that can be created only through Builder, as the constructor is private; its
 * fields are primitives, so it serializes without further setup.
 */
package com.velvatra.android.luxalbum.helper;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class LuxAlbumConfig implements Serializable {
    //是否显示动图
    boolean isShowGif;
    // 是否使用拍照
    boolean isUseCamera;
    //是否显示顺序
    boolean isCountable;
    //裁剪宽高比例
    float cropRatio;
    //是否裁剪
    boolean isCrop;
    //是否旋转图片
    boolean isRotate;


    /**
     * Copies each builder value, so later builder changes do not affect this config.
     */
    private LuxAlbumConfig(Builder builder) {
        AppMethodBeat.i(3194);
        isShowGif = builder.showGif;
        isUseCamera = builder.useCamera;
        cropRatio = builder.cropRatio;
        isCrop = builder.crop;
        isRotate = builder.rotate;
        isCountable = builder.countable;
        AppMethodBeat.o(3194);
    }

    /**
     * Fluent builder in which unset options default to false, except useCamera, which defaults to
     * true, and cropRatio, which defaults to 0.
     */
    public static class Builder {

        private boolean showGif;
        private float cropRatio;
        private boolean crop;
        private boolean useCamera = true;
        private boolean rotate = false;
        private boolean countable = false;


        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /**
         * Stored as given, with no range check here.
         */
        public Builder setCropRatio(float cropRatio) {
            this.cropRatio = cropRatio;
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }


        public Builder setUseCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setRotate(boolean rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder setCountable(boolean countable) {
            this.countable = countable;
            return this;
        }

        /**
         * Each call creates a new config from the current builder values, so one builder can
         * produce several configs.
         */
        public LuxAlbumConfig build() {
            AppMethodBeat.i(3193);
            LuxAlbumConfig luxAlbumConfig = new LuxAlbumConfig(this);
            AppMethodBeat.o(3193);
            return luxAlbumConfig;
        }
    }


}
