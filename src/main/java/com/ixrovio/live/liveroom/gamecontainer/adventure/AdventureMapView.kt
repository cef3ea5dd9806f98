package com.ixrovio.live.liveroom.gamecontainer.adventure

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import org.json.JSONObject
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class AdventureMapView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        AppMethodBeat.i(43471)
        AppMethodBeat.o(43471)
    }

    fun loadPanel(alias: String, extra: String?) {
        AppMethodBeat.i(43424)
        // Only child 0 is checked because each load leaves its new panel as the sole child.
        val previous = getChildAt(0)
        if (previous != null && previous is DoricPanel) {
            previous.onActivityDestroy()
        }
        // Clearing every child makes the new panel child 0, which sendMove,
        // notifyOrientationChanged and destroyPanel rely on.
        removeAllViews()
        val panel = DoricPanel(context)
        addView(panel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val id = "bundle://Live_$alias"
        DoricJSLoaderManager.a().a(id).a(object : AsyncResult.Callback<String> {
            override fun a(result: String) {
                AppMethodBeat.i(43419)
                // If the view detached while loading, or a newer loadPanel replaced this panel,
                // it has already been removed, so the result is discarded.
                if (!isAttachedToWindow || panel.parent !== this@AdventureMapView) {
                    AppMethodBeat.o(43419)
                    return
                }
                // The panel is filled and resumed only in the String callback; the other two
                // callbacks leave it empty.
                panel.b(result, alias, extra)
                panel.onActivityResume()
                AppMethodBeat.o(43419)
            }

            override fun a(throwable: Throwable?) {

            }

            override fun a() {

            }
        })
        AppMethodBeat.o(43424)
    }

    /**
     * The JSON goes to the panel context under the name move; if child 0 is not a DoricPanel or
     * has no context, nothing is sent.
     */
    fun sendMove(data: JSONObject) {
        AppMethodBeat.i(43425)
        if (!isAttachedToWindow) {
            AppMethodBeat.o(43425)
            return
        }
        val doricPanel = getChildAt(0)
        if (doricPanel != null && doricPanel is DoricPanel) {
            doricPanel.doricContext?.a("move", data)
        }
        AppMethodBeat.o(43425)
    }

    /**
     * Counts any child, so it is true right after loadPanel, before any content has arrived.
     */
    fun hasPanel(): Boolean {
        AppMethodBeat.i(43427)
        val hasChild =  childCount > 0
        AppMethodBeat.o(43427)
        return hasChild
    }

    fun notifyOrientationChanged(isOrientationPortrait: Boolean) {
        AppMethodBeat.i(43428)
        if (!isAttachedToWindow) {
            AppMethodBeat.o(43428)
            return
        }
        val doricPanel = getChildAt(0)
        if (doricPanel != null && doricPanel is DoricPanel) {
            // Sends true for portrait and false otherwise, under the name onChangeOrientation.
            doricPanel.doricContext?.a("onChangeOrientation", isOrientationPortrait)
        }
        AppMethodBeat.o(43428)
    }

    fun destroyPanel() {
        AppMethodBeat.i(43430)
        // When the view is already detached, the method returns without destroying or removing
        // anything.
        if (!isAttachedToWindow) {
            AppMethodBeat.o(43430)
            return
        }
        val view = getChildAt(0)
        if (view != null && view is DoricPanel) {
            view.onActivityDestroy()
        }
        removeAllViews()
        AppMethodBeat.o(43430)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(43431)
        // Runs before super.onDetachedFromWindow, which matches the panel's onActivityResume in
        // loadPanel with an onActivityDestroy.
        destroyPanel()
        super.onDetachedFromWindow()
        AppMethodBeat.o(43431)
    }
}
