package com.velvatra.animation.glide;

import com.bumptech.glide.load.engine.Resource;
import com.velvatra.animation.apng.APNGDrawable;
import com.velvatra.animation.loader.StreamLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * An APNG's bytes as Glide keeps them: each get() makes a new drawable over them, as a drawable
 * belongs to one view at a time.
 */
public class APNGDrawableResource implements Resource<APNGDrawable> {
    private final byte[] bytes;

    public APNGDrawableResource(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public Class<APNGDrawable> getResourceClass() {
        return APNGDrawable.class;
    }

    @Override
    public APNGDrawable get() {
        return new APNGDrawable(new StreamLoader() {
            @Override
            protected InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }
        });
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {
    }
}
