package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class MicSequenceDialog : ManagedDialogFragment() {

    /**
     * Holds views by id for findChildView. It is created on the first lookup and cleared in
     * onDestroyView.
     */
    private var viewCache29:HashMap<Int,View?>? = null



    companion object {

        private const val DORIC_DATA_KEY = "doric_data"
        private const val IS_ADMIN_KEY = "is_admin"

        /**
         * Use this instead of the constructor, because the data and flag travel in arguments and
         * are kept when the fragment is recreated.
         */
        fun newInstance(data: String, isAdmin: Boolean): MicSequenceDialog {
            AppMethodBeat.i(42443)
            val args = Bundle()
            args.putString(DORIC_DATA_KEY, data)
            args.putBoolean(IS_ADMIN_KEY, isAdmin)
            val fragment = MicSequenceDialog()
            fragment.arguments = args
            AppMethodBeat.o(42443)
            return fragment
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.live_dialog_mic_sequence
    }

    override fun initView() {
        AppMethodBeat.i(42451)
        // Missing arguments give null data and the non-admin panel.
        val doricData = arguments?.getString(DORIC_DATA_KEY, "")
        val isAdmin = arguments?.getBoolean(IS_ADMIN_KEY, false) ?: false
        val name = if (isAdmin) "ManagerRoundRoomMicOrderListPanel" else "AudienceRoundRoomMicOrderListPanel"
        val url = "bundle://Live_$name"
        DoricJSLoaderManager.a().a(url).a(object : AsyncResult.Callback<String> {
            // Hands the result string, the panel name and doricData to the panel, then calls
            // onActivityResume on it. If the panel view cannot be found, both steps are skipped.
            override fun a(result: String) {
                AppMethodBeat.i(42444)
                findChildView(R.id.doricPanel)?.run {
                    (this as DoricPanel).b(result, name, doricData)
                }
                findChildView(R.id.doricPanel)?.run {
                    (this as DoricPanel).onActivityResume()
                }
                AppMethodBeat.o(42444)
            }

            // The Throwable and no-argument overloads are empty, so nothing is shown to the user
            // in those cases.
            override fun a(throwable: Throwable) {}
            override fun a() {}
        })
        AppMethodBeat.o(42451)
    }

    /**
     * Zero leaves the content behind the dialog undimmed.
     */
    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Runs after super. If the panel view can no longer be found, the destroy call is skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(42453)
        super.onDismiss(dialog)
        findChildView(R.id.doricPanel)?.run {
            (this as DoricPanel).onActivityDestroy()
        }
        AppMethodBeat.o(42453)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42460)
        super.onDestroyView()
        clearViewCache()
        AppMethodBeat.o(42460)
    }

    /**
     * @param id 控件id
     * @return 用FindViewById找到的View
     */
    override fun findChildView(id: Int): View? {
        AppMethodBeat.i(42457)
        // Found views are cached by id, while misses return null and are searched for again on the
        // next call.
        val viewCache = this.viewCache29 ?: HashMap<Int,View?>().also { this.viewCache29 = it }

        var view = viewCache[id]
        return when(view){
            null -> {
                view = this.view?.findViewById<View>(id) ?:run {
                    AppMethodBeat.o(42457)
                    return null
                }
                viewCache[id] = view
                AppMethodBeat.o(42457)
                return view
            }
            else -> {
                AppMethodBeat.o(42457)
                view
            }
        }
    }

    override fun clearViewCache() {
        AppMethodBeat.i(42458)
        viewCache29?.clear()
        AppMethodBeat.o(42458)
    }
}
