/*
 * Turns a camera GL texture into an effect-processed texture and an output byte buffer. Each
 * frame, processFrame converts the texture into pixelBuffer and detects faces in it. It then
 * chains beauty, sticker, filter, Animoji and makeup stages, each taking the previous texture id
 * and returning the next. The native face-detection handle is created on its own thread at
 * construction. Until that succeeds and setFrameData has run, frames pass through unchanged.
 * humanActionLock serializes every use of the handle, and bufferLock guards the frame-size fields.
 * The listener setters forward values to the plugins.
 */
package com.ixrovio.beauty;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.View;

import androidx.core.util.Pair;

import com.bx.soraka.Soraka;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.ixrovio.beauty.plugin.AnimojiBerryPlugin;
import com.ixrovio.beauty.plugin.AnimojiBlendPlugin;
import com.ixrovio.beauty.plugin.BaseRenderPlugin;
import com.ixrovio.beauty.plugin.BeautyPlugin;
import com.ixrovio.beauty.plugin.ColorConvertPlugin;
import com.ixrovio.beauty.plugin.FilterPlugin;
import com.ixrovio.beauty.plugin.MakeupPlugin;
import com.ixrovio.beauty.plugin.StickerPlugin;
import com.ixrovio.beauty.utils.Accelerometer;
import com.ixrovio.beauty.utils.file.SenseFileUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * <p>
 * 核心渲染类，管理人脸特征点识别以及美颜、美妆、贴纸、滤镜、Animoji 等插件的渲染过程
 */

public class STRenderer implements OnBeautyControlListener {

    private static final String TAG = "[Beauty][STRenderer]";

    public static class Builder {
        private Context context;
        private int cameraId;
        /**
         * The default of 1 equals Camera.CameraInfo.CAMERA_FACING_FRONT.
         */
        private int rotation = 1;

        public Builder(Context context, int cameraId) {
            this.context = context;
            this.cameraId = cameraId;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public STRenderer build() {
            AppMethodBeat.i(21872);
            STRenderer renderer = new STRenderer(context, cameraId);
            // The rotation value becomes cameraFacing and is also passed as the camera id whose
            // sensor orientation is looked up; cameraId goes only to the constructor.
            renderer.cameraFacing = rotation;
            renderer.sensorOrientation = getCameraOrientation(rotation);
            AppMethodBeat.o(21872);
            return renderer;
        }

    }

    /**
     * Serializes creation, sub-model loading, detection and destruction of the native handle
     * across the init thread and the render thread.
     */
    private final Object humanActionLock = new Object();
    /**
     * Guards the fields written by setFrameData against the buffer resize in processFrame.
     */
    private final Object bufferLock = new Object();
    private int frameWidth;
    private int frameHeight;
    private int frameStride;
    /**
     * Receives the detection result as adjusted by beauty processing and is reused every frame.
     */
    private final STHumanAction humanActionResult = new STHumanAction();
    /**
     * A single buffer serves as the NV21 conversion output, the detection input, the makeup output
     * and the returned data.
     */
    private byte[] pixelBuffer;
    /**
     * Set only after createInstance returns 0.
     */
    private boolean humanActionReady;
    private boolean humanActionDestroyed;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int sensorOrientation;
    private final List<BaseRenderPlugin> plugins = new ArrayList<>();

    private boolean hasFrameData;
    private int bufferSize;
    /**
     * Time of the last remote error report. It is -1 after a successful Animoji detection, so the
     * next failure is reported at once.
     */
    private long lastUploadTime;
    private STHumanAction lastUploadedAction = new STHumanAction();

    private final BeautyPlugin beautyPlugin;
    private final MakeupPlugin makeupPlugin;
    private final StickerPlugin stickerPlugin;
    private final FilterPlugin filterPlugin;
    private final AnimojiBerryPlugin animojiBerryPlugin;
    private final AnimojiBlendPlugin animojiBlendPlugin;
    private final ColorConvertPlugin colorConvertPlugin;

    private final STMobileHumanActionNative humanActionNative;

    private STRenderer(Context context, int cameraId) {
        AppMethodBeat.i(21873);
        beautyPlugin = new BeautyPlugin();
        makeupPlugin = new MakeupPlugin();
        stickerPlugin = new StickerPlugin();
        filterPlugin = new FilterPlugin();
        animojiBerryPlugin = new AnimojiBerryPlugin(context);
        animojiBlendPlugin = new AnimojiBlendPlugin(context);
        colorConvertPlugin = new ColorConvertPlugin();

        // This order is used for init and release only; the render order is fixed in processFrame.
        plugins.add(beautyPlugin);
        plugins.add(makeupPlugin);
        plugins.add(stickerPlugin);
        plugins.add(filterPlugin);
        plugins.add(animojiBerryPlugin);
        plugins.add(animojiBlendPlugin);
        plugins.add(colorConvertPlugin);

        // 创建 HumanAction Handle
        humanActionNative = new STMobileHumanActionNative();
        // Returns at once; the handle becomes usable later on the init thread.
        initHumanAction(context);
        AppMethodBeat.o(21873);
    }

    public void initPlugins(Context context) {
        AppMethodBeat.i(21874);
        // The Animoji plugins receive the facing before any plugin is initialized.
        animojiBerryPlugin.setOrientation(cameraFacing);
        animojiBlendPlugin.setOrientation(cameraFacing);
        for (BaseRenderPlugin plugin : plugins) {
            plugin.init(context);
        }
        AppMethodBeat.o(21874);
    }

    public void onViewportChanged(Context context, int w, int h) {
    }

    public void releasePlugins() {
        AppMethodBeat.i(21875);
        for (BaseRenderPlugin plugin : plugins) {
            plugin.release();
        }
        AppMethodBeat.o(21875);
    }

    public Pair<Integer, byte[]> processFrame(int textureId, int width, int height, boolean isFrontCam, boolean needFlip) {
        AppMethodBeat.i(21876);
        // Both early returns hand back the input texture with a null buffer.
        if(!humanActionReady || !hasFrameData){
            AppMethodBeat.o(21876);
            return new Pair(textureId,null);
        }
        if (frameWidth == 0) {
            AppMethodBeat.o(21876);
            return new Pair(textureId,null);
        }

        // 分配纹理等
        beautyPlugin.allocateTexture(width, height);
        makeupPlugin.allocateTexture(width, height);
        stickerPlugin.createTexture(width, height);
        colorConvertPlugin.initialize(width, height);

        synchronized (bufferLock) {
            // The buffer is reallocated only when its length differs from the size recorded by
            // setFrameData.
            if (bufferSize != 0 && (pixelBuffer == null || pixelBuffer.length != bufferSize)) {
                pixelBuffer = new byte[bufferSize];
            }
        }

        colorConvertPlugin.rgbaToNv21(textureId, width, height, pixelBuffer);

        int orientation = getDeviceRotation();

        // A non-front camera turns by two quarter-turns, for example 1 becomes 3 and 3 becomes 1.
        if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (orientation + 2) % 4;
        }

        STHumanAction humanAction;
        // Holding the lock keeps detection from overlapping destroy or sub-model loading.
        synchronized (humanActionLock) {
            humanAction = humanActionNative.humanActionDetect(
                    pixelBuffer,
                    3,
                    36028797035741184L,
                    orientation,
                    width, height);
        }

        // 美颜处理
        int ret = beautyPlugin.getBeautifyNative().processTexture(
                textureId, width, height, orientation, humanAction, beautyPlugin.getTextureId(), humanActionResult);
        // Only on success does the beauty output replace the texture and humanActionResult replace
        // the detection; otherwise later stages get the original texture and raw detection.
        if (ret == 0) {
            // 通知化妆和贴纸去读取美颜的磨皮结果
            makeupPlugin.getMakeupNative().updateInternalMask(humanAction, humanActionResult, width, height, orientation);

            stickerPlugin.getStickerNative().updateInternalMask(humanAction, humanActionResult, width, height, orientation);

            textureId = beautyPlugin.getTextureId();
            humanAction = humanActionResult;
        }


        // 贴图、贴花渲染
        textureId = stickerPlugin.processFrame(textureId, width, height, cameraFacing, orientation, humanAction);


        // 风格渲染（LUT渲染）
        textureId = filterPlugin.processFrame(textureId, width, height);

        // Animoji 处理，单独检测一次人脸
        // Animoji gets its own detection on the same buffer with different arguments, and its
        // result is kept separately from humanAction.
        STHumanAction animojiAction;
        synchronized (humanActionLock) {
            animojiAction = humanActionNative.humanActionDetect(
                    pixelBuffer,
                    3,
                    5L,
                    orientation,
                    width, height);
        }
        lastUploadedAction = animojiAction;
        // On success, Animoji renders and then blends onto the current texture.
        if (lastUploadedAction != null) {
            textureId = animojiBerryPlugin.processFrame(animojiAction, textureId, width, height);
            textureId = animojiBlendPlugin.blend(textureId, width, height, isFrontCam, needFlip);
            lastUploadTime = -1;
        } else {
            Log.e(TAG, "upload humanAction is null, lastUploadTime: " + lastUploadTime);
            // Limits remote reports to one per 600000 ms. After a success, lastUploadTime is -1,
            // so the current time minus -1 always exceeds the limit and the next failure reports
            // immediately.
            if (System.currentTimeMillis() - lastUploadTime > 10 * 60 * 1000) {
                Soraka.INSTANCE.logError("STREAM", "BEAUTY_HUMAN_NULL", "人脸识别失败，美颜效果异常", "");
                lastUploadTime = System.currentTimeMillis();
            }
        }

        // 美妆渲染，同时输出 buffer
        int render = makeupPlugin.getMakeupNative().processTextureAndOutputBuffer(textureId,
                humanAction,
                orientation,
                width, height,
                makeupPlugin.getTextureId(),
                3,
                pixelBuffer);
        // On a nonzero result, the texture from the previous stages is kept.
        if (render == 0) {
            textureId = makeupPlugin.getTextureId();
        }

        AppMethodBeat.o(21876);
        return new Pair(textureId,pixelBuffer);
    }

    private int getDeviceRotation() {
        AppMethodBeat.i(21877);
        int orientation = Accelerometer.getDirection();
        // Shifts the accelerometer direction down by one with wraparound: 1 becomes 0, 2 becomes
        // 1, 3 becomes 2, and 0 becomes 3 through 0 XOR 3.
        orientation = orientation - 1 >= 0 ? orientation - 1 : orientation ^ 3;
        AppMethodBeat.o(21877);
        return orientation;
    }

    public int processBuffer(int textureId, int width, int height, ByteBuffer buffer) {
        // Returns the texture unchanged without touching the buffer.
        return textureId;
    }

    public void setFrameData(byte[] data, int width, int height, int stride) {
        synchronized (bufferLock) {
            frameWidth = width;
            frameHeight = height;
            frameStride = stride;
            // Only the length of data is recorded, to size pixelBuffer; its bytes are not stored.
            bufferSize = data.length;
            hasFrameData = true;
        }
    }

    public void destroy() {
        AppMethodBeat.i(21878);
        synchronized (humanActionLock) {
            // Set under the lock so a creation still waiting for the lock will see it and skip
            // createInstance.
            humanActionDestroyed = true;
            humanActionNative.destroyInstance();
        }
        releasePlugins();
        AppMethodBeat.o(21878);
    }

    private void initHumanAction(Context context) {
        AppMethodBeat.i(21879);
        new Thread(() -> createHumanActionInstance(context), "initHumanAction").start();
        AppMethodBeat.o(21879);
    }

    private void createHumanActionInstance(Context context) {
        AppMethodBeat.i(21892);
        int result;
        synchronized (humanActionLock) {
            // Covers destroy being called before the init thread takes the lock.
            if (humanActionDestroyed) {
                AppMethodBeat.o(21892);
                return;
            }
            // Sub-models are added only after this returns 0, in a separate locked section.
            result = humanActionNative.createInstance(SenseFileUtil.INSTANCE.getFaceModelPath(), 131568);

            if (result == 0) {
                humanActionReady = true;
            }
            Log.i(TAG, "the result for createInstance for human_action is " + result);
        }
        //if success, then add sub module
        if (result == 0) {
            // This path is used only as a label in the log; the loaded files come from
            // SenseFileUtil.
            String modePath = "sense/M_SenseAR_Segment_MouthOcclusion_FastV1_1.1.2.model";
            addSubModels(context, modePath);
        }
        AppMethodBeat.o(21892);
    }

    private void addSubModels(Context context, String modelName) {
        AppMethodBeat.i(21880);
        synchronized (humanActionLock) {
            // Both results are logged but not checked.
            int result = humanActionNative.addSubModel(SenseFileUtil.INSTANCE.getFaceExtraModelPath());
            int mouthResult = humanActionNative.addSubModel(SenseFileUtil.INSTANCE.getMouthOcclusionModelPath());
            Log.i(TAG, "the result for createInstance for human_action "
                    + modelName + " is " + result + ", " + mouthResult);
        }
        AppMethodBeat.o(21880);
    }

    public void renderAnimoji(int id, int needData, int textureId, Function1<Integer, Unit> callback) {
        AppMethodBeat.i(21881);
        // Forwards the Animoji id, flag, texture and completion callback to the berry plugin.
        animojiBerryPlugin.setAnimojiParams(id, needData, textureId, callback);
        AppMethodBeat.o(21881);
    }

    public void setSticker(String stickerPath, int width) {
        AppMethodBeat.i(21882);
        stickerPlugin.setSticker(stickerPath, width);
        AppMethodBeat.o(21882);
    }

    public void setStickerEnabled(boolean enabled) {
        AppMethodBeat.i(21883);
        // Forwards the sticker on/off flag to the sticker plugin.
        stickerPlugin.setNeedSticker(enabled);
        AppMethodBeat.o(21883);
    }

    public void onSensorChanged(SensorEvent event) {
        AppMethodBeat.i(21884);
        // Sensor events go only to the sticker plugin.
        stickerPlugin.setSensorEvent(event);
        AppMethodBeat.o(21884);
    }

    public void applyAnimojiTouch(View view, float x, float y, float width, float height) {
        AppMethodBeat.i(21885);
        // Forwards the touched view and target rectangle to the blend plugin.
        animojiBlendPlugin.setBlendTarget(view, x, y, width, height);
        AppMethodBeat.o(21885);
    }

    @Override
    public void setBeautyValue(String key, float value) {
        AppMethodBeat.i(21886);
        beautyPlugin.setBeautyParam(key, value);
        AppMethodBeat.o(21886);
    }

    @Override
    public void setFilterStrength(String tone, float value) {
        AppMethodBeat.i(21887);
        filterPlugin.setFilter(tone, value);
        AppMethodBeat.o(21887);
    }

    @Override
    public void setMakeupValue(String target, String type, float value) {
        AppMethodBeat.i(21888);
        makeupPlugin.applyMakeup(target, type, value);
        AppMethodBeat.o(21888);
    }

    private int getCameraRotation() {
        AppMethodBeat.i(21889);
        boolean isFrontCam = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int orientation = Accelerometer.getDirection();
        // A back camera swaps directions 0 and 2 and leaves 1 and 3 as they are.
        if (!isFrontCam && (orientation == 0)) {
            // 后置摄像头特殊处理，上下颠倒
            orientation = 2;
        } else if (!isFrontCam && orientation == 2) {
            orientation = 0;
        }

        // XOR 2 swaps 0 with 2 and 1 with 3. Example: a front camera with a 270 sensor and
        // direction 1 is odd, so it becomes 3; with a 90 sensor, direction 0 becomes 2.
        if ((sensorOrientation == 270 && (orientation & 1) == 1)
                || (sensorOrientation == 90 && (orientation & 1) == 0)) {
            orientation = (orientation ^ 2);
        }
        AppMethodBeat.o(21889);
        return orientation;
    }

    private int getDeviceRotationOffset() {
        AppMethodBeat.i(21890);
        int orientation = Accelerometer.getDirection();
        // 不需要对前后执行特殊处理
        orientation = orientation - 1 >= 0 ? orientation - 1 : orientation ^ 3;
        AppMethodBeat.o(21890);
        return orientation;
    }

    /**
     * Receives the Builder's rotation value. It falls back to 270 when Camera.getCameraInfo
     * throws.
     */
    private static int getCameraOrientation(int cameraId) {
        AppMethodBeat.i(21891);
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            info.orientation = 270;
        }
        int result = info.orientation;
        AppMethodBeat.o(21891);
        return result;
    }

}
