package com.ixrovio.doric.core

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.doric.R
import com.ixrovio.doric.util.XxqDoricUtils
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager
import java.util.HashMap

class XxqDoricComponent : BaseComponent() {
    private var liveDoricAlias: String = ""

    /**
     * Stays null until a non-empty script arrives and a context is available. It is not cleared on
     * destroy.
     */
    private var doricPanel: DoricPanel? = null

    /**
     * Starts false, so a panel created before any pause is resumed right away.
     */
    private var componentPaused = false

    /**
     * Reset in onCreate, so a component that is created again can render again.
     */
    private var componentDestroyed = false

    fun setup(liveDoricAlias: String, rootView: ViewGroup) {
        AppMethodBeat.i(17197)
        super.setup(rootView)
        this.liveDoricAlias = liveDoricAlias
        AppMethodBeat.o(17197)
    }

    override fun onCreate() {
        AppMethodBeat.i(17199)
        super.onCreate()
        componentDestroyed = false
        val url = "bundle://${liveDoricAlias}"
        val loader = DoricJSLoaderManager.a().a(url)
        loader.a(object : AsyncResult.Callback<String> {
            override fun a(result: String?) {
                AppMethodBeat.i(17194)
                renderBundle(result)
                AppMethodBeat.o(17194)
            }

            // A load failure is only reported, with the url as source. No panel is created and no
            // retry is made.
            override fun a(e: Throwable) {
                AppMethodBeat.i(17195)
                val modules = HashMap<String, String>()
                modules["source"] = url
                Soraka.logErrorWithoutStack("XxqDoricComponent", "loadDoricEvent", "onError",
                        "load doric error", modules)
                AppMethodBeat.o(17195)
            }

            override fun a() {

            }

            private fun renderBundle(script: String?) {
                AppMethodBeat.i(17192)
                // A result that arrives after onDestroy is dropped, so no panel is built for a
                // destroyed component.
                if (componentDestroyed) {
                    AppMethodBeat.o(17192)
                    return
                }
                if (!script.isNullOrEmpty()) {
                    // With a null context, doricPanel stays null and the ?. calls below do
                    // nothing.
                    doricPanel = context?.let { DoricPanel(it) }
                    val viewRoot = getView(R.id.doricRootView) as ConstraintLayout?
                    viewRoot?.apply {
                        // The panel is added at 0 width by 1 pixel and then made INVISIBLE, so it
                        // does not show.
                        addView(doricPanel, ViewGroup.LayoutParams(0, 1))
                        doricPanel?.visibility = View.INVISIBLE
                    }
                    doricPanel?.apply {
                        b(script, XxqDoricUtils.substringAfterUnderscore(url), null)
                    }

                    // The load is async, so onResume may already have run while doricPanel was
                    // null. The new panel is resumed here instead, unless the component is paused.
                    if (!componentPaused) {
                        doricPanel?.onActivityResume()
                    }

                } else {
                    // A null or empty script is reported as resultNull, and no panel is created.
                    val modules: Map<String, String> = HashMap()
                    (modules as HashMap<String, String>)["source"] = url
                    Soraka.logErrorWithoutStack("XxqDoricComponent", "loadDoricEvent", "resultNull",
                            "doricPanel is null", modules)
                }
                AppMethodBeat.o(17192)
            }
        })
        AppMethodBeat.o(17199)
    }

    /**
     * These room hooks, and the ones below them, only record trace calls; room changes leave the
     * panel untouched.
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(17201)
        AppMethodBeat.o(17201)
    }


    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(17202)
        AppMethodBeat.o(17202)
    }

    override fun onResume() {
        AppMethodBeat.i(17204)
        super.onResume()
        // The flag is cleared whether or not a panel exists yet, so a panel that arrives later is
        // resumed in renderBundle.
        componentPaused = false
        doricPanel?.onActivityResume()
        AppMethodBeat.o(17204)
    }

    override fun onPause() {
        AppMethodBeat.i(17206)
        // The flag is set before pausing, so a panel that arrives while the component is paused is
        // not resumed.
        componentPaused = true
        doricPanel?.onActivityPause()
        super.onPause()
        AppMethodBeat.o(17206)
    }

    override fun onDestroy() {
        AppMethodBeat.i(17208)
        // The flag is set first, so any script that is still loading is ignored when it arrives.
        componentDestroyed = true
        doricPanel?.onActivityDestroy()
        super.onDestroy()
        AppMethodBeat.o(17208)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(17210)
        AppMethodBeat.o(17210)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(17211)
        AppMethodBeat.o(17211)
    }

}
