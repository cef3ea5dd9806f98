/*
 * A live-room component that manages every Doric bundle in the room. During setup, it starts the
 * bundle preload, creates an XxqDoricContainer, and fills it with one component for each config
 * flagged doricComponent. It then forwards each lifecycle, event, message, SEI and room callback
 * to that container. On create and resume, it calls super before the container; on pause and
 * destroy, it calls the container first, so the children stop before this component does.
 */
package com.ixrovio.doric.core

import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.doric.load.DoricDownloadManager
import com.ixrovio.doric.load.XxqDoricConfig

class XxqDoricLoaderComponent : BaseComponent() {

    private var doricContainer: XxqDoricContainer? = null

    override fun setup(rootView: ViewGroup) {
        AppMethodBeat.i(17768)
        super.setup(rootView)

        // The preload is started on each setup, before the container's components are created.
        DoricDownloadManager.instance.preloadDoricBundles()

        // The container is created even when no alias qualifies, so all forwarding still goes to
        // an empty container.
        doricContainer = XxqDoricContainer()

        // Configs are filtered by doricComponent, then mapped to their alias. For example, [a:
        // true, b: false] gives ["a"], which produces one XxqDoricComponent.
        val components = XxqDoricConfig.getConfigs().filter {
            it.doricComponent
        }.map { it.alias }.toTypedArray()

        if (components.isNotEmpty()) {
            doricContainer?.setup(components, rootView)
        }

        AppMethodBeat.o(17768)
    }

    override fun onCreate() {
        AppMethodBeat.i(17769)
        super.onCreate()
        doricContainer?.onCreate()
        AppMethodBeat.o(17769)
    }

    override fun onResume() {
        AppMethodBeat.i(17770)
        super.onResume()
        doricContainer?.onResume()
        AppMethodBeat.o(17770)
    }

    override fun onPause() {
        AppMethodBeat.i(17771)
        doricContainer?.onPause()
        super.onPause()
        AppMethodBeat.o(17771)
    }

    override fun onDestroy() {
        AppMethodBeat.i(17772)
        doricContainer?.onDestroy()
        super.onDestroy()
        AppMethodBeat.o(17772)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(17773)
        super.onReceiveEvent(event)
        doricContainer?.onReceiveEvent(event)
        AppMethodBeat.o(17773)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(17774)
        super.onReceiveMsg(message)
        doricContainer?.onReceiveMsg(message)
        AppMethodBeat.o(17774)
    }

    override fun onReceiveSEI(data: SEIData) {
        AppMethodBeat.i(17775)
        super.onReceiveSEI(data)
        doricContainer?.onReceiveSEI(data)
        AppMethodBeat.o(17775)
    }

    /**
     * Unlike the lifecycle methods, this hook and the room hooks below only forward to the
     * container and do not call super.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(17776)
        doricContainer?.onChangeOrientation(isVertical)
        AppMethodBeat.o(17776)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(17777)
        doricContainer?.onRoomEnter(type)
        AppMethodBeat.o(17777)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(17778)
        doricContainer?.onRoomExit(type)
        AppMethodBeat.o(17778)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(17779)
        doricContainer?.onRoomRefresh(type, roomType, liveType)
        AppMethodBeat.o(17779)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(17780)
        doricContainer?.onRoomReset(type)
        AppMethodBeat.o(17780)
    }

}
