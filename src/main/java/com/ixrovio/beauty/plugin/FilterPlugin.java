/*
 * Applies a named color filter to each frame through the native stream filter. It keeps two pairs
 * of values: the requested ones (filterName, pendingStrength) and the ones last sent to native
 * code (appliedStyle, appliedStrength). setFilter only updates the requested pair, and
 * processFrame pushes whichever value differs before rendering. init seeds both pairs from the
 * selected style.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.sensetime.stmobile.STMobileStreamFilterNative;
import com.ixrovio.beauty.BeautySetting;
import com.ixrovio.beauty.bean.BeautyStyleFilterInfo;
import com.ixrovio.beauty.glutils.GLUtil;
import com.ixrovio.beauty.utils.BeautyConvertUtil;

/**
 * 滤镜渲染插件
 */
public class FilterPlugin implements BaseRenderPlugin {
    private final STMobileStreamFilterNative filterNative;
    private int[] textureIds;
    private String filterName;
    private float pendingStrength;
    private String appliedStyle;
    private float appliedStrength;

    public FilterPlugin() {
        super();
        filterNative = new STMobileStreamFilterNative();
    }

    @Override
    public void init(Context context) {
        final int ret = filterNative.createInstance();
        Log.i(TAG, "the result is for initFilter: " + ret);
        final BeautyStyleFilterInfo filterInfo = BeautySetting.INSTANCE.getSelectedStyle().getStyleFilter();
        this.filterName = BeautyConvertUtil.INSTANCE.readFilterFile(filterInfo.getFilterType());
        this.pendingStrength = filterInfo.getFilterStrength();
        this.appliedStyle = filterName;
        this.appliedStrength = this.pendingStrength;
        if (ret == 0) {
            filterNative.setStyle(appliedStyle);
            filterNative.setParam(0, appliedStrength);
        }
    }

    @Override
    public void release() {
        filterNative.destroyInstance();
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
    }

    public int processFrame(int texture, int width, int height) {
        // Created at the first frame's size; later frames of another size reuse it.
        if (textureIds == null) {
            textureIds = new int[1];
            GLUtil.initTextures(width, height, textureIds, GLES20.GL_TEXTURE_2D);
        }
        //设置滤镜素材
        if (appliedStyle == null || !appliedStyle.equals(filterName)) {
            appliedStyle = filterName;
            filterNative.setStyle(appliedStyle);
        }
        // Uses exact float comparison, so any change is sent once and then skipped until the next
        // setFilter.
        if (appliedStrength != pendingStrength) {
            appliedStrength = pendingStrength;
            filterNative.setParam(0, appliedStrength);
        }
        int ret = filterNative.processTexture(texture, width, height, textureIds[0]);
        // Zero means success and the filtered output texture is returned; any other result passes
        // the input through.
        if (ret == 0) {
            return textureIds[0];
        }
        return texture;
    }

    /**
     * 这里，pending值说明需要被apply
     */
    public void setFilter(String filterName, float strength) {
        this.filterName = BeautyConvertUtil.INSTANCE.readFilterFile(filterName);
        this.pendingStrength = strength;
    }

}
