/*
 * Bottom-sheet fragment that shows the adventure panel for an anchor. The factories serialize an
 * UpdateAdventure bean into the dataStr argument, and initPanel reads it back and requests the
 * panel bundle. When the string arrives, initPanel passes it to doricPanel with that JSON as data.
 * After that, updateFee and updateAdventure push new values to the running panel's context, and
 * the lifecycle callbacks forward resume, pause and destroy to it.
 */
package com.ixrovio.streaming.room.gamecontainer.adventure

import android.content.DialogInterface
import android.os.Bundle
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.UpdateAdventure
import com.mivomex.common.view.BaseBottomSheetFragment
import com.velvatra.util.base.JsonUtil
import kotlinx.android.synthetic.main.stm_dialog_risk_doric_panel.*
import org.json.JSONObject
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class RiskPlayDoricPanelDialog : BaseBottomSheetFragment(){
    companion object {
        /**
         * Only the room and anchor ids are set; isPrepare, userName and userAvatar keep whatever
         * defaults UpdateAdventure gives them.
         */
        fun newInstance(liveRoomId:String?,anchorId:String?): RiskPlayDoricPanelDialog {
            AppMethodBeat.i(39560);
            val dialog = RiskPlayDoricPanelDialog()
            val bundle = Bundle()
            var data = UpdateAdventure().apply {
                this.liveRoomId = liveRoomId
                this.anchorId = anchorId
            };
            // The key must match the one read in initPanel, or the panel receives null data.
            bundle.putString("dataStr", JsonUtil.toJson(data))
            dialog.arguments = bundle
            AppMethodBeat.o(39560);
            return dialog
        }

        fun newInstance(liveRoomId:String?,anchorId:String?,prepare:Boolean,userName:String?,userAvatar:String?): RiskPlayDoricPanelDialog {
            AppMethodBeat.i(39561);
            val dialog = RiskPlayDoricPanelDialog()
            val bundle = Bundle()
            var data = UpdateAdventure().apply {
                this.liveRoomId = liveRoomId
                this.anchorId = anchorId
                this.isPrepare = prepare
                this.userAvatar = userAvatar
                this.userName = userName
            };
            bundle.putString("dataStr", JsonUtil.toJson(data))
            dialog.arguments = bundle
            AppMethodBeat.o(39561);
            return dialog
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_risk_doric_panel
    }
    /**
     * Filled in initPanel; it stays null when no arguments were set, for example if the fragment
     * was built without a factory.
     */
    private var dataStr: String? = null

    override fun initPanel() {
        AppMethodBeat.i(39570);
        var bundle = arguments
        // Read before the load starts, so the field is set by the time the callback uses it.
        dataStr = bundle?.getString("dataStr")
        val bundlePath = "bundle://Live_AnchorAdventurePanel"
        DoricJSLoaderManager.a().a(bundlePath).a(object : AsyncResult.Callback<String> {
            override fun a() {
            }

            override fun a(throwable: Throwable?) {
            }

            override fun a(result: String) {
                AppMethodBeat.i(39563);
                doricPanel?.b(
                        result,
                        "AnchorAdventurePanel",
                        dataStr
                )
                doricPanel?.onActivityResume()
                AppMethodBeat.o(39563);
            }
        })
        // The guide check runs right after the load is started, not after it finishes, and the
        // guide is attached to childFragmentManager, so it belongs to this sheet.
        var prefer = LivePreference.getInstance();
        if (prefer.shouldShowRiskGuide()) {
            RiskGuideDialog.newInstance().show(childFragmentManager);
        }
        AppMethodBeat.o(39570);
    }

    /**
     * The fee goes to the context as a plain string, possibly null, whereas updateAdventure sends
     * a JSONObject.
     */
    fun updateFee(fee:String?){
        AppMethodBeat.i(39571);
        doricPanel?.doricContext?.a("updateFee", fee)
        AppMethodBeat.o(39571);
    }

    fun updateAdventure(liveRoomId:String?,anchorId:String?){
        AppMethodBeat.i(39573);
        var data = UpdateAdventure().apply {
            this.liveRoomId = liveRoomId
            this.anchorId = anchorId
        };
        // A round trip through JsonUtil turns the bean into a JSONObject in which only the two ids
        // are set.
        var json = JSONObject(JsonUtil.toJson(data))
        doricPanel?.doricContext?.a("updateAdventureData", json)
        AppMethodBeat.o(39573);
    }

    override fun onResume() {
        AppMethodBeat.i(39575);
        super.onResume()
        doricPanel?.onActivityResume()
        AppMethodBeat.o(39575);
    }

    override fun onPause() {
        AppMethodBeat.i(39576);
        super.onPause()
        doricPanel?.onActivityPause()
        AppMethodBeat.o(39576);
    }
    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(39577);
        super.onDismiss(dialog)
        doricPanel?.onActivityDestroy()
        AppMethodBeat.o(39577);
    }


}
