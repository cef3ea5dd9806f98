/*
 * Shows a DoricPanel as a destination in a Navigation graph. The first initData reads "source" and
 * "args", shows a spinning loading image over a colored background, and requests the source
 * through DoricSingleton. The Callback handles three cases: a result string (rendered in the
 * panel, with the background cleared 100 ms later), a Throwable (logged, then the back stack is
 * popped or the activity finished), and a no-argument call (stops the spinner and adds a debug
 * label). The root view is reused when the view is recreated, so the script is loaded only once
 * per root. Resume, pause, destroy and activity results are forwarded to the panel by hand.
 */
package com.ixrovio.doric.widget

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.lego.util.postDelayedOnUiThread
import com.ixrovio.doric.R
import com.ixrovio.doric.event.DialogPopEvent
import com.ixrovio.doric.util.XxqDoricUtils
import com.elralix.ui.base.BaseFragment
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.getColor
import com.velvatra.lux.utils.LuxScreenUtil
import org.greenrobot.eventbus.EventBus
import pub.doric.DoricPanel
import pub.doric.DoricSingleton
import pub.doric.async.AsyncResult
import pub.doric.navigator.IDoricNavigator
import pub.doric.utils.DoricLog

class XxqLoadDoricFragment : BaseFragment(), IDoricNavigator {

    /**
     * This is set once in initData. Until then, every forward to the panel is a no-op.
     */
    private var doricPanel: DoricPanel? = null

    /**
     * Reset only when a fresh root view is inflated. It guards initData against loading a second
     * time into the same root.
     */
    private var initialized = false

    override fun getLayoutId(): Int {
        return R.layout.xxq_doric_framgent_panel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(18110);
        // When rootView is already set, it is returned as is. The panel and its loaded content
        // survive view recreation, and initialized stays true.
        return if (rootView == null) {
            initialized = false
            super.onCreateView(inflater, container, savedInstanceState)
        } else {
            rootView
        }.also {
            AppMethodBeat.o(18110)
        }
    }

    override fun initData() {
        AppMethodBeat.i(18111);
        super.initData()
        // A repeated initData on a reused root returns here, which skips loading the arguments and
        // script again.
        if (initialized) {
            AppMethodBeat.o(18111)
            return
        }
        loadArguments()
        doricPanel = rootView.findViewById(R.id.xxqDoricPanel)
        // The panel's lifecycle is forwarded manually from this fragment
        if (context is LifecycleOwner) {
            doricPanel?.let {
                (context as LifecycleOwner).lifecycle.removeObserver(it)
            }
        }
        initialized = true
        AppMethodBeat.o(18111)
    }

    private fun addDebugLabel(url: String?) {
        AppMethodBeat.i(18112);
        // The label appears only when the debug-label preference and logging are both enabled. It
        // is placed with 10dp left and top padding.
        if (LivePreference.getInstance().isDoricDebugLabelEnabled() && EnvironmentService.getInstance().isLogEnabled) {
            val tip = TextView(context)
            tip.setTextColor(Color.parseColor("#ff6633"))
            tip.setPadding(LuxScreenUtil.dp2px(10f), LuxScreenUtil.dp2px(10f), 0, 0)
            tip.text = XxqDoricUtils.stripScheme(url)
            doricPanel?.addView(tip)
        }
        AppMethodBeat.o(18112)
    }

    override fun a(source: String?, extra: String?, args: String?) {
        AppMethodBeat.i(18113);
        source?.let {
            val data = Bundle()
            data.putString("source", "bundle://$source")
            data.putString("args", args)
            data.putBoolean("push_page", true)
            val options = NavOptions.Builder()
                .setEnterAnim(R.anim.slide_in_right)
                .setExitAnim(R.anim.slide_out_left)
                .setPopEnterAnim(R.anim.slide_in_left)
                .setPopExitAnim(R.anim.slide_out_right)
                .build()
            findNavController()?.navigate(R.id.xxqDoricDialogFragment, data, options)
        }
        AppMethodBeat.o(18113)
    }

    override fun aZ() {
        AppMethodBeat.i(18114);
        // The count comes from parentFragmentManager. When it is 0, a DialogPopEvent is posted
        // instead of navigating. Otherwise the NavController is popped, and the activity finishes
        // only if popBackStack returns false.
        val backStackEntryCount = parentFragmentManager.backStackEntryCount
        if (backStackEntryCount == 0) {
            EventBus.getDefault().post(DialogPopEvent())
        } else if (findNavController()?.popBackStack() == false) {
            finishActivity()
        }
        AppMethodBeat.o(18114)
    }

    private fun startLoadingAnimation(ivLoading: ImageView?) {
        AppMethodBeat.i(18115);
        // The image rotates about its own center from 0 to 360 degrees every 1000 ms at a linear
        // rate and repeats without end, giving one turn per second.
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        ivLoading?.startAnimation(animation)
        AppMethodBeat.o(18115)
    }

    override fun onResume() {
        AppMethodBeat.i(18116);
        super.onResume()
        doricPanel?.onActivityResume()
        AppMethodBeat.o(18116)
    }

    override fun onPause() {
        AppMethodBeat.i(18117);
        super.onPause()
        doricPanel?.onActivityPause()
        AppMethodBeat.o(18117)
    }

    override fun onDestroy() {
        AppMethodBeat.i(18118);
        // The fragment is cleared from the panel's context before the panel is destroyed, so the
        // context no longer holds this fragment.
        doricPanel?.doricContext?.a(null as IDoricNavigator?)
        doricPanel?.onActivityDestroy()
        super.onDestroy()
        AppMethodBeat.o(18118)
    }

    private fun loadArguments() {
        AppMethodBeat.i(18119);
        val arguments = arguments
        // With no arguments there is nothing to load, so the host activity is finished.
        if (arguments == null) {
            DoricLog.c("XxqLoadDoricFragment argument is null")
            finishActivity()
            AppMethodBeat.o(18119)
            return
        }
        val source = arguments.getString("source")
        val argument = arguments.getString("args")
        view?.findViewById<ImageView>(R.id.ivLoading)?.visibility = View.VISIBLE
        startLoadingAnimation(view?.findViewById<ImageView>(R.id.ivLoading))
        rootView?.setBackgroundColor(getColor(R.color.lux_c12))
        // A null or empty source starts no load, and the loading image and background set above
        // stay as they are.
        if (!source.isNullOrEmpty()) {
            loadJS(source, argument)
        }
        AppMethodBeat.o(18119)
    }

    private fun loadJS(source: String, args: String?) {
        AppMethodBeat.i(18120);
        DoricSingleton.getInstance()
            .b()
            .a(source)
            .a(object : AsyncResult.Callback<String> {
                override fun a(result: String?) {
                    AppMethodBeat.i(18107);
                    handleResult(result)
                    AppMethodBeat.o(18107)
                }

                // If findNavController() is null, the comparison "null == false" is false, so
                // neither a pop nor a finish happens.
                override fun a(throwable: Throwable) {
                    AppMethodBeat.i(18108);
                    Soraka.logErrorWithoutStack(
                        "XxqCustomDoricDialog",
                        "loadDoricEvent",
                        "onError",
                        "load doric error",
                        hashMapOf("source" to source)
                    )
                    if (findNavController()?.popBackStack() == false) {
                        finishActivity()
                    }
                    AppMethodBeat.o(18108)
                }

                // This callback stops the spinner and hides it, then adds the debug label for the
                // same source that was loaded.
                override fun a() {
                    AppMethodBeat.i(18109);
                    view?.findViewById<ImageView>(R.id.ivLoading)?.clearAnimation()
                    view?.findViewById<ImageView>(R.id.ivLoading)?.visibility = View.GONE
                    addDebugLabel(source)
                    AppMethodBeat.o(18109)
                }

                fun handleResult(result: String?) {
                    AppMethodBeat.i(18106);
                    // Only a non-empty result reaches the panel. The panel receives the result,
                    // the value XxqDoricUtils.substringAfterUnderscore gives for source, and args.
                    if (!result.isNullOrEmpty()) {
                        doricPanel?.b(result, XxqDoricUtils.substringAfterUnderscore(source), args)
                        doricPanel?.doricContext?.a(this@XxqLoadDoricFragment)
                        // Drop the loading background shortly after the panel has rendered
                        postDelayedOnUiThread(100) {
                            AppMethodBeat.i(18104);
                            // This undoes the lux_c12 background set in loadArguments.
                            rootView?.setBackgroundColor(getColor(R.color.transparent))
                            AppMethodBeat.o(18104)
                        }
                    } else {
                        // A null or empty result is only logged, and the panel is left unfilled.
                        Soraka.logErrorWithoutStack(
                            "XxqCustomDoricDialog",
                            "loadDoricEvent",
                            "resultNull",
                            "doricPanel is null",
                            hashMapOf("source" to source)
                        )
                    }
                    AppMethodBeat.o(18106)
                }
            })
        AppMethodBeat.o(18120)
    }

    private fun findNavController(): NavController? {
        AppMethodBeat.i(18121);
        // Returns null while there is no view, so callers' ?. calls skip navigation.
        // Navigation.findNavController throws if the view has no NavController.
        return view?.let {
            Navigation.findNavController(it)
        }.also {
            AppMethodBeat.o(18121)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(18122);
        // Request code, result code and data are passed to the panel unchanged.
        doricPanel?.a(requestCode, resultCode, data)
        AppMethodBeat.o(18122)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(18128);
        super.onDestroyView()
        AppMethodBeat.o(18128)
    }
}
