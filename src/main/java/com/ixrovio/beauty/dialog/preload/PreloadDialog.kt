/*
 * Shows a non-cancelable dialog that runs the beauty resource preload through BeautyPreloadManager
 * and reports its progress. initView registers a completion listener and a progress listener on
 * the manager's shared fields and only then calls startLoad. Progress fractions become whole
 * percents shown in the bar and label. On success the dialog checks the license, runs the caller's
 * callback and dismisses itself; on failure it stays open with a message. onDestroyView clears
 * both listeners so the manager stops calling into this dialog's views.
 */
package com.ixrovio.beauty.dialog.preload

import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.BeautyModule
import com.ixrovio.beauty.BeautyPreloadManager
import com.ixrovio.beauty.R
import com.ixrovio.beauty.utils.STLicenseUtils
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.beauty_dialog_preload.*

class PreloadDialog : BaseDialogFragment() {

    // Last percent shown, so repeated values skip the UI update: 0.514 and 0.519 both give 51, and
    // only the first one redraws.
    private var progress = 0
    private var onSuccess: (() -> Unit)? = null

    companion object {
        init {
            AppMethodBeat.i(23871);
            AppMethodBeat.o(23871);
        }

        fun newInstance(onSuccess: (() -> Unit)?): PreloadDialog{
            AppMethodBeat.i(23795);
            val dialog = PreloadDialog()
            dialog.onSuccess = onSuccess
            AppMethodBeat.o(23795);
            return dialog
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.beauty_dialog_preload
    }

    override fun getAnimationStyle(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun initView() {
        AppMethodBeat.i(23868)
        // Together with cancelOnTouchOutside returning false, the success branch below is the only
        // place this code closes the dialog.
        dialog?.setCancelable(false)

        preloadProgressBar.progress = 0

        // The manager holds a single listener field, so assigning here replaces any listener set
        // earlier by another instance.
        BeautyPreloadManager.completeListener = {
            succ ->
            AppMethodBeat.i(23799);
            if(succ){
                // The license check runs before onSuccess, so the callback only runs once the
                // check has been called.
                STLicenseUtils.checkLicense(BeautyModule.getContext())
                onSuccess?.invoke()

                dismiss()
            }else{
                // The failure path does not dismiss, so the dialog stays up showing a fixed text
                // in the title.
                preloadTitle.text = "开播资源包更新失败，请退出APP重试"
            }
            AppMethodBeat.o(23799);
        }

        BeautyPreloadManager.progressListener = { progress ->
            AppMethodBeat.i(23867)
            val pro = (progress * 100).toInt()
            if (this.progress != pro) {
                this.progress = pro
                Log.v("[Beauty][PreloadDialog]", "progress = " + pro)
                preloadProgressBar?.progress = pro

                preloadProgressTv?.text = "$pro%"
            }
            AppMethodBeat.o(23867)
        }
        // This is called after both listeners are assigned, so callbacks raised from the start of
        // loading have a receiver.
        BeautyPreloadManager.startLoad()
        AppMethodBeat.o(23868)
    }
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(23870)
        val result = LuxScreenUtil.dp2px(292.0f)
        AppMethodBeat.o(23870)
        return result
    }

    override fun onDestroyView() {
        AppMethodBeat.i(23869)
        super.onDestroyView()
        // Nulling the shared fields keeps late callbacks from touching this dialog's views after
        // they are destroyed.
        BeautyPreloadManager.completeListener = null
        BeautyPreloadManager.progressListener = null
        AppMethodBeat.o(23869)
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }
}
