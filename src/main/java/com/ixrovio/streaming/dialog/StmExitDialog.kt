/*
 * Shows an exit confirmation whose title and right-button label come from arguments set in
 * `newInstance`. It has a close icon that dismisses the dialog, and left and right buttons that
 * hand the dialog to caller-supplied lambdas. Every click stream keeps only the first tap per
 * second on the main thread, and each subscription is handed to the fragment's one-argument
 * `addDisposable` through the private extension. Callers assign `leftAction` and `rightAction`
 * after creating the dialog. The buttons never dismiss the dialog themselves, so a lambda that
 * should close it must call `dismiss` on the fragment it receives.
 */
package com.ixrovio.streaming.dialog

import android.os.Bundle
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class StmExitDialog : ManagedDialogFragment() {

    // 设置左右按钮点击事件
    var leftAction: ((BaseDialogFragment) -> Unit)? = null
    /**
     * Like `leftAction`, this runs only on a button tap. When it is null, the tap does nothing and
     * the dialog stays open.
     */
    var rightAction: ((BaseDialogFragment) -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_exit
    }

    /**
     * Returning false keeps the dialog open on outside taps, so only the close icon or a lambda
     * can end it.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(34368)
        // The width is the screen width minus 80dp in total. For example, a 1080px screen at
        // density 3 gives 1080 - 240 = 840px.
        val width = LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(80f)
        AppMethodBeat.o(34368)
        return width
    }

    override fun initView() {
        AppMethodBeat.i(34369)
        // The layout text is replaced only when the argument is present. `newInstance` always
        // supplies both strings, so both are set when the dialog is built through it.
        arguments?.getString(TITLE_KEY)?.let { title ->
            requireView().findViewById<TextView>(R.id.exitTitle).apply {
                text = title
            }
        }

        arguments?.getString(RIGHT_BTN_KEY)?.let { title ->
            requireView().findViewById<LuxButton>(R.id.exitRight).apply {
                text = title
            }
        }

        // The close view's text is drawn with the icon font, so it renders as a glyph.
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.exitClose))
        RxView.clicks(requireView().findViewById<TextView>(R.id.exitClose))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(34362)
                dismiss()
                AppMethodBeat.o(34362)
            }).addDisposable()

        RxView.clicks(requireView().findViewById<LuxButton>(R.id.exitLeft))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(34364)
                leftAction?.invoke(this)
                AppMethodBeat.o(34364)
            }).addDisposable()

        RxView.clicks(requireView().findViewById<LuxButton>(R.id.exitRight)).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(34366)
                rightAction?.invoke(this)
                AppMethodBeat.o(34366)
            }).addDisposable()
        AppMethodBeat.o(34369)
    }

    /**
     * Inside `apply`, the one-argument call `addDisposable(this)` cannot match this no-argument
     * extension, so it resolves to the fragment's `addDisposable(Disposable)`. It then returns the
     * same `Disposable` so the call can end each chain.
     */
    private fun Disposable.addDisposable(): Disposable {
        AppMethodBeat.i(34370)
        return this.apply {
            addDisposable(this)
            AppMethodBeat.o(34370)
        }
    }

    override fun onDestroyView() {
        AppMethodBeat.i(34374)
        super.onDestroyView()
        AppMethodBeat.o(34374)
    }

    companion object {

        private const val TITLE_KEY = "title"

        private const val RIGHT_BTN_KEY = "right_btn"

        /**
         * 创建退出弹层
         */
        fun newInstance(title: String, rightBtn: String): StmExitDialog {
            AppMethodBeat.i(34361)
            // Arguments are attached inside `apply` before the instance is returned, so the keys
            // above are the only contract with `initView`.
            return StmExitDialog().apply {
                val bundle = Bundle()
                bundle.putString(TITLE_KEY, title)
                bundle.putString(RIGHT_BTN_KEY, rightBtn)
                arguments = bundle
                AppMethodBeat.o(34361)
            }
        }

    }

}
