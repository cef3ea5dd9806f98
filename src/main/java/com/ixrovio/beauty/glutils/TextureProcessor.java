/*
 * Renders one input texture into an owned RGBA texture through a frame buffer, mapping it onto a
 * full-screen quad with the supplied texture coordinates. setTextureCoordinates must run before
 * the first process, as it sets the sampler kind and fills the buffers the draw reads. process
 * creates the program and frame buffer on first use and reuses them, so calls need the GL context
 * current; release deletes both.
 */
package com.ixrovio.beauty.glutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture (2D, or the camera's external OES texture) into a texture of its own through a
 * frame buffer, with the given texture coordinates, and returns the drawn texture.
 */
public class TextureProcessor {
    /**
     * Clip-space corners in bottom-left, bottom-right, top-left, top-right order, the strip order
     * the texture coordinates must follow.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";
    /**
     * The #extension line has to come first for samplerExternalOES to compile.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private boolean oesInput;
    private int program;
    private int width;
    private int height;
    /**
     * Created and deleted together with outTexture; null means both are rebuilt at the next
     * process.
     */
    private int[] frameBuffer;
    private int[] outTexture;

    /**
     * @param oesInput true when the textures given to process are the camera's external textures
     */
    public void setTextureCoordinates(float[] coordinates, boolean oesInput) {
        this.oesInput = oesInput;
        vertexBuffer = toBuffer(VERTICES);
        // Eight floats are expected, one (s, t) pair per vertex, since the draw reads four
        // vertices.
        texCoordBuffer = toBuffer(coordinates);
    }

    public void setSize(int width, int height) {
        // Only a real change drops the output, so repeating the same size each frame keeps it; the
        // new one is allocated at the next process.
        if (this.width != width || this.height != height) {
            releaseFrameBuffer();
        }
        this.width = width;
        this.height = height;
    }

    public int process(int textureId) {
        if (program == 0) {
            // The sampler kind is fixed here on the first call, from oesInput as it stands then,
            // and kept until release.
            program = createProgram(VERTEX_SHADER, oesInput ? FRAGMENT_OES : FRAGMENT_2D);
        }
        if (frameBuffer == null) {
            outTexture = new int[1];
            // After setSize(720, 1280) this allocates a 720 by 1280 RGBA texture and attaches it
            // as the colour target.
            GLUtil.initTextures(width, height, outTexture, GLES20.GL_TEXTURE_2D);
            frameBuffer = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, outTexture[0], 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        // The viewport must match the output so the quad fills the whole texture.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        int target = oesInput ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
        // Restores the default frame buffer so the caller's next drawing does not land in this
        // output.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The same id comes back every call until the size changes, so the next process overwrites
        // what it holds.
        return outTexture[0];
    }

    public void release() {
        releaseFrameBuffer();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, outTexture, 0);
            frameBuffer = null;
            outTexture = null;
        }
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Direct memory in native order, four bytes per float, as glVertexAttribPointer needs.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
