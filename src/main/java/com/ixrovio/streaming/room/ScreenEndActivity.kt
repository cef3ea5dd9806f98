/*
 * Shows the summary screen after a live stream ends. A caller launches it through start, which
 * packs the stream summary, a dialog flag and the dialog text as intent extras. initData reads the
 * extras back, fills the counters, the time range and the duration through formatCount and
 * formatDuration, and wires up the back and income-detail buttons. When the flag is set, a dialog
 * is posted on handler half a second later. onDestroy clears handler so that a pending dialog
 * cannot fire after the activity is gone.
 */
package com.ixrovio.streaming.room

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible

import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.network.ApiConfig
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.streaming.dialog.WarnLiveHostDialog
import com.mivomex.common.util.DateUtil
import com.elralix.ui.base.BaseAppCompatActivity
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId

import java.text.DecimalFormat

@PageId(name = "PageId-863892B8")
class ScreenEndActivity : BaseAppCompatActivity() {
    /**
     * Created along with the activity, so posted runnables run on the looper of the thread that
     * built it; onDestroy drops all pending work.
     */
    private val handler = Handler()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Extra key for the summary; initData reads it back with the same literal, so both must
         * change together.
         */
        private const val liveInfoKey = "Live_info"

        /**
         * If showDialog is null, initData falls back to getBooleanExtra's default of false, and no
         * dialog is scheduled.
         */
        fun start(
            context: Activity,
            liveInfo: StreamEndInfo?,
            showDialog: Boolean?,
            showData: String?
        ) {
            val intent = Intent(context, ScreenEndActivity::class.java)
            intent.putExtra(liveInfoKey, liveInfo)
            intent.putExtra("show_dialog", showDialog)
            intent.putExtra("show_data", showData)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_activity_over
    }

    override fun initData() {
        // A missing extra, or one that is not a StreamEndInfo, gives null; every field below then
        // falls back to 0 or an empty string.
        val liveInfo: StreamEndInfo? = intent.getParcelableExtra<Parcelable>("Live_info") as? StreamEndInfo
        val ivAvatar = findViewById<YppImageView>(R.id.ivAvatar)
        // 头像
        ivAvatar.loadUrl(liveInfo?.avatar ?: "")

        // The five counters get the Din font before their text is set.
        findViewById<TextView>(R.id.tv_coin_income)?.let { DinFontUtils.applyDinFont(it) }
        findViewById<TextView>(R.id.tvIncreaseFollow)?.let { DinFontUtils.applyDinFont(it) }
        findViewById<TextView>(R.id.tvAudience)?.let { DinFontUtils.applyDinFont(it) }
        findViewById<TextView>(R.id.tvSendGiftCount)?.let { DinFontUtils.applyDinFont(it) }
        findViewById<TextView>(R.id.tv_accompany_count)?.let { DinFontUtils.applyDinFont(it) }

        findViewById<TextView>(R.id.tv_coin_income)?.text =
            formatCount(liveInfo?.incomeCoin ?: 0)
        findViewById<TextView>(R.id.tvAudience)?.text =
            formatCount(liveInfo?.audienceTimes ?: 0)
        findViewById<TextView>(R.id.tvIncreaseFollow)?.text =
            formatCount(liveInfo?.newFollowCount ?: 0)
        // giftAudienceCount is passed with no fallback; formatCount turns a null into "0".
        findViewById<TextView>(R.id.tvSendGiftCount)?.text =
            formatCount(liveInfo?.giftAudienceCount)
        // A missing start or end time is formatted as timestamp 0.
        findViewById<TextView>(R.id.tv_live_time)?.text =
            "${DateUtil.formatTimeOfDay(liveInfo?.startTime ?: 0L)} - ${
                DateUtil.formatTimeOfDay(liveInfo?.endTime ?: 0L)
            }"

        // The accompany row is shown only when firstCategoryId equals 77, and its count is filled
        // only in that case; otherwise the row is hidden.
        if ((liveInfo?.firstCategoryId ?: 0L) == 77) {
            findViewById<LinearLayoutCompat>(R.id.accompany_layout)?.isVisible = true
            findViewById<TextView>(R.id.tv_accompany_count)?.text =
                formatCount(liveInfo?.accompanyCount ?: 0L)
        } else {
            findViewById<LinearLayoutCompat>(R.id.accompany_layout).isVisible = false
        }
        // Example: a duration of 3725 gives "直播时长 1小时2分钟5秒".
        val spanBuilder = SpannableStringBuilder("直播时长 ${formatDuration(liveInfo?.duration ?: 0L)}")
        // Index 5 lies just past the four-character label and its space, so only the duration part
        // is coloured white.
        spanBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 5, spanBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_live_long)?.text = spanBuilder

        findViewById<LuxButton>(R.id.btn_back)?.setOnClickListener { view ->
            YppTracker.trackEvent("ElementId-BG8AF3E4", emptyMap())
            finish()
        }
        // Opens the income-detail web page through the router path, passing the URL from
        // ApiConfig.
        findViewById<Button>(R.id.btn_income_detail).setOnClickListener {
            ARouter.getInstance()
                    .build("/webpage/entry")
                    .withString("url", ApiConfig.getIncomeDetailUrl())
                    .navigation()
        }

        // Both extras come from start; the dialog needs the flag to be true and the text to be
        // non-empty.
        val showDialog = intent.getBooleanExtra("show_dialog", false)
        val showData = intent.getStringExtra("show_data")
        if (showDialog) {
            // Shows 500 ms after initData, but only if the activity has not been destroyed by
            // then, because onDestroy removes the callback.
            handler.postDelayed({
                if (!TextUtils.isEmpty(showData)) {
                    WarnLiveHostDialog.newInstance(
                        "你已被下播",
                        showData ?: "",
                        2
                    ).show(supportFragmentManager)
                }
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Splits a count of seconds into hours, minutes and seconds, and joins only the non-zero parts
     * with their unit suffixes. Values below 1 count as 1, so 0 gives "1秒". 3600 gives "1小时",
     * because the zero minutes and seconds are skipped.
     */
    private fun formatDuration(duration: Long): String {
        val build = StringBuilder()
        var time = duration
        if (time < 1) {
            time = 1
        }
        val unitHour = 3600
        val hours = time / unitHour
        hours.takeIf { it != 0L }?.let {
            build.append(it)
            build.append("小时")
        }

        val afterHour = time - hours * unitHour
        val unitMinute = 60
        val minutes = afterHour / unitMinute
        minutes.takeIf { it != 0L }?.let {
            build.append(it)
            build.append("分钟")
        }

        val seconds = afterHour - minutes * unitMinute
        seconds.takeIf { it != 0L }?.let {
            build.append(it)
            build.append("秒")
        }
        return build.toString()
    }

    /**
     * Null gives "0". Values from 1001 to 9999 are divided by 1000, kept to one decimal and given
     * a "k" suffix, so 1500 gives "1.5k". Values of 10000 and above are divided by 10000 with a
     * "w" suffix, so 12345 gives "1.2w". Everything up to 1000, including 1000 itself and negative
     * values, is printed as is.
     */
    private fun formatCount(count: Long?): String {
        if (count == null) {
            return "0"
        }

        return if (count in 1001..9999) {
            val numberFormat = DecimalFormat("#.0")
            "${numberFormat.format(count / 1000.0)}k"
        } else if (count >= 10000) {
            "${DecimalFormat("#.0").format(count / 10000.0)}w"
        } else {
            count.toString()
        }
    }

    override fun isStatusBarTransparent() = true

    fun isSwipeBackEnabled() = false
}
