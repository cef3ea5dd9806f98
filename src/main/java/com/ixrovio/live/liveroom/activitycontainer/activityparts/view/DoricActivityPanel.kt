/*
 * Hosts a Doric panel for a banner and keeps its countdown running while the JS bundle loads.
 * setupPanel stores the bundle name, the panel name and the ext JSON, reads countDownTime from the
 * JSON and starts a one-second timer. Each tick lowers countDown by 1000, stopping at zero. The
 * first attach starts loading. When the bundle arrives, the timer is disposed, countDown is
 * written back into the ext JSON, and the result goes to b with the panel name and that JSON. A
 * detach pauses the timer; a later attach before doricContext exists restarts it.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class DoricActivityPanel(context: Context) : DoricPanel(context) {

    /**
     * Subscription of the running countdown; each startCountDown replaces it in onSubscribe.
     */
    private var timer: Disposable? = null
    /**
     * Lowered by 1000 on each tick and floored at zero. For example, 2500 becomes 1500, then 500,
     * then 0.
     */
    private var countDown: Long = 0
    private var bundleName: String? = null
    private var panelName: String? = null
    private var extJson: String? = null
    /**
     * Set to true at construction, so only the first attach loads the bundle; later attaches never
     * load it again.
     */
    private var needsLoad: Boolean = false

    init {
        AppMethodBeat.i(30674);
        this.needsLoad = true
        AppMethodBeat.o(30674);
    }

    /**
     * If the JSON cannot be parsed or has no numeric countDownTime, the JSONException is
     * swallowed. countDown then keeps its previous value and no timer starts.
     */
    fun setupPanel(bundleName: String?, panelName: String?, extJson: String?) {
        AppMethodBeat.i(30670);
        this.bundleName = bundleName
        this.panelName = panelName
        this.extJson = extJson
        try {
            val jsonObject = JSONObject(extJson)
            countDown = jsonObject.getLong("countDownTime")
            startCountDown()
        } catch (e: JSONException) {
        }
        AppMethodBeat.o(30670);
    }

    override fun onAttachedToWindow() {
        AppMethodBeat.i(30671);
        super.onAttachedToWindow()
        if (needsLoad) {
            needsLoad = false
            loadBundle()
        } else if (timer?.isDisposed == true && doricContext == null) {
            // Attached again while the bundle still loads: the countdown stopped at the detach
            // goes on.
            startCountDown()
        }
        AppMethodBeat.o(30671);
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A countdown still waiting for the bundle stops with the panel; a new attach restarts it.
        timer?.dispose()
    }

    private fun loadBundle() {
        AppMethodBeat.i(30672);
        DoricJSLoaderManager.a().a(bundleName).a(object : AsyncResult.Callback<String> {
            override fun a(result: String) {
                AppMethodBeat.i(30664);
                // Disposing first freezes countDown, so the value written into extJson is the time
                // left when the load completed. For example, 10000 with three ticks elapsed
                // becomes 7000.
                timer?.dispose()
                try {
                    extJson = JSONObject(extJson).put("countDownTime", countDown).toString()
                } catch (e: JSONException) {
                }
                b(result, panelName, extJson)
                AppMethodBeat.o(30664);
            }

            // On failure the timer stops and b is not called; countDown keeps its last value.
            override fun a(throwable: Throwable) {
                timer?.dispose()

            }

            override fun a() {

            }
        })
        AppMethodBeat.o(30672);
    }

    private fun startCountDown() {
        AppMethodBeat.i(30673);
        // Ticks start one second after subscribing and are delivered on the main thread, where
        // countDown is updated.
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    AppMethodBeat.i(30666);
                    timer = d
                    AppMethodBeat.o(30666);
                }

                override fun onNext(o: Any) {
                    AppMethodBeat.i(30668);
                    tick((o as Number).toLong())
                    AppMethodBeat.o(30668);
                }

                // The tick index l is not used; each tick subtracts a fixed 1000.
                private fun tick(l: Long) {
                    AppMethodBeat.i(30667);
                    countDown -= 1000
                    if (countDown < 0) {
                        countDown = 0
                    }
                    AppMethodBeat.o(30667);
                }

                override fun onError(e: Throwable) {
                    AppMethodBeat.i(30669);
                    AppMethodBeat.o(30669);
                }

                override fun onComplete() {

                }
            })
        AppMethodBeat.o(30673);
    }

}
