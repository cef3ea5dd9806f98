/*
 * Shows a square image dialog that dismisses itself after a set number of seconds and can open a
 * route on tap. Callers call setData before show: setData stores the URL, the duration, the route
 * and a dismiss listener. show then posts a delayed dismiss on handler and displays the dialog,
 * and initView sizes the image, loads it and wires the click. Every dismissal, including the timed
 * one, notifies the listener. dismissAndCancelTimer also clears the pending timer.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.annual

import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

class YearDialog : ManagedDialogFragment() {
    /**
     * Uses the Looper of the creating thread and holds the auto-dismiss post from show; only
     * dismissAndCancelTimer clears it.
     */
    val handler = Handler()
    /**
     * These defaults stay in place when setData is not called; setData turns null inputs into the
     * same defaults.
     */
    var imageUrl: String = ""
    var durationSeconds: Long = 0
    var routeUrl: String = ""

    override fun getLayoutId(): Int = R.layout.live_layout_year_animation

    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(29870)
        AppMethodBeat.o(29870)
        return 1
    }

    override fun initView() {
        AppMethodBeat.i(29871)
        // The side is 945/1080 of the screen width: 1080 px gives 945, and 720 px gives 630.
        val picWidth = (LuxScreenUtil.getScreenWidth() * 945f / 1080).toInt()
        requireView().findViewById<YppImageView>(R.id.yearImg).layoutParams.apply {
            width = picWidth
            height = picWidth
            // Assigning the params back makes the view apply the new size.
            requireView().findViewById<YppImageView>(R.id.yearImg).layoutParams = this
        }
        requireView().findViewById<YppImageView>(R.id.yearImg)?.loadUrl(imageUrl)
        requireView().findViewById<YppImageView>(R.id.yearImg)?.setOnClickListener {
            // An empty route makes the tap do nothing.
            if (!TextUtils.isEmpty(routeUrl)) {
                RouterUtils.navigateOrOpenWebPage(routeUrl)
            }
        }
        AppMethodBeat.o(29871)

    }

    /**
     * Set only through setData; when it is null, onDismiss notifies no one.
     */
    private var dismissCallbackListener: DialogDismissCallbackListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(29872)
        super.onDismiss(dialog)
        // Called after super.onDismiss, on every dismissal.
        dismissCallbackListener?.onDialogDismissed()
        AppMethodBeat.o(29872)
    }

    fun dismissAndCancelTimer() {
        AppMethodBeat.i(29873)
        dismiss()
        // Passing null removes every pending post on handler, so the timed dismiss no longer runs.
        handler.removeCallbacksAndMessages(null)
        AppMethodBeat.o(29873)
    }

    interface DialogDismissCallbackListener {
        fun onDialogDismissed()
    }

    override fun getAnimationStyle(): Int {
        return com.mivomex.common.R.style.MenuCenterDialogAnimation
    }

    fun setData(imageUrl: String?, durationSeconds: Long?, routeUrl: String?, dismissCallbackListener: DialogDismissCallbackListener) {
        AppMethodBeat.i(29874)
        this.imageUrl = imageUrl ?: ""
        // A null duration becomes 0, which posts the dismiss with no delay.
        this.durationSeconds = durationSeconds ?: 0
        this.routeUrl = routeUrl ?: ""
        this.dismissCallbackListener = dismissCallbackListener
        AppMethodBeat.o(29874)
    }

    override fun show(manager: FragmentManager) {
        AppMethodBeat.i(29875)
        // The delay is durationSeconds * 1000 ms, so 5 gives 5000 ms; it is read here, so setData
        // must come before show.
        handler.postDelayed({
            dismiss()
        }, durationSeconds * 1000)
        super.show(manager)
        AppMethodBeat.o(29875)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(29879)
        super.onDestroyView()
        AppMethodBeat.o(29879)
    }
}
