/*
 * Plays a GIF by decoding the whole file once with android.graphics.Movie and sampling it at fixed
 * FRAME_MS steps instead of the GIF's own frame delays. createDecoder reads every byte from the
 * loader and closes the reader whether decoding succeeds or not. It rejects data that Movie
 * returns as null or without a positive size. The decoder maps frame index i to Movie time i *
 * FRAME_MS and draws that moment into a new bitmap on each call, so frame 3 shows the movie at 120
 * ms.
 */
package com.velvatra.animation.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.velvatra.animation.FrameAnimationDrawable;
import com.velvatra.animation.decode.DecodeOption;
import com.velvatra.animation.decode.FrameDecoder;
import com.velvatra.animation.io.Reader;
import com.velvatra.animation.io.StreamReader;
import com.velvatra.animation.loader.Loader;

import java.io.IOException;

/**
 * Plays a GIF, decoded by android.graphics.Movie and shown in steps of FRAME_MS.
 */
public class GifDrawable extends FrameAnimationDrawable {
    private static final int FRAME_MS = 40;

    public GifDrawable(Loader loader) {
        this(loader, null);
    }

    public GifDrawable(Loader loader, DecodeOption option) {
        super(loader, option);
    }

    @Override
    protected FrameDecoder createDecoder(Loader loader) throws Exception {
        Reader reader = loader.obtain();
        final Movie movie;
        try {
            byte[] bytes = StreamReader.readAll(reader);
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            reader.close();
        }
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("not a GIF");
        }
        return new FrameDecoder() {
            @Override
            public int getWidth() {
                return movie.width();
            }

            @Override
            public int getHeight() {
                return movie.height();
            }

            @Override
            public int getFrameCount() {
                // The duration is cut into 40 ms steps, rounded down, with at least one step: a
                // 1000 ms GIF gives 25 frames, and a GIF whose duration is 0 gives 1.
                return Math.max(1, movie.duration() / FRAME_MS);
            }

            @Override
            public int getLoopCount() {
                // 0 means loop for ever; the GIF's own loop count is not read here.
                return 0;
            }

            @Override
            public int getDelay(int index) {
                return FRAME_MS;
            }

            @Override
            public Bitmap getFrame(int index) {
                Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                movie.setTime(index * FRAME_MS);
                movie.draw(new Canvas(bitmap), 0, 0);
                return bitmap;
            }
        };
    }
}
