/*
 * Lays makeup layers over the face through the native makeup engine. Each layer type maps to a
 * level, and that level indexes an 11-slot handle array. applyMakeup removes the layer when no
 * local resource path is found. Otherwise it loads the resource when it differs from the last one
 * loaded, then sets the layer's strength. init loads the seven layers of the selected style in
 * turn. allocateTexture creates the output texture once, and getTextureId reads it back.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.sensetime.stmobile.STMobileMakeupNative;
import com.ixrovio.beauty.BeautySetting;
import com.ixrovio.beauty.bean.BeautyStyleMakeupInfo;
import com.ixrovio.beauty.glutils.GLUtil;
import com.ixrovio.beauty.utils.BeautyConvertMakeupUtil;

/**
 * 人脸上叠加化妆效果的渲染插件
 */
public class MakeupPlugin implements BaseRenderPlugin {

    /**
     * Layer 4's strength is multiplied by this factor; for example, 1.0 becomes 0.7.
     */
    private static final float strengthScaleType4 = 0.7f;
    /**
     * Layer 9's strength is multiplied by this factor; for example, 0.5 becomes 0.11.
     */
    private static final float strengthScaleType9 = 0.22f;

    private final STMobileMakeupNative makeupNative;
    private int[] textureIds;
    /**
     * Indexed by level, so a level must lie between 0 and 10; a slot is set to 0 after a
     * successful removal.
     */
    private final int[] makeupHandles = new int[11];
    /**
     * Only the single most recent type and path are remembered, not one pair per level.
     */
    private int currentType = -1;
    private String currentPath = "";

    public MakeupPlugin() {
        super();
        makeupNative = new STMobileMakeupNative();
    }

    @Override
    public void init(Context context) {
        final int ret = makeupNative.createInstance();
        Log.i(TAG, "the result is for initMakeup: " + ret);
        if (ret == 0) {
            // 初始化妆容
            BeautyStyleMakeupInfo makeupInfo = BeautySetting.INSTANCE.getSelectedStyle().getStyleMakeup();
            applyMakeup("口红", makeupInfo.getLipsName(), makeupInfo.getLipsStrength());
            applyMakeup("腮红", makeupInfo.getBlushName(), makeupInfo.getBlushStrength());
            applyMakeup("修容", makeupInfo.getFaceName(), makeupInfo.getFaceStrength());
            applyMakeup("眉毛", makeupInfo.getBrowName(), makeupInfo.getBrowStrength());
            applyMakeup("眼影", makeupInfo.getEyeshadowName(), makeupInfo.getEyeshadowStrength());
            applyMakeup("眼线", makeupInfo.getEyelinerName(), makeupInfo.getEyelinerStrength());
            applyMakeup("眼睫毛", makeupInfo.getEyelashName(), makeupInfo.getEyelashStrength());
        }
    }

    @Override
    public void release() {
        makeupNative.destroyInstance();
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
    }

    public void allocateTexture(int width, int height) {
        if (textureIds == null) {
            textureIds = new int[1];
            GLUtil.initTextures(width, height, textureIds, GLES20.GL_TEXTURE_2D);
        }
    }

    /**
     * 动态对妆容进行修改和替换.
     *
     * @param strType 妆容的类型
     * @param strName 资源的名字
     * @param value   强度参数
     */
    public void applyMakeup(String strType, String strName, float value) {

        // A null level means the type string is not mapped, and the call then changes nothing.
        final Integer styleLevel = BeautyConvertMakeupUtil.INSTANCE.getStyleLevel(strType); // 获取妆容类型, 底妆, 眉毛...
        final String resPath = BeautyConvertMakeupUtil.INSTANCE.getLocalPath(strType, strName);
        Log.i(TAG, "the result is for onMakeupChange: " + styleLevel + ", path: " + resPath);
        if (styleLevel != null) {
            if (TextUtils.isEmpty(resPath)) {
                // Resetting the tracker makes the next non-empty path load again, whatever its
                // level.
                currentType = -1;
                currentPath = "";
                // 解绑
                int ret = makeupNative.removeMakeup(makeupHandles[styleLevel]);
                if (ret == 0) {
                    // On a non-zero removal result the old handle stays in its slot.
                    makeupHandles[styleLevel] = 0;
                }
            } else {
                // 更新绑定的新素材
                if (currentType != styleLevel || !currentPath.equals(resPath)) {
                    makeupHandles[styleLevel] = makeupNative.setMakeupForType(styleLevel, resPath);
                    Log.i(TAG, "the result is for onMakeupChange setNewType: " + makeupHandles[styleLevel]);
                    currentType = styleLevel;
                    currentPath = resPath;
                }
                // 设置对应的强度值
                if (styleLevel == 4) {
                    makeupNative.setStrengthForType(styleLevel, value * strengthScaleType4);
                } else if (styleLevel == 9) {
                    makeupNative.setStrengthForType(styleLevel, value * strengthScaleType9);
                } else {
                    makeupNative.setStrengthForType(styleLevel, value);
                }
            }
        }
    }

    public STMobileMakeupNative getMakeupNative() {
        return makeupNative;
    }

    /**
     * Returns 1 until allocateTexture has created the texture.
     */
    public int getTextureId() {
        if (textureIds == null) {
            return 1; // default texture id
        }
        return textureIds[0];
    }
}
