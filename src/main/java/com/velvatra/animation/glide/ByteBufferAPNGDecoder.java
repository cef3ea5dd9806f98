package com.velvatra.animation.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.velvatra.animation.apng.APNGDrawable;
import com.velvatra.animation.apng.decode.APNGParser;

import java.nio.ByteBuffer;

/**
 * Decodes an APNG (a PNG with an acTL chunk) from Glide's bytes; other pictures are left to
 * Glide's own decoders.
 */
public class ByteBufferAPNGDecoder implements ResourceDecoder<ByteBuffer, APNGDrawable> {

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        return APNGParser.isAPNG(ByteBufferUtil.toBytes(source));
    }

    @Override
    public Resource<APNGDrawable> decode(ByteBuffer source, int width, int height, Options options) {
        return new APNGDrawableResource(ByteBufferUtil.toBytes(source));
    }
}
