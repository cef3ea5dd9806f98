/*
 * Draws an Android View into a bitmap each frame, scales it, and uploads it as a temporary
 * texture. Native code then composites that texture over the frame texture. setBlendTarget
 * supplies the view plus a scale and offsets given as fractions of the frame size. blend passes
 * the input through until a view with non-zero size is set. init reads orientation once, so
 * setOrientation has to be called before init.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.View;

import com.ixrovio.beauty.blend.BlendTextureNative;
import com.ixrovio.beauty.glutils.OpenGLUtils;

/**
 * 将 View 的画面融合到纹理上的渲染插件
 */
public class AnimojiBlendPlugin implements BaseRenderPlugin {

    private final BlendTextureNative blendNative;
    private int orientation = 1;
    private View targetView;
    private float scale;
    private float anchorRatio;
    private float offsetX;
    private float offsetY;


    public AnimojiBlendPlugin(Context context) {
        super();
        blendNative = new BlendTextureNative(context);
    }

    @Override
    public void init(Context context) {
        blendNative.initInstance();
        blendNative.changeOrientation(1 == orientation);
    }

    @Override
    public void release() {
        blendNative.destroyInstance();
    }

    public int blend(final int textureId, int width, int height, boolean mirror, boolean flipVertical) {
        int retTextureId = textureId;
        // A view of zero width or height has nothing to draw, so the input texture is returned
        // untouched.
        if (targetView != null && targetView.getWidth() != 0 && targetView.getHeight() != 0) {
            // Both sides come from the frame width, so the overlay is square. For example, width
            // 720 and scale 0.25 give 180 by 180, with the +0.5 rounding to nearest.
            final int STATIC_WIDTH = (int) (width * scale + 0.5);
            final int STATIC_HEIGHT = (int) (scale * width + 0.5);
            final Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            targetView.draw(canvas);
            final Bitmap scaledBitmap = scaleBitmap(bitmap, STATIC_WIDTH, STATIC_HEIGHT);
            final int textureImageId = OpenGLUtils.loadTexture(scaledBitmap, -1);
            float yOffset = height * offsetY;
            if (1 == orientation) { // 方向为1时, 纵向偏移从另一侧计算
                // For example, height 1280, side 180 and offsetY 0.05 give yOffset = 1280 - 180 -
                // 64 = 1036.
                yOffset = height - STATIC_HEIGHT - height * offsetY;
            }
            // Measured from the right edge: width 720, side 180 and offsetX 0.1 give 720 - 180 -
            // 72 = 468.
            float xOffset = width - STATIC_WIDTH - width * offsetX;
            final int ret = blendNative.processTexture(
                    textureId, width, height, textureImageId,
                    STATIC_WIDTH, STATIC_HEIGHT, xOffset, yOffset, mirror, flipVertical
            );
            // The uploaded texture lives for one frame and is deleted right after compositing.
            GLES20.glDeleteTextures(1, new int[]{textureImageId}, 0);
            // Only a positive native result is taken as the new texture id; zero or a negative
            // value keeps the input.
            if (ret > 0) {
                retTextureId = ret;
            }
        }

        return retTextureId;
    }

    /**
     * 设置融合的 View
     *
     * @param targetView 目标 View
     * @param scale 相对纹理宽度的缩放比例
     * @param anchorRatio 当前未使用
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     */
    public void setBlendTarget(final View targetView, final float scale, final float anchorRatio, final float offsetX, final float offsetY) {
        this.targetView = targetView;
        this.scale = scale;
        this.anchorRatio = anchorRatio;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * 修改bitmap大小
     */
    private Bitmap scaleBitmap(final Bitmap bmp, final int newWidth, final int newHeight) {
        if (null == bmp) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // The factors map the drawn view size onto the target size; for example, a 1080-wide view
        // scaled to 180 gives about 0.167.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
