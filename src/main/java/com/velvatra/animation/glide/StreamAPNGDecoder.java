package com.velvatra.animation.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.velvatra.animation.apng.APNGDrawable;
import com.velvatra.animation.apng.decode.APNGParser;
import com.velvatra.animation.io.StreamReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an APNG from a stream. handles() reads only the file's start (its acTL comes before the
 * first IDAT), as Glide rewinds the stream for the decoder that takes it.
 */
public class StreamAPNGDecoder implements ResourceDecoder<InputStream, APNGDrawable> {
    private static final int HEADER_BYTES = 64 * 1024;

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        byte[] head = new byte[HEADER_BYTES];
        int n = new StreamReader(source).read(head, 0, head.length);
        return n > 0 && APNGParser.isAPNG(java.util.Arrays.copyOf(head, n));
    }

    @Override
    public Resource<APNGDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        return new APNGDrawableResource(StreamReader.readAll(new StreamReader(source)));
    }
}
