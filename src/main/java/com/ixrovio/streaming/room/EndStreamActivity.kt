/*
 * Shows the host's summary after a stream ends. launch puts a StreamEndInfo, a dialog flag and
 * dialog text into the intent. initData reads them back, fills the statistics through formatCount
 * and formatDuration, wires the back and income buttons, and may post a warning dialog half a
 * second later. The back button runs navigateToStreamStart, which either finishes or opens the
 * stream start route and finishes on arrival. The handler and the disposable set are both released
 * in onDestroy.
 */
package com.ixrovio.streaming.room

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.streaming.R
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.network.ApiConfig
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.streaming.room.dialogcontainer.WarnLiveHostDialog
import com.mivomex.common.util.DateUtil
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * 结束直播
 */
@PageId(name = "PageId-863892B8")
class EndStreamActivity : BaseAppCompatActivity() {
    /**
     * Posts the delayed warning dialog; onDestroy clears it, so a pending post is dropped when the
     * activity is destroyed.
     */
    private val handler = Handler()
    /**
     * Created at most once by navigateToStreamStart and dismissed when navigation arrives.
     */
    private var loadingDialog: Dialog? = null

    companion object {
        private const val LIVE_INFO_KEY = "Live_info"

        /**
         * The extra keys here must match the ones initData reads. With a null context nothing is
         * started, and showDialog defaults to false.
         */
        fun launch(context: Context?, info: StreamEndInfo?, showDialog: Boolean = false, showData: String? = null) {
            AppMethodBeat.i(35184)
            val intent = Intent(context, EndStreamActivity::class.java)
            intent.putExtra(LIVE_INFO_KEY, info)
            intent.putExtra("show_dialog", showDialog)
            intent.putExtra("show_data", showData)
            context?.startActivity(intent)
            AppMethodBeat.o(35184)
        }
    }

    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.stm_activity_over
    }

    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun initData() {
        AppMethodBeat.i(35225)
        val data = intent?.getParcelableExtra<StreamEndInfo>(LIVE_INFO_KEY)
        // Without a summary the statistics keep their layout defaults, but the buttons and dialog
        // below are still set up.
        if (data != null) {
            // 加载主播头像
            findViewById<YppImageView>(R.id.ivAvatar).loadUrl(data.avatar)
            // 修改字体
            findViewById<TextView>(R.id.tv_coin_income)?.apply {
                DinFontUtils.applyAlternateTypeface(this)
            }
            findViewById<TextView>(R.id.tvIncreaseFollow)?.apply {
                DinFontUtils.applyAlternateTypeface(this)
            }
            findViewById<TextView>(R.id.tvAudience)?.apply {
                DinFontUtils.applyAlternateTypeface(this)
            }
            findViewById<TextView>(R.id.tvSendGiftCount)?.apply {
                DinFontUtils.applyAlternateTypeface(this)
            }
            findViewById<TextView>(R.id.tv_accompany_count)?.apply {
                DinFontUtils.applyAlternateTypeface(this)
            }
            // 设置文字
            findViewById<TextView>(R.id.tv_coin_income)?.setText(formatCount(data.incomeCoin))
            findViewById<TextView>(R.id.tvAudience)?.setText(formatCount(data.audienceTimes))
            findViewById<TextView>(R.id.tvIncreaseFollow)?.setText(formatCount(data.newFollowCount))
            findViewById<TextView>(R.id.tvSendGiftCount)?.setText(formatCount(data.giftAudienceCount))
            findViewById<TextView>(R.id.tv_live_time)?.setText(
                    "${DateUtil.formatTimeOfDay(data.startTime)} - ${DateUtil.formatTimeOfDay(data.endTime)}")
            val firstCategoryId = data.firstCategoryId
            // Only first category 77 shows the accompany count row; a null or any other id hides
            // it.
            if (firstCategoryId == null || firstCategoryId != 77) {
                findViewById<LinearLayoutCompat>(R.id.accompany_layout).setVisibility(View.GONE)
            } else {
                findViewById<LinearLayoutCompat>(R.id.accompany_layout)?.setVisibility(View.VISIBLE)
                // 陪伴数
                findViewById<TextView>(R.id.tv_accompany_count)?.setText(formatCount(data.accompanyCount))
            }
            val spannableString = SpannableStringBuilder("直播时长 ${formatDuration(data.duration)}")
            // Index 5 skips the four-character label and its space, so only the duration part,
            // such as 1小时2分钟5秒, turns white.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 5, spannableString.length, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_live_long)?.setText(spannableString)
        }
        // throttleFirst keeps the first tap and drops further taps for two seconds, so repeated
        // presses in that window start navigation once.
        RxView.clicks(findViewById<LuxButton>(R.id.btn_back))
                .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { navigateToStreamStart() })
                .addTo(disposables)

        //查看数据
        findViewById<Button>(R.id.btn_income_detail).setOnClickListener {
            ARouter.getInstance().build("/webpage/entry")
                    .withString("url", ApiConfig.getBillCenterUrl())
                    .navigation()
        }

        val showDialog = intent.getBooleanExtra("show_dialog", false)
        val showData = intent.getStringExtra("show_data")
        // The dialog needs both the flag and non-empty text; BaseCloseComponent sets the flag
        // exactly when the text is non-empty.
        if (showDialog) {
            //延时半秒再显示弹窗
            handler.postDelayed({
                if (!TextUtils.isEmpty(showData)) {
                    WarnLiveHostDialog.newInstance("你已被下播", showData
                            ?: "", 2).show(supportFragmentManager)
                }
            }, 500)
        }
        AppMethodBeat.o(35225)
    }

    private fun navigateToStreamStart() {
        AppMethodBeat.i(35229)
        // Outside the helper app the back button only closes this screen. Inside it, the stream
        // start page is opened and this screen finishes only once navigation arrives.
        if (!CommonUtils.isHelperApp()) {
            finish()
        } else {
            // Avoids creating a second loading dialog on repeated calls or on an activity that is
            // already finishing.
            if ((loadingDialog == null) && !this@EndStreamActivity.isFinishing) {
                loadingDialog = LuxToast.showLoadingToastAutoShow(this, "", false)
            }
            ARouter.getInstance()
                    .build("/stream/start")
                    .navigation(this@EndStreamActivity, object : NavCallback() {

                        override fun onArrival(postcard: Postcard) {
                            loadingDialog?.dismiss()
                            finish()
                        }
                    })
            loadingDialog?.show()
        }
        // 返回按钮点击埋点
        YppTracker.trackPage("ElementId-BG8AF3E4","PageId-863892B8")
        AppMethodBeat.o(35229)
    }

    override fun onDestroy() {
        AppMethodBeat.i(35232)
        super.onDestroy()
        // A null token removes every pending callback and message, including the delayed dialog.
        handler.removeCallbacksAndMessages(null)
        disposables.dispose()
        AppMethodBeat.o(35232)
    }

    /**
     * Null gives "0", and values up to 1000 and negatives print as they are.
     */
    fun formatCount(count: Long?): String {
        AppMethodBeat.i(35235)
        count?.let {
            // Values from 1001 to 9999 are shown in thousands with one decimal, so 1500 becomes
            // "1.5k", while 1000 itself stays "1000".
            val result = if (count in 1001..9999) {
                "${DecimalFormat("#.0").format(count.toDouble().div(1000))}k"
            } else {
                // From 10000 up the unit is ten thousand, so 25000 becomes "2.5w".
                if (count >= 10000) {
                    "${DecimalFormat("#.0").format(count.toDouble().div(10000))}w"
                } else {
                    count.toString()
                }
            }
            AppMethodBeat.o(35235)
            return result
        }
        AppMethodBeat.o(35235)
        return "0"
    }

    /**
     * Splits seconds into hours, minutes and seconds and omits any zero part, so 3725 gives
     * 1小时2分钟5秒 and 3600 gives 1小时.
     */
    fun formatDuration(duration: Long): String {
        AppMethodBeat.i(35238)
        val sb = StringBuilder()
        // Zero or negative durations are raised to one second, so the result is never empty; 0
        // gives 1秒.
        val seconds = if (duration < 1) 1L else duration
        (seconds / 3600).let {
            if (it != 0L) {
                sb.append(it).append("小时")
            }
            // Passes the seconds left after whole hours to the minute step, so 3725 leaves 125.
            seconds - it * 3600
        }.let { rest ->
            val minutes = rest / 60
            if (minutes != 0L) {
                sb.append(minutes).append("分钟")
            }
            // Passes the seconds left after whole minutes, so 125 leaves 5.
            rest - minutes * 60
        }.let {
            if (it != 0L) {
                sb.append(it).append("秒")
            }
        }
        AppMethodBeat.o(35238)
        return sb.toString()
    }
}
