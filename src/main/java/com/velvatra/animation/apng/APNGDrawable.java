/*
 * Gives FrameAnimationDrawable an APNG decoder. createDecoder reads the loader's bytes and parses
 * them at once, so the data of all frames is held in memory before the first frame is shown. The
 * static factories pick a loader for the source and use the default decode option.
 */
package com.velvatra.animation.apng;

import android.content.Context;

import com.velvatra.animation.FrameAnimationDrawable;
import com.velvatra.animation.apng.decode.APNGDecoder;
import com.velvatra.animation.decode.DecodeOption;
import com.velvatra.animation.decode.FrameDecoder;
import com.velvatra.animation.io.Reader;
import com.velvatra.animation.io.StreamReader;
import com.velvatra.animation.loader.AssetStreamLoader;
import com.velvatra.animation.loader.FileLoader;
import com.velvatra.animation.loader.Loader;
import com.velvatra.animation.loader.ResourceStreamLoader;

/**
 * Plays an animated PNG.
 */
public class APNGDrawable extends FrameAnimationDrawable {

    public APNGDrawable(Loader loader) {
        this(loader, null);
    }

    public APNGDrawable(Loader loader, DecodeOption option) {
        super(loader, option);
    }

    @Override
    protected FrameDecoder createDecoder(Loader loader) throws Exception {
        Reader reader = loader.obtain();
        // The reader is closed even when reading or parsing throws. The exception still reaches
        // the base class, which then treats the file as one that cannot be decoded.
        try {
            return new APNGDecoder(StreamReader.readAll(reader));
        } finally {
            reader.close();
        }
    }

    public static APNGDrawable fromResource(Context context, int resId) {
        return new APNGDrawable(new ResourceStreamLoader(context, resId));
    }

    public static APNGDrawable fromAsset(Context context, String assetPath) {
        return new APNGDrawable(new AssetStreamLoader(context, assetPath));
    }

    public static APNGDrawable fromFile(String filePath) {
        return new APNGDrawable(new FileLoader(filePath));
    }
}
