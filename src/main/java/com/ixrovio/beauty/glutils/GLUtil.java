/*
 * Creates blank textures for render targets; one call generates every id in the given array.
 */
package com.ixrovio.beauty.glutils;

import android.opengl.GLES20;

/**
 * Allocates the empty RGBA textures that the render plugins draw into.
 */
public class GLUtil {

    public static void initTextures(int width, int height, int[] textureIds, int target) {
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int id : textureIds) {
            GLES20.glBindTexture(target, id);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Null data allocates width by height RGBA bytes that stay undefined until something
            // draws into them.
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        // Unbinding leaves none of these textures on target, so later parameter calls there cannot
        // alter them.
        GLES20.glBindTexture(target, 0);
    }
}
