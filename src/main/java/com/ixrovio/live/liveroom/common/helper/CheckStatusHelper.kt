/*
 * Decides whether to offer the user a way back to an accompany-seat room, and shows a dialog for
 * it. checkOnSeat reads the stored accompany-seat flag and whether the float window is showing,
 * then calls wakeUpLive. Its success callback may clear that flag and may show PlayWithBackDialog
 * on the current FragmentActivity. Each request's Disposable goes into one CompositeDisposable, so
 * clearDisposables cancels any request still pending. The helper exists as one lazily created
 * instance.
 */
package com.ixrovio.live.liveroom.common.helper

import androidx.fragment.app.FragmentActivity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.WakeUpBean
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper
import com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract.PlayWithBackDialog
import com.ixrovio.network.XxqResultSubscriber
import com.velvatra.util.app.AppLifecycleManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The private constructor leaves the companion's instance as the only way to obtain the helper.
 */
class CheckStatusHelper private constructor(){
    private val disposables = CompositeDisposable()

    /**
     * It returns the same Disposable it was given, so a call can wrap an expression and still keep
     * the result.
     */
    fun addToComposite(await: Disposable): Disposable {
        AppMethodBeat.i(41257);
        disposables.add(await)
        AppMethodBeat.o(41257);
        return await
    }

    fun checkOnSeat() {
        AppMethodBeat.i(41258);
        val appLifecycleManager = AppLifecycleManager.getInstance()
        // The activity and isShowing are captured when the request starts; the callback uses these
        // captured values, not the state when the response arrives.
        val activity = appLifecycleManager.currentActivity
        val isShowing = FloatWindowHelper.getInstance().isShowing

        val preference = LivePreference.getInstance()
        val preferenceEnabled = preference.isOnAccompanySeat
        // No request is made unless the flag is set and the float window is hidden.
        if (preferenceEnabled && !isShowing) {
            val subscriber = LiveApiNew.wakeUpLive("ACCOMPANY_SEAT").subscribeWith(object : XxqResultSubscriber<WakeUpBean>() {
                override fun onSuccesses(o: WakeUpBean) {
                    AppMethodBeat.i(41256);
                    val wakeUpBean = o as WakeUpBean?
                    handleWakeUpBean(wakeUpBean)
                    AppMethodBeat.o(41256);
                }

                // It is overridden to do nothing, so messages the subscriber would display are
                // dropped.
                override fun showToast(msg: String?) {}

                protected fun handleWakeUpBean(wakeUpBean: WakeUpBean?) {
                    AppMethodBeat.i(41255);
                    if (wakeUpBean != null && preferenceEnabled && !isShowing) {
                        // When accompanySeatUp does not resolve to true, the stored flag is
                        // cleared, so later checkOnSeat calls skip the request; the dialog check
                        // below still runs for this response.
                        if (!wakeUpBean.accompanySeatUp.booleanOrFalse) {
                            LivePreference.getInstance().setOnAccompanySeat(false)
                        }
                        // A FragmentActivity is required for supportFragmentManager, and a
                        // LiveRoomActivity is excluded; a null current activity fails the check
                        // and shows nothing.
                        if (activity is FragmentActivity && activity !is LiveRoomActivity) {
                            val finalActivity = activity
                            // The dialog needs a room to return to, so a response without
                            // liveRoomVO shows nothing.
                            if (wakeUpBean.liveRoomVO != null) {
                                PlayWithBackDialog.newInstance(wakeUpBean)
                                    .show(finalActivity.supportFragmentManager);
                            }
                        }
                    }
                    AppMethodBeat.o(41255);
                }
            })
            addToComposite(subscriber)
        }
        AppMethodBeat.o(41258);
    }

    fun clearDisposables() {
        AppMethodBeat.i(41259);
        // clear() disposes every held subscription but leaves the container usable, so checkOnSeat
        // can add new requests afterwards.
        disposables.clear()
        AppMethodBeat.o(41259);
    }

    companion object {

        /**
         * SYNCHRONIZED lazy initialisation creates the single helper only once, even when first
         * accessed from several threads.
         */
        private val INSTANCE_LAZY: Lazy<CheckStatusHelper> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CheckStatusHelper() }

        val instance: CheckStatusHelper
            get() {
                AppMethodBeat.i(41254);
                val checkStatusHelper = INSTANCE_LAZY.value
                AppMethodBeat.o(41254);
                return checkStatusHelper
            }
        init {
            AppMethodBeat.i(41261);
            AppMethodBeat.o(41261);
        }
    }
}
