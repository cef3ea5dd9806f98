/*
 * Shows a picture that BitmapFactory decodes as a still animation: the whole file is read and
 * decoded once, and the resulting bitmap becomes the only frame. createDecoder closes the reader
 * whether decoding succeeds or fails. It throws when BitmapFactory returns null, so unreadable
 * data fails when the decoder is created rather than during drawing.
 */
package com.velvatra.animation.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvatra.animation.FrameAnimationDrawable;
import com.velvatra.animation.decode.DecodeOption;
import com.velvatra.animation.decode.FrameDecoder;
import com.velvatra.animation.io.Reader;
import com.velvatra.animation.io.StreamReader;
import com.velvatra.animation.loader.Loader;

import java.io.IOException;

/**
 * Shows a WebP image through BitmapFactory: the first frame of an animated one.
 */
public class WebPDrawable extends FrameAnimationDrawable {

    public WebPDrawable(Loader loader) {
        this(loader, null);
    }

    public WebPDrawable(Loader loader, DecodeOption option) {
        super(loader, option);
    }

    @Override
    protected FrameDecoder createDecoder(Loader loader) throws Exception {
        Reader reader = loader.obtain();
        final Bitmap bitmap;
        try {
            byte[] bytes = StreamReader.readAll(reader);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            reader.close();
        }
        if (bitmap == null) {
            throw new IOException("not a WebP");
        }
        return new FrameDecoder() {
            @Override
            public int getWidth() {
                return bitmap.getWidth();
            }

            @Override
            public int getHeight() {
                return bitmap.getHeight();
            }

            @Override
            public int getFrameCount() {
                return 1;
            }

            @Override
            public int getLoopCount() {
                // One frame played once with no delay.
                return 1;
            }

            @Override
            public int getDelay(int index) {
                return 0;
            }

            @Override
            public Bitmap getFrame(int index) {
                // Every index returns the same decoded bitmap instance rather than a new one.
                return bitmap;
            }
        };
    }
}
