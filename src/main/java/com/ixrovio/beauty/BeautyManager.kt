/*
 * Wraps an STRenderer built in init from the context, type and camera id, and forwards surface
 * lifecycle, sensor, sticker, animoji and frame calls to it. Every forward is a null-safe call, so
 * without a renderer the calls do nothing, renderFrame returns null and renderBuffer returns the
 * input texture. After init, switchCamera is the only place that replaces the renderer. It
 * destroys the old renderer, builds one with the new camera id and reapplies the preview area last
 * passed to setPreviewArea, which is why that area is cached in fields.
 */
package com.ixrovio.beauty

import android.content.Context
import android.hardware.SensorEvent
import android.util.Log
import android.view.View
import androidx.core.util.Pair
import com.bx.soraka.trace.core.AppMethodBeat
import java.nio.ByteBuffer

class BeautyManager(context: Context, type: Int, cameraId: Int) {
    private var context: Context = context
    private var type: Int = type
    private var cameraId: Int = cameraId
    private var renderer: STRenderer? = null
    /**
     * Cached by setPreviewArea so switchCamera can hand the same view and rectangle to a rebuilt
     * renderer.
     */
    private var previewView: View? = null
    private var rectLeft = 0f
    private var rectTop = 0f
    private var rectRight = 0f
    private var rectBottom = 0f
    /**
     * Does not rebuild the renderer; the new context is used by later initPlugins and
     * onViewportChanged calls and by a rebuild in switchCamera.
     */
    fun setContext(context: Context) {
        AppMethodBeat.i(22581)
        this.context = context
        AppMethodBeat.o(22581)
    }

    fun getContext(): Context {
        return context
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return type
    }

    /**
     * Changes the id without a rebuild, so a later switchCamera with this same id returns early
     * and the renderer keeps the rotation it was built with.
     */
    fun setCameraId(cameraId: Int) {
        this.cameraId = cameraId
    }

    fun getCameraId(): Int {
        return cameraId
    }

    /**
     * Null when there is no renderer.
     */
    val beautyControlListener: OnBeautyControlListener?
        get() = renderer

    /**
     * 前后置切换时销毁渲染器
     */
    fun switchCamera(cameraId: Int) {
        AppMethodBeat.i(22564)
        // Switching to the current id is a no-op: for example, going from 1 to 1 keeps the
        // existing renderer.
        if (this.cameraId == cameraId) {
            AppMethodBeat.o(22564)
            return
        }
        this.cameraId = cameraId
        // The old renderer is destroyed before the new one is built in its place.
        renderer?.destroy()

        // 重新初始化
        renderer = STRenderer.Builder(context, type).setRotation(cameraId).build()
        // previewView stays null until setPreviewArea runs, so before that the rebuilt renderer
        // gets no touch area from here.
        if (previewView != null && renderer != null) {
            renderer!!.applyAnimojiTouch(previewView!!, rectLeft, rectTop, rectRight, rectBottom)
        }
        Log.i("BeautyManager", "renderer destroy & reInit")
        AppMethodBeat.o(22564)
    }

    /**
     * 初始化特效插件
     */
    fun onSurfaceCreated() {
        AppMethodBeat.i(22565)
        renderer?.initPlugins(context)
        Log.i("BeautyManager", "renderer onSurfaceCreated")
        AppMethodBeat.o(22565)
    }

    /**
     * @param width  预览View的宽度
     * @param height 预览View的高度
     */
    fun onSurfaceChanged(width: Int, height: Int) {
        AppMethodBeat.i(22566)
        renderer?.onViewportChanged(context, width, height)
        AppMethodBeat.o(22566)
    }

    fun onSurfaceDestroyed() {
        AppMethodBeat.i(22567)
        renderer?.releasePlugins()
        Log.i("BeautyManager", "renderer onSurfaceDestroyed")
        AppMethodBeat.o(22567)
    }

    /**
     * 收集SensorEvent 以计算手机的方向和设置情况
     */
    fun onSensorChanged(sensorEvent: SensorEvent) {
        AppMethodBeat.i(22568)
        renderer?.onSensorChanged(sensorEvent)
        AppMethodBeat.o(22568)
    }


    /**
     * 设置道具样式的总开关
     *
     * @param enable 道具开关
     */
    fun enableSticker(enable: Boolean) {
        AppMethodBeat.i(22569)
        renderer?.setStickerEnabled(enable)
        Log.i("BeautyManager", "renderer enableSticker")
        AppMethodBeat.o(22569)
    }

    /**
     * 设置贴纸
     *
     * @param folderName 要设置的道具样式
     */
    fun setShowSticker(folderName: String, actionIndex: Int = 0) {
        AppMethodBeat.i(22572)
        renderer?.setSticker(folderName, actionIndex)
        Log.i("BeautyManager", "renderer setShowSticker")
        AppMethodBeat.o(22572)
    }


    /**
     * curBlendShapeModel defaults to 0 and faceMakeBlockId to 3; the callback goes to the
     * renderer, so with no renderer it is never invoked.
     */
    fun setAnimojiBlock(blockId: Int, curBlendShapeModel: Int = 0, faceMakeBlockId: Int = 3, callback: (status : Int) -> Unit) {
        AppMethodBeat.i(22574)
        renderer?.renderAnimoji(blockId, curBlendShapeModel, faceMakeBlockId, callback)
        Log.i("BeautyManager", "renderer setAnimojiBlockId$curBlendShapeModel")
        AppMethodBeat.o(22574)
    }

    fun setPreviewArea(view: View, rectLeft: Float, rectTop: Float, rectRight: Float, rectBottom: Float) {
        AppMethodBeat.i(22576)
        // Stored before forwarding, so the area survives a renderer rebuild in switchCamera.
        this.previewView = view
        this.rectLeft = rectLeft
        this.rectTop = rectTop
        this.rectBottom = rectBottom
        this.rectRight = rectRight
        renderer?.applyAnimojiTouch(view, rectLeft, rectTop, rectRight, rectBottom)
        AppMethodBeat.o(22576)
    }

    /**
     * 美颜和道具 进行处理 GLES20
     *
     * @param textureId       纹理id
     * @param currentWidth    当前预览宽度
     * @param currentHeight   当前预览高度
     * @param openArScene     是否开启场景识别
     * @param beautyToneTrans 是否开启中分迁移
     */
    fun renderFrame(textureId: Int, currentWidth: Int, currentHeight: Int, openArScene: Boolean, beautyToneTrans: Boolean): Pair<Int, ByteArray>? {
        AppMethodBeat.i(22577)
        // Null whenever there is no renderer, so callers must handle a missing result.
        val pair = renderer?.processFrame(textureId, currentWidth, currentHeight, openArScene, beautyToneTrans)
        AppMethodBeat.o(22577)
        return pair
    }

    /**
     * 美颜和道具 将image通过setFrameData进行处理
     *
     * @param imageData 端上原始裸数据
     * @param colorData 裸数据的颜色格式
     * @param width     当前预览宽度
     * @param height    当前预览高度
     */
    fun renderImage(imageData: ByteArray, colorData: Int, width: Int, height: Int) {
        AppMethodBeat.i(22578)
        renderer?.setFrameData(imageData, colorData, width, height)
        AppMethodBeat.o(22578)
    }

    /**
     * 美颜和道具 将internal buffer进行处理，渲染器不存在时返回原纹理id
     *
     * @param textureId       纹理id
     * @param currentWidth    当前预览宽度
     * @param currentHeight   当前预览高度
     * @param internalBuffer  内部数据缓冲区
     */
    fun renderBuffer(textureId: Int, currentWidth: Int, currentHeight: Int, internalBuffer: ByteBuffer): Int {
        AppMethodBeat.i(22579)
        // Falls back to the input id, so with no renderer, texture 5 in gives 5 out and the caller
        // can still draw the result.
        val newTextureId = renderer?.processBuffer(textureId, currentWidth, currentHeight, internalBuffer) ?: textureId
        AppMethodBeat.o(22579)
        return newTextureId
    }

    /**
     * 销毁
     */
    fun destroy() {
        AppMethodBeat.i(22580)
        renderer?.destroy()
        Log.i("BeautyManager", "renderer destroy")
        AppMethodBeat.o(22580)
    }

    /**
     * Kotlin runs initializers in declaration order, so this last block sees context, type and
     * cameraId already stored.
     */
    init {
        AppMethodBeat.i(22585)
        // Called before the renderer is built; its return value is not used here.
        BeautySetting.getSaveInfo()
        renderer = STRenderer.Builder(context, type)
                .setRotation(cameraId)
                .build()
        Log.i("BeautyManager", "renderer init")
        AppMethodBeat.o(22585)
    }
}
