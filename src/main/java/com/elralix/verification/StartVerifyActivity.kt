/*
 * Runs a verification as soon as the activity is created and closes the activity when it ends.
 * Launch parameters arrive as intent extras that ARouter injects into the annotated fields and are
 * passed to VerifyService.verify. The returned Flowable is then subscribed; a result, an error or
 * a null Flowable all end in finish, and onDestroy disposes the subscription.
 */
package com.elralix.verification

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxStatusBarHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class StartVerifyActivity : AppCompatActivity() {

    @JvmField
    @Autowired(name = "scene")
    var scene: String? = null

    @JvmField
    @Autowired(name = "certType")
    var certType: String? = null

    @JvmField
    @Autowired(name = "traceId")
    var traceId: String? = null

    @JvmField
    @Autowired(name = "ext")
    var extra: VerifyExtra? = null

    /**
     * Kept only so onDestroy can dispose it; it stays null when verify returns null.
     */
    var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(12522)
        super.onCreate(savedInstanceState)
        LuxStatusBarHelper.setupStatusBar(this)
        // This must run before VerifyService.verify, which reads the injected fields.
        ARouter.getInstance().inject(this@StartVerifyActivity)
        // scene and certType travel as strings; toIntOrNull turns a missing or non-numeric value
        // into null.
        val flowable = VerifyService
            .verify(this@StartVerifyActivity, scene?.toIntOrNull(), certType?.toIntOrNull(), traceId, extra)
        if (flowable != null) {
            disposable = flowable.subscribe(object : Consumer<VerifyResult> {
                override fun accept(result: VerifyResult) {
                    AppMethodBeat.i(12505)
                    onVerifyResult(result)
                    AppMethodBeat.o(12505)
                }

                // Closes the screen on any result, successful or not; the result itself is not
                // read here.
                fun onVerifyResult(result: VerifyResult) {
                    AppMethodBeat.i(12507)
                    finish()
                    AppMethodBeat.o(12507)
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    AppMethodBeat.i(12511)
                    onVerifyError(e)
                    AppMethodBeat.o(12511)
                }

                fun onVerifyError(e: Throwable) {
                    AppMethodBeat.i(12514)
                    finish()
                    AppMethodBeat.o(12514)
                }
            })
        } else {
            finish()
        }
        AppMethodBeat.o(12522)
    }

    override fun onDestroy() {
        AppMethodBeat.i(12524)
        super.onDestroy()
        // Disposing cancels a verification still running if the activity is destroyed before it
        // ends.
        disposable?.dispose()
        AppMethodBeat.o(12524)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this@StartVerifyActivity, hasFocus)
    }
}
