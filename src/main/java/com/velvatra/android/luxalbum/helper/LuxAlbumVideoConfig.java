/*
 * Holds the video picker options that LuxAlbumManager reads when it opens the picker in video
 * mode. Instances are made only through Builder, which copies its values in once; the fields are
 * package-private, so only code in this package reads them.
 */
package com.velvatra.android.luxalbum.helper;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class LuxAlbumVideoConfig implements Serializable {
    boolean isUseCamera;
    boolean enableCropVideo;
    int selectMinDuration;
    int cropMinDuration;
    int cropMaxDuration;

    /**
     * Copies the builder's values, so later setter calls on the same builder do not change a
     * config already built.
     */
    private LuxAlbumVideoConfig(Builder builder) {
        AppMethodBeat.i(3323);
        this.isUseCamera = builder.useCamera;
        this.enableCropVideo = builder.enableCropVideo;
        this.selectMinDuration = builder.selectMinDuration;
        this.cropMinDuration = builder.cropMinDuration;
        this.cropMaxDuration = builder.cropMaxDuration;
        AppMethodBeat.o(3323);
    }

    /**
     * Defaults: camera and video crop on, select and crop minimum 10, crop maximum 600. Setters
     * return the builder for chaining and do no range checks.
     */
    public static class Builder {
        private boolean useCamera = true;
        private boolean enableCropVideo = true;
        private int selectMinDuration = 10;
        private int cropMinDuration = 10;
        private int cropMaxDuration = 600;

        public Builder setEnableCropVideo(boolean enableCropVideo) {
            this.enableCropVideo = enableCropVideo;
            return this;
        }

        public Builder setSelectMinDuration(int selectMinDuration) {
            this.selectMinDuration = selectMinDuration;
            return this;
        }

        public Builder setCropMinDuration(int cropMinDuration) {
            this.cropMinDuration = cropMinDuration;
            return this;
        }

        public Builder setCropMaxDuration(int cropMaxDuration) {
            this.cropMaxDuration = cropMaxDuration;
            return this;
        }

        public Builder setUseCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public LuxAlbumVideoConfig build() {
            AppMethodBeat.i(3316);
            LuxAlbumVideoConfig config = new LuxAlbumVideoConfig(this);
            AppMethodBeat.o(3316);
            return config;
        }
    }
}
