package com.ixrovio.doric.widget

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.doric.R
import com.ixrovio.doric.event.DialogDismissEvent
import com.mivomex.common.view.BaseDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager
import pub.doric.navigator.IDoricNavigator

class XxqGuideDialog : BaseDialogFragment(), IDoricNavigator {
    companion object {
        private const val ALIAS_KEY = "alias"

        private const val ARGS_KEY = "args"

        /**
         * The alias and nullable args go into the arguments bundle, which the framework restores
         * when the fragment is recreated.
         */
        fun newInstance(alias: String, args: String?): XxqGuideDialog {
            AppMethodBeat.i(18088);
            val instance = XxqGuideDialog()
            val bundle = Bundle()
            bundle.putString(ALIAS_KEY, alias)
            bundle.putString(ARGS_KEY, args)
            instance.arguments = bundle
            AppMethodBeat.o(18088)
            return instance
        }
    }

    /**
     * Registering twice on the same EventBus throws, so the isRegistered check keeps construction
     * from failing if this object is already subscribed.
     */
    init {
        AppMethodBeat.i(18099);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        AppMethodBeat.o(18099)
    }

    override fun initView() {
        AppMethodBeat.i(18091);
        // Without an alias nothing is requested, so the panel stays empty. The exit trace call is
        // made before returning so it stays paired with the entry call.
        val alias = arguments?.getString(ALIAS_KEY) ?: run {
            AppMethodBeat.o(18091)
            return
        }
        val args = arguments?.getString(ARGS_KEY)
        val source = "bundle://$alias"
        DoricJSLoaderManager.a()
            .a(source)
            .a(object : AsyncResult.Callback<String> {
                override fun a(result: String) {
                    AppMethodBeat.i(18090);
                    handleResult(result)
                    AppMethodBeat.o(18090)
                }

                override fun a(throwable: Throwable?) {}
                override fun a() {}
                // The panel is looked up through view each time. If the view is already gone when
                // the result arrives, every step is skipped.
                fun handleResult(result: String) {
                    AppMethodBeat.i(18089);
                    view?.findViewById<DoricPanel>(R.id.doricPanel)?.b(result, alias, args)
                    view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
                    // The dialog is set on the panel's context here, and onDestroy sets it back to
                    // null.
                    view?.findViewById<DoricPanel>(R.id.doricPanel)?.getDoricContext()?.a(this@XxqGuideDialog)
                    AppMethodBeat.o(18089)
                }
            })
        AppMethodBeat.o(18091)
    }

    override fun getLayoutRes(): Int {
        return R.layout.xxq_doric_common_dialog
    }

    override fun getThemeResId(): Int {
        return R.style.XxqDoricAlphaAnimation
    }

    override fun onStart() {
        AppMethodBeat.i(18092);
        super.onStart()
        // The dialog window is made full screen and centered, with dim amount 0, so whatever is
        // behind it shows through where the panel is transparent.
        dialog?.window?.let {
            it.setDimAmount(0f)
            it.setGravity(Gravity.CENTER)
            // The translucent-status flag is cleared only on API 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        AppMethodBeat.o(18092)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(18093);
        super.onDismiss(dialog)
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityDestroy()
        AppMethodBeat.o(18093)
    }

    override fun onResume() {
        AppMethodBeat.i(18094);
        super.onResume()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
        AppMethodBeat.o(18094)
    }

    override fun onPause() {
        AppMethodBeat.i(18095);
        super.onPause()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityPause()
        AppMethodBeat.o(18095)
    }

    override fun onDestroy() {
        AppMethodBeat.i(18096);
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.getDoricContext()?.a(null as IDoricNavigator?)
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityDestroy()
        // This unregister pairs with the registration in init, so no dismiss events reach this
        // fragment after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        AppMethodBeat.o(18096)
    }

    override fun a(source: String?, extra: String?, args: String?) {

    }

    /**
     * Events are delivered on the main thread, so dismiss() runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveDismissEvent(event: DialogDismissEvent) {
        AppMethodBeat.i(18097);
        val alias = arguments?.getString(ALIAS_KEY)
        // TextUtils.isEmpty treats null as empty. An event with no alias therefore closes every
        // registered guide dialog, while an event with alias "guide" closes only the dialog
        // created with "guide".
        if (TextUtils.isEmpty(event.alias) || event.alias == alias) {
            dismiss()
        }
        AppMethodBeat.o(18097)
    }

    /**
     * Closes the dialog in the same way as a matching dismiss event.
     */
    override fun aZ() {
        AppMethodBeat.i(18098);
        dismiss()
        AppMethodBeat.o(18098)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(18103);
        super.onDestroyView()
        AppMethodBeat.o(18103)
    }
}
