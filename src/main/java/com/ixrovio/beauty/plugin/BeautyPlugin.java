/*
 * Wraps the native beautify engine. init creates the instance and loads every strength of the
 * currently selected style under fixed numeric parameter ids. Later, setBeautyParam changes a
 * single parameter by its string key. The plugin also owns one output texture, which
 * allocateTexture creates lazily and getTextureId exposes to callers that drive native processing
 * through getBeautifyNative. release destroys the instance and deletes that texture.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.sensetime.stmobile.STBeautifyNative;
import com.ixrovio.beauty.BeautySetting;
import com.ixrovio.beauty.bean.BeautyStyleBasicInfo;
import com.ixrovio.beauty.glutils.GLUtil;
import com.ixrovio.beauty.utils.BeautyConvertBasicUtil;

/**
 * 全局性美化组件.
 */
public class BeautyPlugin implements BaseRenderPlugin {

    private final STBeautifyNative beautifyNative;
    /**
     * Null until allocateTexture runs; release deletes it and sets it back to null.
     */
    private int[] textureIds; // 纹理id

    public BeautyPlugin() {
        beautifyNative = new STBeautifyNative();
    }

    @Override
    public void init(Context context) {
        final int ret = beautifyNative.createInstance();
        Log.i(TAG, "the result is for initBeauty: " + ret);
        // The style is pushed only when the native instance was created. On a non-zero result
        // nothing is set, and the instance keeps its own parameter values.
        if (ret == 0) {
            final BeautyStyleBasicInfo beautyStyleBasicInfo = BeautySetting.INSTANCE.getSelectedStyle().getStyleBasic();
            beautifyNative.setParam(1, beautyStyleBasicInfo.getReddenStrength()); // 红润
            beautifyNative.setParam(3, beautyStyleBasicInfo.getSmoothStrength()); // 磨皮
            beautifyNative.setParam(4, beautyStyleBasicInfo.getWhitenStrength()); // 美白
            beautifyNative.setParam(5, beautyStyleBasicInfo.getEnlargeEyeStrength()); // 大眼
            beautifyNative.setParam(6, beautyStyleBasicInfo.getShrinkFaceStrength()); // 瘦脸
            beautifyNative.setParam(7, beautyStyleBasicInfo.getShrinkJawStrength()); // 缩下颌
            beautifyNative.setParam(8, beautyStyleBasicInfo.getConstractStrength()); // 对比度
            beautifyNative.setParam(9, beautyStyleBasicInfo.getSaturatiStrength()); // 饱和度
            beautifyNative.setParam(10, beautyStyleBasicInfo.getDeheightlightStrength()); // 去高光

            beautifyNative.setParam(11, beautyStyleBasicInfo.getNarrowFaceStrength()); // 窄脸
            beautifyNative.setParam(20, beautyStyleBasicInfo.getNarrowNoseStrength()); // 瘦鼻
            beautifyNative.setParam(21, beautyStyleBasicInfo.getNoseLengthStrength()); // 鼻长
            beautifyNative.setParam(22, beautyStyleBasicInfo.getChinLengthStrength()); // 下巴
            beautifyNative.setParam(23, beautyStyleBasicInfo.getMouthSizeStrength()); // 嘴型
            beautifyNative.setParam(24, beautyStyleBasicInfo.getPhiltrumLengthStrength()); // 人中
            beautifyNative.setParam(25, beautyStyleBasicInfo.getHairlineHeightStrength()); // 发际线
            beautifyNative.setParam(26, beautyStyleBasicInfo.getFaceShapeStrength()); // 脸型
            beautifyNative.setParam(27, beautyStyleBasicInfo.getEyeDistanceStrength()); // 眼距
            beautifyNative.setParam(28, beautyStyleBasicInfo.getEyeAngleStrength()); // 眼角
            beautifyNative.setParam(29, beautyStyleBasicInfo.getOpenCanthusStrength()); // 开眼角
            beautifyNative.setParam(30, beautyStyleBasicInfo.getProfileRhinoplastyStrength()); // 侧脸隆鼻
            beautifyNative.setParam(31, beautyStyleBasicInfo.getBrightEyeStrength()); // 亮眼
            beautifyNative.setParam(32, beautyStyleBasicInfo.getDarkCirclesStrength()); // 黑眼圈
            beautifyNative.setParam(33, beautyStyleBasicInfo.getRemoveNasolabialFoldsStrength()); // 去法令纹
            beautifyNative.setParam(34, beautyStyleBasicInfo.getWhiteTeethStrength()); // 白牙
            beautifyNative.setParam(35, beautyStyleBasicInfo.getAppleMulesStrength()); // 苹果肌

            beautifyNative.setParam(12, beautyStyleBasicInfo.getBeautyRoundEyeRatio());
            beautifyNative.setParam(13, beautyStyleBasicInfo.getBeautyShrinkCheekBoneRatio());
            beautifyNative.setParam(14, beautyStyleBasicInfo.getBeautySharpenStrength());
            beautifyNative.setParam(36, beautyStyleBasicInfo.getBeautyOpenExternalCanThusRatio());
            beautifyNative.setParam(15, beautyStyleBasicInfo.getBeautyThinnerHeadRatio());
        }
    }

    @Override
    public void release() {
        // Destroys the native instance before deleting the output texture; both steps run even if
        // init failed to create the instance.
        beautifyNative.destroyBeautify();
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
    }

    public void allocateTexture(int width, int height) {
        // Only the first call allocates. Later calls with another size keep the first texture and
        // its size until release clears it.
        if (textureIds == null) {
            textureIds = new int[1];
            GLUtil.initTextures(width, height, textureIds, GLES20.GL_TEXTURE_2D);
        }
    }

    public STBeautifyNative getBeautifyNative() {
        return beautifyNative;
    }

    public int getTextureId() {
        if (textureIds == null) {
            // Returned before allocateTexture has run, so callers get 1 rather than a created
            // output texture.
            return 1; // default texture id
        }
        return textureIds[0];
    }

    public void setBeautyParam(String strType, float value) {
        // A negative index means the key is not mapped, so the value is dropped and every native
        // parameter stays as it was.
        int key = BeautyConvertBasicUtil.INSTANCE.getIndexByKey(strType);
        if (key >= 0) {
            beautifyNative.setParam(key, value);
        }
    }
}
