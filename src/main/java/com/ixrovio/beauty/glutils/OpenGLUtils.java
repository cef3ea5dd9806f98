/*
 * Turns an Android Bitmap into a 2D texture, either creating a new one or overwriting an existing
 * one.
 */
package com.ixrovio.beauty.glutils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL textures.
 */
public class OpenGLUtils {
    /**
     * Passed as usedTexId to ask loadTexture for a fresh texture.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Uploads the bitmap into usedTexId, or into a new texture when it is NO_TEXTURE; returns the id.
     */
    public static int loadTexture(Bitmap img, int usedTexId) {
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A new texture takes the bitmap's own size and format.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // texSubImage2D writes into existing storage without resizing it, so the bitmap must
            // fit the size the texture was created with, or GL reports an error.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        // The texture is left bound to GL_TEXTURE_2D on return.
        return textures[0];
    }
}
