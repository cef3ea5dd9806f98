/*
 * Runs a verification flow for the /live/verify route. ARouter fills showType, traceId, scene and
 * verifyType, then onCreate passes them to VerifyService.verify. With showType 3 the activity
 * starts the check and closes at once. Otherwise it subscribes to the returned flowable and reacts
 * with a success toast, a failure toast, or a limit dialog when no attempts remain. Toast paths
 * finish immediately and the dialog path finishes from either button; onDestroy disposes the
 * subscription.
 */
package com.ixrovio.live.liveroom.common.router

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.network.ApiConfig
import com.elralix.verification.VerifyResult
import com.elralix.verification.VerifyService
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Description:实名认证activity
 */
@Route(path = "/live/verify")
class VerifyFaceActivity : AppCompatActivity() {
    /**
     * 显示类型
     */
    @Autowired(name = "showType")
    @JvmField
    var showType = 0

    /**
     * Filled from the route extra of the same name by inject in onCreate. It stays empty when the
     * caller sends none.
     */
    @Autowired(name = "traceId")
    @JvmField
    var traceId = ""

    /**
     * 场景
     */
    @Autowired(name = "scene")
    @JvmField
    var scene = 0

    /**
     * 类型
     */
    @Autowired(name = "verifyType")
    @JvmField
    var verifyType = 0

    /**
     * Holds the result subscription. It stays null when showType is 3 or verify returns no
     * flowable.
     */
    private var verifyDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(41620)
        // Injection runs before super.onCreate and startVerify, so the autowired fields already
        // hold the route values when verify reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        LuxStatusBarHelper.setupStatusBar(this)
        startVerify()
        AppMethodBeat.o(41620)
    }

    private fun startVerify() {
        AppMethodBeat.i(41622)
        // Type 3 discards whatever verify returns and finishes at once, so no result is handled or
        // shown here.
        if (showType == 3) {
            VerifyService.verify(this, scene, verifyType, traceId)
            finish()
        } else {
            val flowable = VerifyService
                .verify(this, scene, verifyType, traceId)
            // With a null flowable nothing subscribes, no result arrives, and the activity stays
            // open.
            verifyDisposable = flowable?.subscribe(object : Consumer<VerifyResult?> {
                @Throws(Exception::class)
                override fun accept(verifyResult: VerifyResult?) {
                    AppMethodBeat.i(41614)
                    handleResult(verifyResult)
                    AppMethodBeat.o(41614)
                }

                private fun handleResult(t: VerifyResult?) {
                    AppMethodBeat.i(41615)
                    val verifyResult = t
                    // Success is checked first; remainCount is read only on failure. A count of 0
                    // shows the limit dialog without finishing, and any other count shows a
                    // failure toast and closes.
                    if (verifyResult!!.success) {
                        LuxToast.showSuccess("验证成功")
                        finish()
                    } else if (verifyResult.remainCount!! == 0) {
                        buildLimitDialog()
                    } else {
                        LuxToast.showFailure("验证失败")
                        finish()
                    }
                    AppMethodBeat.o(41615)
                }
            })
        }
        AppMethodBeat.o(41622)
    }

    private fun buildLimitDialog() {
        AppMethodBeat.i(41623)
        // Both buttons dismiss the dialog, finish the activity and report the click to
        // AutoTrackerHelper. The feedback button first routes by app: Gaigai opens customer
        // service chat, Yuer opens user feedback, and the main app opens the URL from ApiConfig.
        // Any other app only closes.
        LuxAlertDialog.Builder(this)
            .setMessage("今日验证失败次数已达上限，明天再来验证吧~")
            .setNegativeButton("问题反馈",
                DialogInterface.OnClickListener { dialog, which ->
                    AppMethodBeat.i(41616)
                    if (CommonUtils.isGaigaiApp()) {
                        ARouter.getInstance().build("/customerService/startChat")
                            .navigation()
                    } else if (CommonUtils.isYuerApp()) {
                        ARouter.getInstance().build("/user/feedback")
                            .navigation()
                    } else if (CommonUtils.isMainApp()) {
                        ARouter.getInstance().build(ApiConfig.getFeedbackUrl())
                            .navigation()
                    }
                    dialog.dismiss()
                    finish()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                    AppMethodBeat.o(41616)
                })
            .setPositiveButton("好的",
                DialogInterface.OnClickListener { dialog, which ->
                    AppMethodBeat.i(41617)
                    dialog.dismiss()
                    finish()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                    AppMethodBeat.o(41617)
                })
            .show()
        AppMethodBeat.o(41623)
    }

    override fun onDestroy() {
        // Disposing stops delivery, so a result that arrives after destruction cannot call finish
        // or show a toast or dialog.
        verifyDisposable?.dispose()
        verifyDisposable = null
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
