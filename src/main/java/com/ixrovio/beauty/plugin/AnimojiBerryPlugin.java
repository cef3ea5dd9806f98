/*
 * Overlays an animoji effect on a camera texture, using the landmarks of the first detected face.
 * The constructor fills a reusable 106-point buffer. Each processFrame clears that buffer, copies
 * the first face's points into it, and zeroes four of them depending on an action bit. It then
 * passes the points and the texture to the native library, which writes into a lazily created
 * output texture. A positive native result triggers a zero send and the callback set through
 * setAnimojiParams. init reads orientation only once, so setOrientation must be called before init
 * to take effect.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;
import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STPoint;
import com.ixrovio.beauty.animoji.AnimojiLibNative;
import com.ixrovio.beauty.utils.file.AnimojiFileUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Animoji 表情渲染插件.
 */
public class AnimojiBerryPlugin implements BaseRenderPlugin {

    private final AnimojiLibNative animojiLib;
    /**
     * Reused every frame; the points stay at (0,0) when no face is found or the source array is
     * too short.
     */
    private final STPoint[] facePoints = new STPoint[106];
    /**
     * Passed to the native library in init as a boolean, and only the value 1 gives true.
     */
    private int orientation = 1;
    private int[] textureIds;
    private Function1<Integer, Unit> resultCallback = null;

    public AnimojiBerryPlugin(Context context) {
        super();
        animojiLib = new AnimojiLibNative(context);
        for (int i = 0; i < facePoints.length; i++) {
            facePoints[i] = new STPoint(0, 0);
        }
    }

    @Override
    public void init(Context context) {
        animojiLib.initInstance(AnimojiFileUtil.INSTANCE.getBerryImagePath(), AnimojiFileUtil.INSTANCE.getBoomImagePath());
        animojiLib.changeOrientation(1 == orientation);
    }

    @Override
    public void release() {
        animojiLib.destroyInstance();
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
        resultCallback = null;
    }

    public int processFrame(final STHumanAction humanAction, int textureId, int width, int height) {
        // Clearing first means a frame with no face sends all-zero points instead of the previous
        // frame's points.
        clearFacePoints(); // 先清出一次脸点坐标
        if (humanAction != null && humanAction.getMobileFaces() != null && humanAction.getMobileFaces().length > 0
                && humanAction.getMobileFaces()[0].getPoints_array() != null) {
            long detectResults = humanAction.getFaceInfos()[0].getFaceAction();
            copyFacePoints(humanAction.getMobileFaces()[0].getPoints_array()); // copy脸点数组
            // 根据动作修正脸点坐标: 动作位 4 未置位时清零这几个脸点
            long faceAction = (detectResults & 4L) >> 2;
            if (faceAction == 0L) {
                facePoints[90].setX(0);
                facePoints[90].setY(0);
                facePoints[87].setX(0);
                facePoints[87].setY(0);
                facePoints[84].setX(0);
                facePoints[84].setY(0);
                facePoints[93].setX(0);
                facePoints[93].setY(0);
            }
        }
        // Allocated once and reused; release deletes it and sets it to null, so the next frame
        // creates a fresh one.
        if (textureIds == null) {
            textureIds = new int[1];
        }
        final int ret = animojiLib.processTexture(
                textureId,
                height,
                width,
                facePoints,
                textureIds
        );
        // A result of zero or more switches to the output texture; a negative result returns the
        // input texture unchanged.
        if (ret >= 0) {
            textureId = textureIds[0];
        }
        if (ret > 0) {
            // After a positive result, the native side is sent zeros for all three parameters.
            animojiLib.sendAnimoji(0, 0, 0);
        }

        if (resultCallback != null && ret > 0) {
            resultCallback.invoke(ret);
        }
        return textureId;
    }

    private void clearFacePoints() {
        for (STPoint point : facePoints) {
            point.setX(0);
            point.setY(0);
        }
    }

    private void copyFacePoints(final STPoint[] stPoints) {
        // A null or shorter source leaves the cleared zeros in place; for a longer array, only the
        // first 106 entries are copied.
        if ((stPoints != null) && (stPoints.length >= facePoints.length)) {
            for (int i = 0; i < facePoints.length; i++) {
                facePoints[i].setX(stPoints[i].getX());
                facePoints[i].setY(stPoints[i].getY());
            }
        }
    }

    /**
     * 发送普通表情类型
     *
     * @param humanActionSubType 对应的功能类型
     * @param aniType            特效类型
     * @param aniResult          特效结果
     * @param result             表情回传
     */
    public void setAnimojiParams(int humanActionSubType, int aniType, int aniResult, Function1<Integer, Unit> result) {
        // 发送对应的表情类型
        animojiLib.sendAnimoji(humanActionSubType, aniType, aniResult);
        // Stored after the send and kept until it is replaced or release clears it.
        this.resultCallback = result;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
