/*
 * Hosts a Doric map panel inside a FrameLayout. loadPanel must run first: it creates and adds the
 * DoricPanel, picks the panel name from the live type and, once the bundle string arrives, passes
 * it on with the config serialized to JSON. moveMap, resume and pause then act on that panel and
 * do nothing while it is null, which is the case before loadPanel and after release.
 */
package com.ixrovio.streaming.room.gamecontainer.adventure

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.streaming.data.bean.RiskConfigData
import com.ixrovio.streaming.data.bean.RiskMapData
import com.velvatra.util.base.JsonUtil
import org.json.JSONObject
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class RiskMapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var doricPanel: DoricPanel? = null

    fun loadPanel(liveType: Int, configJson: String?) {
        AppMethodBeat.i(39546);
        // Every call creates and adds a new panel; the field then refers only to the newest one.
        doricPanel = DoricPanel(context).apply {
            this@RiskMapView.addView(this)
        }
        // Only the video and audio live types set a name; for any other type neither branch
        // assigns one.
        var panelName: String = ""
        if (liveType == LiveType.VIDEO_LIVE.typeId) {
            panelName = "MobileVideoMapPanel"
        } else {
            if (liveType == LiveType.AUDIO_LIVE.typeId) {
                panelName = "RectangleMapPanel"
            }
        }
        DoricJSLoaderManager.a().a("bundle://Live_$panelName").a(object : AsyncResult.Callback<String> {
            override fun a() {
            }

            override fun a(throwable: Throwable?) {
            }

            override fun a(result: String) {
                AppMethodBeat.i(39541);
                var data = RiskConfigData(configJson)
                doricPanel?.b(result, panelName, JsonUtil.toJson(data))
                doricPanel?.onActivityResume()
                AppMethodBeat.o(39541);
            }
        })
        AppMethodBeat.o(39546);
    }

    fun moveMap(id: Int?, width: Int?, height: Int?) {
        AppMethodBeat.i(39548);
        var data = RiskMapData(id, width, height)
        // JsonUtil serializes the bean to a string, which is parsed back, so the context receives
        // a JSONObject under the name move.
        var json: JSONObject = JSONObject(JsonUtil.toJson(data))
        doricPanel?.doricContext?.a("move", json)
        AppMethodBeat.o(39548);
    }

    fun release() {
        AppMethodBeat.i(39550);
        removeAllViews()
        doricPanel?.onActivityDestroy()
        doricPanel = null
        AppMethodBeat.o(39550);
    }

    /**
     * Destroys the panel but keeps the reference; only release clears it.
     */
    override fun onDetachedFromWindow() {
        AppMethodBeat.i(39551);
        super.onDetachedFromWindow()
        doricPanel?.onActivityDestroy()
        AppMethodBeat.o(39551);
    }

    fun resume() {
        AppMethodBeat.i(39552);
        doricPanel?.onActivityResume()
        AppMethodBeat.o(39552);
    }

    fun pause() {
        AppMethodBeat.i(39554);
        doricPanel?.onActivityPause()
        AppMethodBeat.o(39554);
    }

}
