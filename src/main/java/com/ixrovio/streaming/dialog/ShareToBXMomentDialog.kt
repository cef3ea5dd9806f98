/*
 * A share dialog that shows the anchor avatar and nickname from HelperRepository and lets the user
 * type a description capped at 500 characters. A text-change observer trims longer input and moves
 * the cursor to the end. A 100ms timer then opens the soft keyboard on the description field. The
 * share button passes the typed text to the callback set through setShareInfoListener but, unlike
 * cancel, does not dismiss, so closing after sharing is left to the caller.
 */
package com.ixrovio.streaming.dialog

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.rx.RxSchedulers
import com.velvatra.util.base.rx.SimpleObserver
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * source defaults to "1" and is sent as the source value of the page tracking event in initViews.
 */
class ShareToBXMomentDialog(val source: String = "1") : BaseDialogFragment() {
    private var callback: ((title: String) -> Unit)? = null

    init {
        AppMethodBeat.i(24449)
        AppMethodBeat.o(24449)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_share_bx_layout
    }

    override fun getDialogHeight(): Int {
        AppMethodBeat.i(24446)
        val height = LuxScreenUtil.dp2px(270f)
        AppMethodBeat.o(24446)
        return height
    }

    override fun initViews() {
        AppMethodBeat.i(24447)
        YppTracker.trackPage("ElementId-B92648EE", "PageId-H89A69BG", "source", source)
        val repository = HelperRepository.getInstance()
        requireView().findViewById<YppImageView>(R.id.ivShareImg).loadUrl(repository.anchorAvatar)
        requireView().findViewById<TextView>(R.id.tvShareTitle).text = repository.anchorNickName
        val context = this.context
        // With no context the length watcher is never attached. If the description view is not
        // found, a throwaway AppCompatEditText is watched instead so that textChanges still
        // receives a view.
        context?.run {
            RxTextView.textChanges(view?.findViewById<AppCompatEditText>(R.id.tvShareDesc) ?: AppCompatEditText(this))
                .subscribe(object : SimpleObserver<CharSequence>() {
                    override fun onNext(charSequence: CharSequence) {
                        AppMethodBeat.i(23680)
                        super.onNext(charSequence)
                        // Example: pasting 520 characters shows the snackbar and keeps indices 0
                        // to 499, because the substring end is exclusive. setText fires
                        // textChanges again with 500 characters, which passes this check, so the
                        // trim does not repeat.
                        if (charSequence.length > 500) {
                            SnackBarUtil.show("超出最大字数限制")
                            view?.findViewById<AppCompatEditText>(R.id.tvShareDesc)?.run {
                                setText(charSequence.toString().substring(0, 500))
                            }
                            // Placing the selection at length() puts the cursor after the kept
                            // text, so typing continues at the end.
                            view?.findViewById<AppCompatEditText>(R.id.tvShareDesc)
                                ?.run { setSelection(length()) }
                        }
                        AppMethodBeat.o(23680)
                    }
                })
        }
        requireView().findViewById<TextView>(R.id.btnCancelShare).setOnClickListener {
            AppMethodBeat.i(23999)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(23999)
        }
        requireView().findViewById<TextView>(R.id.btnShare).setOnClickListener { v ->
            AppMethodBeat.i(23757)
            // With no listener set, tapping share only records the click.
            callback?.let {
                it(requireView().findViewById<AppCompatEditText>(R.id.tvShareDesc).text.toString())
            }
            AutoTrackerHelper.trackViewOnClick(v)
            AppMethodBeat.o(23757)
        }

        // The keyboard request runs 100ms after initViews, on the schedulers the transformer
        // supplies. Registering it through addDisposable keeps the timer among the fragment's
        // disposables.
        addDisposable(Flowable.timer(100, TimeUnit.MILLISECONDS).compose(RxSchedulers.getFlowableTransformer<Long>()).subscribe {
            AppMethodBeat.i(23345)
            KeyboardUtil.showSoftInput(
                view?.findViewById<AppCompatEditText>(R.id.tvShareDesc)
            )
            AppMethodBeat.o(23345)
        })
        AppMethodBeat.o(24447)
    }


    /**
     * Returns this so it can be chained after construction; the field is read when share is
     * tapped, so it must be set before then.
     */
    fun setShareInfoListener(shareInfoListener: (title: String) -> Unit): ShareToBXMomentDialog {
        AppMethodBeat.i(24448)
        this.callback = shareInfoListener
        AppMethodBeat.o(24448)
        return this
    }

    override fun onDestroyView() {
        AppMethodBeat.i(24454)
        super.onDestroyView()
        AppMethodBeat.o(24454)
    }

}
