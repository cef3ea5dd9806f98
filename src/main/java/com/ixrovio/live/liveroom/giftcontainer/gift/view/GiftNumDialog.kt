/*
 * Provides a bottom dialog where the user types a custom gift count. A text-change watcher enables
 * the confirm button only while the field is non-empty. On confirm, the text is trimmed, clamped
 * by parseCount to 1..99999 and handed to the NumberSelectListener before the dialog dismisses.
 * The keyboard opens 100 ms after initView. In landscape, onStart resizes the window and wires a
 * touch-outside view to dismiss, and getAnimationStyle picks a separate animation.
 * setNumberSelectListener must be called before confirming for the count to be delivered.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.live.R
import com.ixrovio.baselive.extension.isLand
import com.mivomex.common.util.RxSchedulers
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.base.rx.SimpleObserver

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.live_custom_gift_num_sub_view.*

class GiftNumDialog : BaseDialogFragment() {

    // Stays null unless setNumberSelectListener is called; with null, confirming only dismisses
    // the dialog.
    private var listener: GiftNumDialog.NumberSelectListener? = null


    companion object {

        /**
         * Attaches an empty Bundle as the arguments, so no count or settings are passed in.
         */
        fun newInstance(): GiftNumDialog {
            AppMethodBeat.i(48048)
            val args = Bundle()
            val fragment = GiftNumDialog()
            fragment.arguments = args
            AppMethodBeat.o(48048)
            return fragment
        }
    }


    interface NumberSelectListener {
        fun onNumberSelected(num: Int)
    }

    override fun getLayoutResId(): Int = R.layout.live_custom_gift_num_sub_view

    override fun initView() {
        AppMethodBeat.i(48055)
        // textChanges emits the field's current text on subscribe, so the confirm state is set at
        // once and then again on every edit.
        initInputWatcher()

        etCustomGiftNum?.apply {
            // Input is limited to 5 characters, alongside the 1..99999 clamp in parseCount.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
        }

        // Requests the soft keyboard 100 ms after setup on the schedulers from RxSchedulers'
        // transformer; the subscription is handed to addDisposable.
        addDisposable(
            Flowable.timer(100, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getSchedulersTransformer())
                .subscribe {
                    AppMethodBeat.i(48052)
                    KeyboardUtil.showSoftInput(etCustomGiftNum)
                    AppMethodBeat.o(48052)
                }
        )

        tvSureGiftNum?.apply {
            isEnabled = false
        }
        etCustomGiftNum?.layoutParams?.apply {
            // Mutates the existing params in place, for example a 1080px screen at density 3 gives
            // 1080 - 372 = 708px.
            width = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(124f))
        }
        tvSureGiftNum.setOnClickListener {
            AppMethodBeat.i(48053)
            // Empty input does nothing beyond tracking the click.
            if (!TextUtils.isEmpty(etCustomGiftNum?.text)) {
                // 去掉左右空格
                val num = etCustomGiftNum?.text?.toString()?.trim() ?: "0"
                // The listener runs before dismiss, while the fragment is still showing.
                listener?.onNumberSelected(parseCount(num))
                dismiss()
            }
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(48053)
        }
        AppMethodBeat.o(48055)
    }

    override fun onStart() {
        AppMethodBeat.i(48056)
        super.onStart()
        // Only landscape changes the window: it uses the width from getDialogWidth and full
        // height, and shows touch_outside to dismiss; portrait keeps the base dialog's layout.
        if (isLand()) {
            dialog?.window?.setLayout(getDialogWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
            touch_outside?.visibility = View.VISIBLE
            touch_outside?.setOnClickListener {
                AppMethodBeat.i(48054)
                dismiss()
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(48054)
            }
        }
        AppMethodBeat.o(48056)
    }


    private fun initInputWatcher() {
        AppMethodBeat.i(48057)
        RxTextView.textChanges(etCustomGiftNum)
            .subscribe(object : SimpleObserver<Any>() {
                override fun onNext(s: Any) {
                    AppMethodBeat.i(48050)
                    // textChanges emits CharSequence values, so the cast holds for every emission.
                    updateSureEnabled(s as CharSequence)
                    AppMethodBeat.o(48050)
                }

                private fun updateSureEnabled(s: CharSequence) {
                    AppMethodBeat.i(48049)
                    // Any non-empty text, including spaces, enables the button; an empty field
                    // disables it.
                    tvSureGiftNum?.isEnabled = !TextUtils.isEmpty(s)
                    AppMethodBeat.o(48049)
                }
            })
        AppMethodBeat.o(48057)
    }

    override fun getDialogStyle(): Int = STYLE_NO_FRAME

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getAnimationStyle(): Int {
        AppMethodBeat.i(48058)
        // Landscape uses InputBottomDialogAnimation; portrait falls back to the base class's
        // style.
        val animRes = if (isLand()) R.style.InputBottomDialogAnimation else super.getAnimationStyle()
        AppMethodBeat.o(48058)
        return animRes
    }

    fun setNumberSelectListener(listener: NumberSelectListener) {
        AppMethodBeat.i(48059)
        this.listener = listener
        AppMethodBeat.o(48059)
    }

    // count.toInt() expects a decimal integer string; values below 1 become 1 and values above
    // 99999 become 99999. For example, "0" becomes 1 and "00007" becomes 7.
    private fun parseCount(count: String): Int {
        AppMethodBeat.i(48060)
        var realCount = count.toInt()
        if (realCount < 1) {
            realCount = 1
        } else if (realCount > 99999) {
            realCount = 99999
        }
        AppMethodBeat.o(48060)
        return realCount
    }

    override fun onDestroyView() {
        AppMethodBeat.i(48065)
        super.onDestroyView()
        AppMethodBeat.o(48065)
    }
}
