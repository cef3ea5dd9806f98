package com.velvatra.animation.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.velvatra.animation.apng.APNGDrawable;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Lets Glide hand back animated PNGs as APNGDrawable, for Drawable loads and as(APNGDrawable.class).
 * The APNG decoders go before Glide's own, which take a plain PNG (and an APNG's first frame
 * otherwise). The build runs no Glide annotation processor, so the app's manifest names this module
 * (meta-data with the value GlideModule), which Glide reads only for the legacy interface.
 */
@com.bumptech.glide.annotation.GlideModule
public class GlideAnimationModule extends LibraryGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Remote pictures come from Glide's disk cache as a ByteBuffer, local ones as a stream.
        registry.prepend(ByteBuffer.class, APNGDrawable.class, new ByteBufferAPNGDecoder());
        registry.prepend(InputStream.class, APNGDrawable.class, new StreamAPNGDecoder());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
