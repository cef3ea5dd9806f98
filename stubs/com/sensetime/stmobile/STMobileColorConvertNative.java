// Stand-in for the SenseTime STMobile SDK (vendor-distributed, not served): a renderer that passes frames through.
package com.sensetime.stmobile;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads an RGBA texture back and converts it to an NV21 frame. */
public class STMobileColorConvertNative {
    private int width;
    private int height;

    public int createInstance() {
        return 0;
    }

    public int setTextureSize(int width, int height) {
        this.width = width;
        this.height = height;
        return 0;
    }

    public void destroyInstance() {
        width = 0;
        height = 0;
    }

    public int rgbaTextureToNv21Buffer(int textureId, int width, int height, byte[] nv21) {
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            return -1;
        }
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        rgbaToNv21(rgba, width, height, nv21);
        return 0;
    }

    static void rgbaToNv21(ByteBuffer rgba, int width, int height, byte[] nv21) {
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = (j * width + i) * 4;
                int r = rgba.get(p) & 0xff;
                int g = rgba.get(p + 1) & 0xff;
                int b = rgba.get(p + 2) & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0) {
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int k = uv + (j / 2) * width + i;
                    nv21[k] = (byte) Math.max(0, Math.min(255, v));
                    nv21[k + 1] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
    }
}
