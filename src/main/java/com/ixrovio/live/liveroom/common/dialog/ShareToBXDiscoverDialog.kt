/*
 * Shows a dialog for sharing the live room to the discover page, with the anchor's avatar and name
 * taken from the LiveRepository singleton. The user types a description, which is kept at most 500
 * characters by a text-change observer. The keyboard opens 100 ms after initView. Share passes the
 * current text to the callback registered through setShareInfoListener and leaves the dialog open,
 * while Cancel only dismisses it. Both the dialog's appearance and the Share tap send tracker
 * events, and the appearance event carries the source passed to the constructor.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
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
 * Description: 分享到发现页弹窗
 */
class ShareToBXDiscoverDialog(val source: String = "1") : BaseDialogFragment() {
    /**
     * 编辑完成回调
     */
    private var shareInfoListener: ((String) -> Unit)? = null
    override fun getLayoutResId(): Int = R.layout.live_dialog_share_bx_layout

    /**
     * The dialog width is 270 dp converted to pixels for the current screen.
     */
    override fun getDialogWidth(): Int = LuxScreenUtil.dp2px(270F)

    override fun initView() {
        AppMethodBeat.i(40380)
        // This page event is tagged with the source value, which defaults to "1".
        YppTracker.trackPage("ElementId-B92648EE", "PageId-H89A69BG", "source", source)
        val liveRepository = LiveRepository.getInstance()
        requireView().findViewById<YppImageView>(R.id.ivShareImg).loadUrl(liveRepository.anchorAvatar)
        requireView().findViewById<TextView>(R.id.tvShareTitle).text = liveRepository.anchorName
        context?.let {
            // If the view or the description field is missing, a new detached field is observed
            // instead, so the subscribe call still has a target.
            RxTextView.textChanges(view?.findViewById<AppCompatEditText>(R.id.tvShareDesc) ?: AppCompatEditText(it))
                    .subscribe(object : SimpleObserver<CharSequence>() {
                        override fun onNext(charSequence: CharSequence) {
                            AppMethodBeat.i(40362);
                            super.onNext(charSequence)
                            // Example: a paste that yields 520 characters shows a snackbar, cuts
                            // the text to its first 500 characters, and moves the cursor to the
                            // end. The setText emits a 500-character value, which passes this
                            // check, so there is no repeat.
                            if (charSequence.length > 500) {
                                SnackBarUtil.showMessage("超出最大字数限制")
                                view?.findViewById<AppCompatEditText>(R.id.tvShareDesc)?.setText(charSequence.toString().substring(0, 500))
                                view?.findViewById<AppCompatEditText>(R.id.tvShareDesc)?.setSelection(requireView().findViewById<AppCompatEditText>(R.id.tvShareDesc).length())
                            }
                            AppMethodBeat.o(40362);
                        }
                    })
        }
        requireView().findViewById<TextView>(R.id.btnCancelShare).setOnClickListener { view ->
            AppMethodBeat.i(40365);
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(40365);
        }
        requireView().findViewById<TextView>(R.id.btnShare).setOnClickListener { view ->
            AppMethodBeat.i(40370);
            // The callback gets the text as it is at tap time. Without a registered listener the
            // tap only sends tracking.
            this.shareInfoListener?.invoke(requireView().findViewById<AppCompatEditText>(R.id.tvShareDesc).text.toString())
            // textType is "0" for an empty description and "1" otherwise.
            YppTracker.trackPage("ElementId-C7F8EF56", "PageId-H89A69BG", "textType", if (requireView().findViewById<AppCompatEditText>(R.id.tvShareDesc).text.isNullOrEmpty()) "0" else "1")
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(40370);
        }
        // The timer's disposable is registered through addDisposable, and the transformer from
        // RxSchedulers decides the thread on which showSoftInput runs.
        addDisposable(
                Flowable.timer(100, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.getFlowableTransformer())
                        .subscribe {
                            AppMethodBeat.i(40373);
                            KeyboardUtil.showSoftInput(view?.findViewById<AppCompatEditText>(R.id.tvShareDesc))
                            AppMethodBeat.o(40373);
                        })
        AppMethodBeat.o(40380);
    }

    /**
     * Returns this so it can be chained, as in ShareToBXDiscoverDialog().setShareInfoListener { }.
     * It must be called before Share is tapped to receive the text.
     */
    fun setShareInfoListener(shareInfoListener: (String) -> Unit): ShareToBXDiscoverDialog {
        AppMethodBeat.i(40382);
        this.shareInfoListener = shareInfoListener
        AppMethodBeat.o(40382);
        return this
    }

}
