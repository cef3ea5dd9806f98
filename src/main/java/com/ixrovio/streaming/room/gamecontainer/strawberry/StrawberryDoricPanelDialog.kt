/*
 * Bottom-sheet dialog that hosts a Doric panel for the streamer's strawberry game. newInstance
 * stores the room and anchor ids in the fragment arguments. initPanel loads the panel's script
 * bundle asynchronously and, in the result callback, starts the panel with those ids as JSON.
 * After that, updateFee and updateStrawberryData send named calls to the panel's context. The
 * fragment's resume, pause and dismiss are forwarded to the panel as activity lifecycle calls, and
 * each access looks the panel up again in the view and does nothing when it is absent.
 */
package com.ixrovio.streaming.room.gamecontainer.strawberry

import android.content.DialogInterface
import android.os.Bundle
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.StrawberryStatus
import com.mivomex.common.view.BaseBottomSheetFragment
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.log.LogUtil
import org.json.JSONObject
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class StrawberryDoricPanelDialog : BaseBottomSheetFragment() {
    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_face_play_doric_panel
    }

    override fun initPanel() {
        AppMethodBeat.i(41685)
        val roomId = arguments?.getString("roomId")
        val anchorId = arguments?.getString("anchorId")
        // One name serves two purposes: it builds the bundle path and is passed on together with
        // the loaded text.
        val doricPanelName = "AnchorStrawberryPanel"

        DoricJSLoaderManager.a().a("bundle://Live_$doricPanelName")
                .a(object : AsyncResult.Callback<String> {
                    override fun a(result: String) {
                        AppMethodBeat.i(41679)
                        // The initial data is a StrawberryStatus serialized to JSON, the same
                        // fields updateStrawberryData sends later.
                        val bean = StrawberryStatus().apply {
                            liveRoomId = roomId
                            this.anchorId = anchorId
                        }
                        view?.findViewById<DoricPanel>(R.id.doricPanel)?.let { panel ->
                            panel.b(result, doricPanelName, JsonUtil.toJson(bean))
                        }
                        // The load is asynchronous, so the fragment's own onResume may already
                        // have run; resuming here also covers that case.
                        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
                        AppMethodBeat.o(41679)
                    }

                    override fun a(e: Throwable) {
                        AppMethodBeat.i(41683)
                        // A load failure is only logged with the panel name; nothing is retried
                        // and the panel is not started.
                        LogUtil.log("[LiveRoom][game] game error FACE_KINI$doricPanelName")
                        AppMethodBeat.o(41683)
                    }

                    override fun a() {
                    }
                })
        AppMethodBeat.o(41685)
    }

    fun updateFee(fee: String?) {
        AppMethodBeat.i(41688)
        // The fee string is sent as given; nothing happens if the view, the panel or its context
        // is null.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.doricContext?.a("updateFee", fee)
        AppMethodBeat.o(41688)
    }

    fun updateStrawberryData(roomId: String?, anchorId: String?) {
        AppMethodBeat.i(41690)
        val bean = StrawberryStatus().apply {
            liveRoomId = roomId
            this.anchorId = anchorId
        }
        // The initial load passes JSON text, but this call passes a JSONObject parsed from the
        // same serialization.
        val json = JSONObject(JsonUtil.toJson(bean))
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.doricContext?.a("updateStrawberryData", json)
        AppMethodBeat.o(41690)
    }

    override fun onResume() {
        AppMethodBeat.i(41692)
        super.onResume()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
        AppMethodBeat.o(41692)
    }

    override fun onPause() {
        AppMethodBeat.i(41694)
        super.onPause()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityPause()
        AppMethodBeat.o(41694)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(41696)
        super.onDismiss(dialog)
        // The panel's destroy call is forwarded on dismissal rather than in onDestroyView.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityDestroy()
        AppMethodBeat.o(41696)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(41703)
        super.onDestroyView()
        AppMethodBeat.o(41703)
    }

    companion object {
        init {
            AppMethodBeat.i(41698)
            AppMethodBeat.o(41698)
        }

        /**
         * Either id may be null; initPanel then reads null and the status bean carries null
         * fields.
         */
        fun newInstance(roomId: String?, anchorId: String?): StrawberryDoricPanelDialog {
            AppMethodBeat.i(41676)
            val dialog = StrawberryDoricPanelDialog()
            dialog.arguments = Bundle().apply {
                putString("roomId", roomId)
                putString("anchorId", anchorId)
            }
            AppMethodBeat.o(41676)
            return dialog
        }
    }
}
