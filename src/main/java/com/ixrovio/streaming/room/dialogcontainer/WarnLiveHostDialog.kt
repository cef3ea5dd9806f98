/*
 * Shows a modal warning dialog with a title, a message and an image chosen by a numeric type, then
 * runs an optional callback when it is dismissed. The factory stores title, message and type in
 * the fragment arguments, while the callback goes only through the constructor. Both the close
 * icon and the confirm button only dismiss, so each of those paths ends in onDismiss, which
 * invokes the callback.
 */
package com.ixrovio.streaming.room.dialogcontainer

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class WarnLiveHostDialog(val callback : (() -> Unit)? = null) : ManagedDialogFragment() {

    companion object{
        init {
            AppMethodBeat.i(39492)
            AppMethodBeat.o(39492)
        }

        private const val titleKey = "title"
        private const val contentKey = "content"
        private const val dialogTypeKey = "dialogType"

        /**
         * A null content is stored as is and shows as an empty message in initViews.
         */
        fun newInstance(title : String = "警告", content : String?, dialogType : Int, callback: (() -> Unit)? = null) : WarnLiveHostDialog{
            AppMethodBeat.i(39483)
            val bundle = Bundle()
            bundle.putString(titleKey, title)
            bundle.putString(contentKey, content)
            bundle.putInt(dialogTypeKey, dialogType)
            val dialog = WarnLiveHostDialog(callback)
            dialog.arguments = bundle
            AppMethodBeat.o(39483)
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_warn_live_host
    }

    /**
     * Outside touches do not dismiss the dialog, which leaves the close icon and the confirm
     * button as its own ways out.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(39487)
        val override : Int?= 10
        AppMethodBeat.o(39487)
        return override
    }

    override fun getThemeResId(): Int {
        return  R.style.MenuCenterDialogAnimation
    }

    /**
     * Integer division runs before the multiplication, so the result is always a multiple of 4: a
     * 1080 px screen gives 1080 / 5 = 216, times 4 = 864, and a 1082 px screen gives the same 864.
     */
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(39488)
        val width = LuxScreenUtil.getScreenWidth() / 5 * 4
        AppMethodBeat.o(39488)
        return width
    }

    override fun initViews() {
        AppMethodBeat.i(39489)
        requireView().findViewById<TextView>(R.id.txv_title).text = arguments?.getString(titleKey) ?: "警告"
        requireView().findViewById<TextView>(R.id.txv_warn_content).text = arguments?.getString(contentKey) ?: ""
        val type = arguments?.getInt(dialogTypeKey, 1) ?: 1
        requireView().findViewById<ImageView>(R.id.ivWareImg).setImageResource(
            when(type){
                1 ->{R.drawable.stm_img_boke_angry}
                2 ->{R.drawable.stm_img_boke_cry}
                else ->{
                    R.drawable.stm_img_boke_normal
                }
            }
        )
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.txvClose))
        requireView().findViewById<TextView>(R.id.txvClose).setOnClickListener { view ->
            AppMethodBeat.i(39485)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(39485)
        }
        requireView().findViewById<LuxButton>(R.id.btnSure).setOnClickListener { view ->
            AppMethodBeat.i(39486)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(39486)
        }

        AppMethodBeat.o(39489)

    }

    /**
     * Calls the base first, then the callback, which runs for either button and for any other
     * dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(39490)
        super.onDismiss(dialog)
        callback?.invoke()
        AppMethodBeat.o(39490)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39495)
        super.onDestroyView()

        AppMethodBeat.o(39495)
    }

}
