/*
 * Turns a handful of image-loading choices into one Glide RequestOptions. A caller gets a Builder
 * from builder(), sets values through chained setters and calls build(), which copies every value
 * into a new GlideOptionsBuilder and runs buildOptions on it. Only one transformation ends up
 * applied. An explicit Transformation wins, and otherwise a fixed priority order picks among crop,
 * rounding and blur. The placeholder and the disk cache strategy are then added on their own,
 * independent of that choice.
 */
package com.velvatra.util.image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bx.soraka.trace.core.AppMethodBeat;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 构造glide option 的便捷类
 *
 */
public class GlideOptionsBuilder {

    private Transformation<Bitmap> transformation;
    private boolean circleCrop;
    private boolean centerCrop;
    private int radius;
    private int blurRadius;
    private Object placeholder;
    private int placeholderResId;
    private DiskCacheStrategy diskCacheStrategy;

    /**
     * Copies all eight values without checking them. A zero radius, false flag or null reference
     * simply means buildOptions skips that option.
     */
    private GlideOptionsBuilder(Builder builder) {
        AppMethodBeat.i(34160);
        this.transformation = builder.transformation;
        this.circleCrop = builder.circleCrop;
        this.radius = builder.radius;
        this.blurRadius = builder.blurRadius;
        this.placeholder = builder.placeholder;
        this.placeholderResId = builder.placeholderResId;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.centerCrop = builder.centerCrop;
        AppMethodBeat.o(34160);
    }

    public static Builder builder() {
        AppMethodBeat.i(34161);
        Builder builder = new Builder();
        AppMethodBeat.o(34161);
        return builder;
    }

    /**
     * Picks the transformation by priority. With radius 8 and centerCrop true, the image is
     * center-cropped first and then rounded by 8 pixels, so the corners land on the cropped frame.
     * With radius 8, circleCrop true and centerCrop false, the circle crop wins and the radius is
     * ignored. A blur only applies when no crop or positive radius was set, so blur cannot be
     * combined with them here.
     */
    private RequestOptions buildOptions() {
        AppMethodBeat.i(34162);
        RequestOptions options = new RequestOptions();
        if (this.transformation != null) {
            options.transform(this.transformation);
        } else {
            if (radius > 0 && centerCrop) {
                options.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));
            } else if (circleCrop) {
                options.circleCrop();
            } else if (radius > 0) {
                options.transform(new RoundedCorners(radius));
            } else if (blurRadius > 0) {
                options.transform(new BlurTransformation(blurRadius));
            } else if (centerCrop) {
                options.transform(new CenterCrop());
            }
        }
        // The placeholder is accepted only as a Drawable or an Integer resource id; any other type
        // is silently ignored.
        if (placeholder != null) {
            if (placeholder instanceof Drawable) {
                options.placeholder((Drawable) placeholder);
            } else if (placeholder instanceof Integer) {
                options.placeholder((Integer) placeholder);
            }
        }
        // This runs after the Object placeholder, so when both are set this resource id is the
        // last placeholder applied.
        if (placeholderResId > 0) {
            options.placeholder(placeholderResId);
        }
        // When the strategy is null, Glide's default disk caching stays in effect.
        if (diskCacheStrategy != null) {
            options.diskCacheStrategy(diskCacheStrategy);
        }
        AppMethodBeat.o(34162);
        return options;
    }


    /**
     * Holds the same values as the outer class; the defaults of false, 0 and null all mean "not
     * requested".
     */
    public static final class Builder {
        private Transformation<Bitmap> transformation;
        private boolean circleCrop;
        private boolean centerCrop;
        private int radius;
        private int blurRadius;
        private Object placeholder;
        private int placeholderResId;
        private DiskCacheStrategy diskCacheStrategy;

        private Builder() {
        }

        public Builder transformation(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder circleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder centerCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public Builder blurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder placeholder(Object placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder placeholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * Each call builds a fresh RequestOptions from the current values, so one Builder can be
         * reused or adjusted between builds.
         */
        public RequestOptions build() {
            AppMethodBeat.i(34156);
            RequestOptions build = new GlideOptionsBuilder(this).buildOptions();
            AppMethodBeat.o(34156);
            return build;
        }
    }

}
