/*
 * Shows a floating card with the current user's noble membership and turns a button tap into
 * navigation to a scheme. setFloatData stores the scheme and level in fields and switches between
 * a hint layout and a user-detail layout. setOnButtonClickListener reads those fields only when
 * the button is tapped, so it can be called before or after the data is set. Until a non-null
 * scheme is stored, taps do nothing.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel.online

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.CurrentUserInfo
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.getString
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.lux.widget.button.LuxButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OnlineMemberFloatView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    /**
     * Route opened by the button, chosen in setFloatData; it stays null until data with noble info
     * arrives.
     */
    private var scheme: String? = null
    private var level: Int = 0

    init {
        inflate(context, R.layout.live_dialog_online_member_float_view, this)
    }

    fun setFloatData(currentUserInfo: CurrentUserInfo?) {
        val nobleInfo = currentUserInfo?.noble
        val userInfo = currentUserInfo?.user
        // nobleType 1 picks renewScheme; any other type, including 0 and 2, picks openScheme;
        // missing noble info clears the scheme.
        scheme = when {
            nobleInfo == null -> null
            nobleInfo.nobleType == 1 -> {
                // 续费正式贵族
                nobleInfo.renewScheme
            }
            else -> {
                // 开通贵族
                nobleInfo.openScheme
            }
        }

        // A nobleType of 0 shows the hint layout even though the scheme was set to openScheme
        // above, so the button still navigates.
        if (nobleInfo == null || userInfo == null || nobleInfo.nobleType == 0) {
            findViewById<TextView>(R.id.onlineMemberFloatHint).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.onlineMemberFloatUser).visibility = View.GONE

            // 贵族折扣信息
            findViewById<YppImageView>(R.id.onlineMemberFloatDiscount).visibility = View.GONE

            // 按钮
            findViewById<LuxButton>(R.id.onlineMemberFloatButton).text = getString(R.string.live_online_member_noble_open)
        } else {
            findViewById<TextView>(R.id.onlineMemberFloatHint).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.onlineMemberFloatUser).visibility = View.VISIBLE

            // 按钮文案
            findViewById<LuxButton>(R.id.onlineMemberFloatButton).text = getString(if (nobleInfo.nobleType == 1) R.string.live_online_member_noble_continue else R.string.live_online_member_noble_open)

            // 贵族等级图标
            findViewById<YppImageView>(R.id.onlineMemberFloatNoble).loadUrl(nobleInfo.levelIcon)

            // 用户信息
            findViewById<LuxAvatarView>(R.id.onlineMemberFloatAvatar)
                .setCircle(true)
                .loadAvatar(userInfo.avatar)
            findViewById<TextView>(R.id.onlineMemberFloatName).text = userInfo.username

            // 贵族有效期
            val valid = resources.getString(
                if (nobleInfo.nobleType == 2) R.string.live_noble_experience_valid else R.string.live_online_member_noble_valid,
                formatDate(nobleInfo.expireDate)
            )
            findViewById<TextView>(R.id.onlineMemberFloatValid).text = valid

            // 贵族折扣信息
            findViewById<YppImageView>(R.id.onlineMemberFloatDiscount).visibility = View.VISIBLE
            findViewById<YppImageView>(R.id.onlineMemberFloatDiscount).loadUrl(nobleInfo.discountIcon)

            // 按钮
            val apngDrawable = APNGDrawable.fromResource(context, R.raw.live_noble_open_bg).also { it.start() }
            findViewById<LuxButton>(R.id.onlineMemberFloatButton).background = apngDrawable

        }
        // Set in both branches, so the hint case still reports the noble level; it falls back to 0
        // only when noble info is null.
        level = nobleInfo?.level ?: 0
    }

    fun setOnButtonClickListener(onButtonClick: ((level: Int) -> Unit)?) {
        findViewById<LuxButton>(R.id.onlineMemberFloatButton).setOnClickListener {
            // The callback runs only after navigation and only when a scheme exists. It receives
            // the level as of the tap.
            scheme?.let {
                RouterUtils.navigate(it)

                onButtonClick?.invoke(level)
            }
        }
    }

    /**
     * Date(Long) reads the value as milliseconds since the epoch. The text is rendered in the
     * device's default time zone as year.month.day separated by dots.
     */
    private fun formatDate(timestamp: Long): String {
        val date = Date(timestamp)
        val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        return simpleDateFormat.format(date)
    }

}
