/*
 * Inflates a guess entry view into itself, sized to fill its parent, and lets callers react to
 * taps on its icon and toggle its visibility. Each call to setGuessViewClickListener creates a
 * separate subscription, so two calls run two callbacks per accepted tap. The caller holds the
 * returned Disposable and must dispose it to stop receiving clicks.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.BasePartView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.live_guess_view.view.*
import java.util.concurrent.TimeUnit

class GuessView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePartView(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(49383)
        LayoutInflater.from(context).inflate(R.layout.live_guess_view, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        AppMethodBeat.o(49383)
    }

    fun setGuessViewClickListener(block: () -> Unit): Disposable {
        AppMethodBeat.i(49380)
        // throttleFirst passes the first tap and drops the rest for one second: taps at 0, 400 and
        // 1200 ms fire the block at 0 and 1200 ms only.
        return RxView.clicks(ivGuessIcon)
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                block.invoke()
            }.also {
                AppMethodBeat.o(49380)
            }
    }

    fun hide() {
        AppMethodBeat.i(49381)
        // GONE also frees the view's layout space, unlike INVISIBLE, and show restores it by
        // setting VISIBLE.
        visibility = View.GONE
        AppMethodBeat.o(49381)
    }

    fun show() {
        AppMethodBeat.i(49382)
        visibility = View.VISIBLE
        AppMethodBeat.o(49382)
    }

}
