/*
 * Converts an RGBA texture into an NV21 byte buffer through the native color-convert engine. init
 * does nothing here: initialize creates the native instance with the texture size, and release
 * frees it.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;
import android.util.Log;

import com.sensetime.stmobile.STMobileColorConvertNative;

/**
 * 将渲染纹理转为NV21数据的插件
 */
public class ColorConvertPlugin implements BaseRenderPlugin {
    private final STMobileColorConvertNative colorConvertNative;
    private boolean initialized = false;

    public ColorConvertPlugin() {
        super();
        colorConvertNative = new STMobileColorConvertNative();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {
        if (initialized && colorConvertNative != null) {
            colorConvertNative.destroyInstance();
        }
        initialized = false;
    }

    /**
     * 初始化 colorConvert SDK 句柄
     */
    public void initialize(int width, int height) {
        // 仅初始化一次
        if (!initialized) {
            // Set before creation, so a failed createInstance is not tried again until release
            // resets the flag.
            initialized = true;
            if (colorConvertNative != null) {
                final int ret = colorConvertNative.createInstance();
                Log.e(TAG, "initColorConvert ret: " + ret);
                if (ret == 0) {
                    // The texture size is fixed by the first initialize; later calls with other
                    // sizes are ignored.
                    colorConvertNative.setTextureSize(width, height);
                }
            }
        }
    }

    public void rgbaToNv21(final int textureId, int width, int height, final byte[] data) {
        // The caller supplies data, and the native call writes the converted pixels into it.
        colorConvertNative.rgbaTextureToNv21Buffer(textureId, width, height, data);
    }
}
