/*
 * A row view that inflates a permission item layout, fills its title, description and rule texts
 * from XML attributes, and reports taps on the rule text and the status area. The status text is
 * the only state it keeps. setStatus writes one of two labels, and the status click listener reads
 * that same text back to work out the boolean it passes. Both listener setters return the Rx
 * Disposable, which the caller owns and must dispose to end the click subscription.
 */
package com.ixrovio.anchorcenter.permission

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.anchorcenter.R
import com.ixrovio.lego.iconfont.IconFontUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class XxqPermissionItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        AppMethodBeat.i(9222)
        LayoutInflater.from(context).inflate(R.layout.anchorcenter_item_xxq_permission, this)
        // The forward arrow text gets the icon font only after inflate has attached the layout to
        // this frame, because findViewById looks only at children already added.
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.permissionForward))
        val ta = context.obtainStyledAttributes(attrs, R.styleable.anchorcenter_XxqPermissionItem)
        // Each attribute is applied only if it is present, so a missing one leaves the layout's
        // own text in place; the TypedArray is recycled once all three reads are done.
        if (ta.hasValue(R.styleable.anchorcenter_XxqPermissionItem_anchorcenter_item_permission_title)) {
            findViewById<TextView>(R.id.permissionTitle).text = ta.getString(R.styleable.anchorcenter_XxqPermissionItem_anchorcenter_item_permission_title)
        }
        if (ta.hasValue(R.styleable.anchorcenter_XxqPermissionItem_anchorcenter_item_permission_dec)) {
            findViewById<TextView>(R.id.permissionDec).text = ta.getString(R.styleable.anchorcenter_XxqPermissionItem_anchorcenter_item_permission_dec)
        }
        if (ta.hasValue(R.styleable.anchorcenter_XxqPermissionItem_anchorcenter_item_permission_rule)) {
            findViewById<TextView>(R.id.permissionRule).text = ta.getString(R.styleable.anchorcenter_XxqPermissionItem_anchorcenter_item_permission_rule)
        }
        ta.recycle()
        AppMethodBeat.o(9222)
    }

    /**
     * Clicks on the rule text are throttled on the main thread to the first one per second, so two
     * taps within that second fire the callback once; a null callback still subscribes but does
     * nothing.
     */
    fun setOnRuleClickListener(callback: (() -> Unit)?): Disposable {
        AppMethodBeat.i(9215)
        val disposable = RxView.clicks(findViewById<TextView>(R.id.permissionRule))
                .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    AppMethodBeat.i(9200)
                    AppMethodBeat.i(9202)
                    callback?.invoke()
                    AppMethodBeat.o(9202)
                    AppMethodBeat.o(9200)
                })
        AppMethodBeat.o(9215)
        return disposable
    }

    /**
     * The boolean comes from comparing the current status text with the open label that setStatus
     * writes, ignoring case; any other text, including the layout's initial text or null, gives
     * false.
     */
    fun setOnStatusClickListener(callback: ((isOpen: Boolean) -> Unit)?): Disposable {
        AppMethodBeat.i(9218)
        val disposable = RxView.clicks(findViewById<LinearLayout>(R.id.permissionStatusContainer))
                .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    AppMethodBeat.i(9206)
                    AppMethodBeat.i(9208)
                    val text = findViewById<TextView>(R.id.permissionStatus)?.text?.toString()
                    callback?.invoke("已开启".equals(text, ignoreCase = true))
                    AppMethodBeat.o(9208)
                    AppMethodBeat.o(9206)
                })
        AppMethodBeat.o(9218)
        return disposable
    }

    /**
     * This writes the label that setOnStatusClickListener reads back, so changing either string
     * here means changing the comparison there too.
     */
    fun setStatus(isOpen: Boolean) {
        AppMethodBeat.i(9220)
        findViewById<TextView>(R.id.permissionStatus).text = if (isOpen) "已开启" else "去设置"
        AppMethodBeat.o(9220)
    }
}
