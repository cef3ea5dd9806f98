package com.ixrovio.streaming.room.previewcontainer.dialog

import android.graphics.Color
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.SpeedTestHelper
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * Shows one pass of the pre-stream checks, then dismisses itself and runs the callback.
 */
class PreOnceHardWareDialog(
    val callback: (() -> Unit)? = null) : ManagedDialogFragment() {

    private val speedTestHelper = SpeedTestHelper()
    /**
     * Handler() with no looper binds to the looper of the thread that builds this dialog.
     */
    private val handler = Handler()
    override var dialogType = PushStmType.videoTypeId
    private var qualityChoices: ArrayList<QualityChoice>? = null


    companion object {
        private const val DIALOG_TYPE_KEY = "dialogType"

        fun newInstance(
            list: ArrayList<QualityChoice>?,
            type: Int,
            call: (() -> Unit)? = null,
        ) = run {
            AppMethodBeat.i(42385);
            val dialog = PreOnceHardWareDialog(call).apply {
                this.arguments = Bundle().apply {
                    putInt(DIALOG_TYPE_KEY, type);
                    putParcelableArrayList("data", list);
                }
            };
            AppMethodBeat.o(42385);
            dialog
        }
    }

    override fun getLayoutRes() = run {
        R.layout.stm_dialog_hardware_check_once;
    }

    override fun getThemeResId() = run {
        R.style.MenuCenterDialogAnimation;
    }

    override fun isFullScreen() = false

    override fun initView() {
        AppMethodBeat.i(42398);
        view?.findViewById<YppImageView>(R.id.animImg)?.loadResource(R.raw.stm_precheck_anim)

        // With no arguments or no stored key, the type falls back to 1.
        dialogType = arguments?.getInt(DIALOG_TYPE_KEY, 1) ?: 1
        if (dialogType == PushStmType.fallbackType) {
            view?.findViewById<ConstraintLayout>(R.id.panelMic)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.panelNofi)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.panelFlo)?.visibility = View.VISIBLE
        } else if (dialogType == PushStmType.videoTypeId) {
            view?.findViewById<ConstraintLayout>(R.id.panelMic)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.panelCam)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.panelFlo)?.visibility = View.VISIBLE
        } else if (dialogType == PushStmType.audioTypeId) {
            // Audio runs no speed test, so its speed row is hidden.
            view?.findViewById<ConstraintLayout>(R.id.panelSpeed)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.panelMic)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.panelFlo)?.visibility = View.VISIBLE
        }

        // Only failing checks change their row. Passing rows keep the layout's text and color.
        if (dialogType == PushStmType.fallbackType) {
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texMic),
                HardWareCheckTool.hasRecordAudioPermission(context as? Activity)
            )
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texNofi),
                HardWareCheckTool.isNotificationEnabled()
            )
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texFlo),
                HardWareCheckTool.isFloatWindowHidden()
            )
        } else if (dialogType == PushStmType.videoTypeId) {
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texCam),
                HardWareCheckTool.hasCameraPermission(context as? Activity)
            )
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texMic),
                HardWareCheckTool.hasRecordAudioPermission(context as? Activity)
            )
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texFlo),
                HardWareCheckTool.isFloatWindowHidden()
            )
        } else if (dialogType == PushStmType.audioTypeId) {
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texMic),
                HardWareCheckTool.hasRecordAudioPermission(context as? Activity)
            )
            applyStatusColor(
                view?.findViewById<TextView>(R.id.texFlo),
                HardWareCheckTool.isFloatWindowHidden()
            )
        }

        // Audio closes after the fixed delay. Other types close only once a speed result arrives.
        if (dialogType == PushStmType.audioTypeId) {
            postDismiss()
        } else {
            qualityChoices = arguments?.getParcelableArrayList("data")
            // Stops any test still running so only one reports into this dialog.
            speedTestHelper.stop()
            speedTestHelper.startSpeedTest(object : SpeedTestHelper.GetUpNetSpeed {
                override fun onSpeed(speed: Float) {
                    AppMethodBeat.i(42391);
                    // onSpeed may arrive off the main thread, and view updates must run on it.
                    runOnUiThread {
                        AppMethodBeat.i(42390);
                        // Null when no choice qualifies and no default is stored; the label then
                        // stays unchanged.
                        findHighestQuality(speed)?.let {
                            view?.findViewById<TextView>(R.id.texSpeed)?.text = it.label
                            // The choice is saved per dialog type, so video and fallback keep
                            // separate picks.
                            StreamingModule.saveQualityChoice(it, dialogType)
                        }
                        view?.findViewById<TextView>(R.id.texSpeed)?.setTextColor(Color.BLACK)

                        postDismiss()
                        AppMethodBeat.o(42390);
                    }
                    AppMethodBeat.o(42391);
                }
            })
        }
        AppMethodBeat.o(42398);
    }

    private fun postDismiss() {
        AppMethodBeat.i(42399);
        // The 2000 ms delay keeps the results visible. The callback runs after dismiss().
        handler.postDelayed({
            AppMethodBeat.i(42387);
            dismiss()
            callback?.invoke()
            AppMethodBeat.o(42387);
        }, 2000)
        AppMethodBeat.o(42399);
    }

    // Highest choice whose rate / 1000 is below the measured speed; otherwise the stored default
    private fun findHighestQuality(uploadSpeed: Float): QualityChoice? {
        AppMethodBeat.i(42402);
        // A null list acts as empty, which leads straight to the stored default.
        val data = qualityChoices ?: arrayListOf()

        val sortedData = data.sortedBy { it.rate?.toFloat() }
        // Iterate in reverse order
        val qualityChoice = sortedData.lastOrNull {
            // The comparison is strict and a null rate counts as 0. A null-rate entry therefore
            // qualifies at any positive speed, and a speed of 0 matches nothing.
            uploadSpeed > (it.rate?.toFloat() ?: 0f) / 1000
        } ?: StreamPreference.getInstance()?.getDefaultQualityChoice()
        AppMethodBeat.o(42402);
        return qualityChoice
    }


    private fun applyStatusColor(targetView: TextView?, isOpen: Boolean) {
        AppMethodBeat.i(42404);
        if (!isOpen) {
            targetView?.setTextColor(Color.parseColor("#FFFF2E55"))
            targetView?.text = "未开启"
        }
        AppMethodBeat.o(42404);
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(42406);
        super.onDismiss(dialog)
        // Stops the test and drops any pending dismiss, so the callback cannot run after the
        // dialog is gone.
        speedTestHelper.stop()
        handler.removeCallbacksAndMessages(null)
        AppMethodBeat.o(42406);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42419);
        super.onDestroyView()
        AppMethodBeat.o(42419);
    }
}
