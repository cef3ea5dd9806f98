/*
 * Shows the strawberry shooting panel as a bottom-anchored dialog with no dimming. newInstance
 * stores the prop list, order, game-start flag and landscape flag in the fragment arguments.
 * initView first wires the panel callbacks, then reads those arguments back and passes them to
 * updatePanel, which the host can call again later with fresh values. Shots from the panel go to
 * the OnShootListener set through setOnShootListener; if none is set, they are silently dropped.
 * The dialog starts non-cancelable and becomes cancelable only when updatePanel receives a game
 * that has not started.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry

import android.os.Bundle
import android.view.Gravity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.live_dialog_strawberry_shoot.*

/**
 * 草莓大作战射击界面
 */
class StrawberryShootDialog : ManagedDialogFragment() {

    companion object {
        private const val PROP_KEY = "data_prop"
        private const val ORDER_KEY = "data_order"
        private const val LANDSCAPE_KEY = "data_landscape"
        private const val GAME_STATUS_KEY = "data_game_status"

        fun newInstance(
            prop: java.util.ArrayList<Int>?,
            order: Int,
            isGameStart: Boolean,
            isLandscape: Boolean
        ): StrawberryShootDialog {
            AppMethodBeat.i(45979)
            val bundle = Bundle()
            // A null prop list is stored as-is; initView later passes that null on to updatePanel.
            bundle.putIntegerArrayList(PROP_KEY, prop)
            bundle.putInt(ORDER_KEY, order)
            bundle.putBoolean(GAME_STATUS_KEY, isGameStart)
            bundle.putBoolean(LANDSCAPE_KEY, isLandscape)
            val dialog = StrawberryShootDialog()
            dialog.arguments = bundle
            AppMethodBeat.o(45979)
            return dialog
        }
    }

    // Receives what the panel reports; order and dropArea come through from FaceKiniPanel
    // unchanged.
    interface OnShootListener {
        fun onShoot(order: Int, dropArea: Int)

        fun onReapply()
    }

    private var listener: OnShootListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.live_dialog_strawberry_shoot
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    // A zero dim amount leaves the screen behind the dialog at full brightness.
    override fun getDimAmount(): Float {
        return 0f
    }

    override fun initView() {
        AppMethodBeat.i(45994)
        // This blocks back-press dismissal, and the touch_outside handler checks it, so the dialog
        // stays open until updatePanel's end branch sets it back to true.
        isCancelable = false

        // Rounds only the top two corners with a 16dp radius and zero margin. CenterCrop is listed
        // first, so the image is cropped before the corners are cut.
        val leftRight = RoundedCornersTransformation(ScreenUtil.dp2px(16f), 0, RoundedCornersTransformation.CornerType.TOP)
        Glide.with(ivBackground)
            .load(R.drawable.live_strawberry_shoot_bg)
            .apply(RequestOptions().transform(CenterCrop(), leftRight))
            .into(ivBackground)

        // Dismisses only when the dialog is cancelable, but the click is tracked either way.
        touch_outside.setOnClickListener { view ->
            AppMethodBeat.i(45983)
            if (isCancelable) {
                dismiss()
            }
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(45983)
        }
        facekini.setPropIcons(
            requireContext().getDrawable(
                R.drawable.live_icon_bomb
            ),
            requireContext().getDrawable(R.drawable.live_icon_strawberry)
        )

        // Defaults to portrait when arguments or the key are missing; the same value later decides
        // whether a finished shot closes the dialog.
        val isLandscape = arguments?.getBoolean(LANDSCAPE_KEY, false) ?: false
        facekini.setDisableGuide(isLandscape)

        facekini
            .setOnShootListener(object : FaceKiniPanel.OnShootListener {
                override fun onShoot(order: Int, dropArea: Int) {
                    AppMethodBeat.i(45985)
                    listener?.onShoot(order, dropArea)
                    AppMethodBeat.o(45985)
                }

                override fun onShootFinish() {
                    AppMethodBeat.i(45987)
                    // In landscape the dialog stays open after a shot finishes; in portrait it
                    // closes.
                    if (!isLandscape) dismiss()
                    AppMethodBeat.o(45987)
                }

                override fun onReapply() {
                    AppMethodBeat.i(45988)
                    // Dismissal is requested before the host's onReapply runs.
                    dismiss()
                    listener?.onReapply()
                    AppMethodBeat.o(45988)
                }
            })

        // With no arguments this becomes a null prop list, order 0 and game not started, so the
        // panel shows the game-end state and the dialog becomes cancelable.
        updatePanel(arguments?.getIntegerArrayList(PROP_KEY), arguments?.getInt(ORDER_KEY, 0) ?: 0, arguments?.getBoolean(
            GAME_STATUS_KEY) ?: false)
        AppMethodBeat.o(45994)
    }

    // facekini?. skips the panel when the view is not available. In the end branch the dialog
    // still becomes cancelable.
    fun updatePanel(prop: java.util.ArrayList<Int>?, order: Int, isGameStart: Boolean) {
        AppMethodBeat.i(45995)
        if (isGameStart) {
            facekini?.let {
                it.showProps(prop, order)
            }
        } else {
            isCancelable = true
            facekini?.let {
                it.showGameEnd()
            }
        }
        AppMethodBeat.o(45995)
    }

    // A later call replaces the earlier listener; only one is kept.
    fun setOnShootListener(listener: OnShootListener) {
        AppMethodBeat.i(45997)
        this.listener = listener
        AppMethodBeat.o(45997)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(46006)
        super.onDestroyView()
        AppMethodBeat.o(46006)
    }
}
