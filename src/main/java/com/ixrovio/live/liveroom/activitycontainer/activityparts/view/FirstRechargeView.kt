/*
 * A banner view for a first-recharge offer, with an image and a remaining-time label. Each
 * constructor inflates the layout into the view and registers it with the default EventBus.
 * bindBanner loads the image, computes the seconds left from an end time given in epoch seconds,
 * and starts a one-minute timer. Each tick lowers that count by 60 and renders the label again. An
 * UpdateH5 event with action 1 calls release, which stops the timer and unregisters; until then
 * the view keeps updating.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FirstRechargeView : RelativeLayout {

    /**
     * bindBanner disposes the previous subscription before starting another, so rebinding leaves a
     * single timer running.
     */
    private var timer: Disposable? = null
    private var bannerImage: YppImageView? = null

    fun initView() {
        AppMethodBeat.i(30687);
        // Inflating with this as the parent attaches the layout's children directly to this view.
        val rootView = LayoutInflater.from(context).inflate(R.layout.live_first_recharge_banner, this)
        bannerImage = rootView.findViewById(R.id.img);
        // Each constructor runs initView exactly once, so there is one registration. It is undone
        // only in release, and onSelect is the @Subscribe method that EventBus requires.
        EventBus.getDefault().register(this);
        AppMethodBeat.o(30687);
    }

    fun bindBanner(expirEndTime: Long, imgUrl: String) {
        AppMethodBeat.i(30688);
        bannerImage?.loadUrl(imgUrl)
        // The current time is converted to seconds. For example, an end time of 1,003,600 with now
        // at 1,000,000 gives 3600.
        var remainNs = expirEndTime - System.currentTimeMillis() / 1000
        // The label is set right away, because the first tick comes only after one minute.
        findViewById<TextView>(R.id.content)?.setText(formatRemaining(remainNs))
        timer?.dispose()
        Observable.interval(1, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    AppMethodBeat.i(30683);
                    timer = d
                    AppMethodBeat.o(30683);
                }

                override fun onNext(o: Any) {
                    AppMethodBeat.i(30685);
                    tick((o as Number).toLong())
                    AppMethodBeat.o(30685);
                }

                private fun tick(l: Long) {
                    AppMethodBeat.i(30684);
                    // The tick index is not used. For example, 3600 becomes 3540 after the first
                    // minute, and the label drops from one hour to 59 minutes.
                    remainNs -= MINUTE_SECONDS
                    findViewById<TextView>(R.id.content)?.setText(formatRemaining(remainNs))
                    AppMethodBeat.o(30684);
                }

                override fun onError(e: Throwable) {
                    AppMethodBeat.i(30686);
                    AppMethodBeat.o(30686);
                }

                override fun onComplete() {

                }
            })
        AppMethodBeat.o(30688);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelect(msg: UpdateH5?) {
        AppMethodBeat.i(30689);
        // A null message, or any action other than 1, is ignored.
        if (msg?.action == 1) {
            release()
        }
        AppMethodBeat.o(30689);
    }

    fun release() {
        AppMethodBeat.i(30690);
        timer?.dispose()
        EventBus.getDefault().unregister(this)
        AppMethodBeat.o(30690);
    }

    /**
     * Picks the largest unit the count reaches and shows its whole number, truncated. For example,
     * 90000 shows 1 day, 7199 shows 1 hour and 119 shows 1 minute. Anything below 60, including
     * zero and negative values, returns the fixed one-minute text.
     */
    private fun formatRemaining(remainSecond: Long): String {
        AppMethodBeat.i(30691);
        if (remainSecond >= DAY_SECONDS) {
            val formatDay = "剩余" + divide(remainSecond, DAY_SECONDS) + "天";
            AppMethodBeat.o(30691);
            return formatDay;
        } else if (HOUR_SECONDS <= remainSecond && remainSecond < DAY_SECONDS) {
            val formatDay = "剩余" + divide(remainSecond, HOUR_SECONDS) + "小时";
            AppMethodBeat.o(30691);
            return formatDay;
        } else if (MINUTE_SECONDS <= remainSecond && remainSecond < HOUR_SECONDS) {
            val formatDay = "剩余" + divide(remainSecond, MINUTE_SECONDS) + "分钟";
            AppMethodBeat.o(30691);
            return formatDay;
        } else {
            val formatDay = "剩余1分钟";
            AppMethodBeat.o(30691);
            return formatDay;
        }
    }

    /**
     * Long division truncates. Callers only reach this with left at least as large as right, so
     * the result is at least 1.
     */
    private fun divide(left: Long, right: Long): Long {
        return left / right
    }


    companion object {
        private const val MINUTE_SECONDS = 60L
        /**
         * 3600 seconds; DAY_SECONDS is 86400.
         */
        private const val HOUR_SECONDS = 60 * MINUTE_SECONDS
        private const val DAY_SECONDS = 24 * HOUR_SECONDS
    }

    constructor(context: Context?) : super(context) {
        AppMethodBeat.i(30692);
        initView()
        AppMethodBeat.o(30692);
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(30693);
        initView()
        AppMethodBeat.o(30693);
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(30694);
        initView()
        AppMethodBeat.o(30694);
    }
}
