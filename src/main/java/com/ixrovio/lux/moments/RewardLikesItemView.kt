/*
 * A list row for rewards and likes, built like the admin row. It inflates its own layout and
 * offers chainable setters that find children by id on each call. It adds a circular avatar and a
 * gift section. The gift section shows a gift image and a formatted diamond count only when both
 * an image URL and a count are given.
 */
package com.ixrovio.lux.moments

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.lux.R
import com.ixrovio.lux.util.LuxIconFontUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.LuxAvatarView

/**
 * 打赏点赞item
 */
class RewardLikesItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this view makes the inflated children findable by the setters below.
        LayoutInflater.from(context).inflate(R.layout.llux_item_reward_likes, this, true)
    }

    fun setAvatarUrl(url: String): RewardLikesItemView {
        // setCircle(true) is applied before loading, so both the placeholder and the avatar are
        // drawn round.
        findViewById<LuxAvatarView>(R.id.ivAvatar).setCircle(true)
            .setPlaceholder(R.drawable.img_loading_circle).loadAvatar(url)
        return this
    }

    fun setName(s: String): RewardLikesItemView {
        findViewById<TextView>(R.id.tvName).apply {
            text = s
        }
        return this
    }

    fun getGenderView(): ImageView {
        // The child is looked up as YppImageView but returned as ImageView, so callers only get
        // ImageView calls.
        return findViewById<YppImageView>(R.id.ivGender)
    }

    fun setLevelIcon(s: String?): RewardLikesItemView {
        // null and "" both hide the level icon, with GONE so it takes no space.
        if (!TextUtils.isEmpty(s)) {
            findViewById<YppImageView>(R.id.ivLevel).apply {
                visibility = View.VISIBLE
                loadUrl(s)
            }
        } else {
            findViewById<YppImageView>(R.id.ivLevel).visibility = View.GONE
        }
        return this
    }

    fun setMedalIcon(s: String?): RewardLikesItemView {
        if (!TextUtils.isEmpty(s)) {
            findViewById<YppImageView>(R.id.ivMedal).apply {
                visibility = View.VISIBLE
                loadUrl(s)
            }
        } else {
            findViewById<YppImageView>(R.id.ivMedal).visibility = View.GONE
        }
        return this
    }

    fun setGift(s: String?, l: Long?): RewardLikesItemView {
        // Both values are required. For example, a non-empty URL with l = null takes the else
        // branch and hides the whole gift section.
        if (!TextUtils.isEmpty(s) && l != null) {
            findViewById<LinearLayout>(R.id.giftRoot).apply {
                visibility = View.VISIBLE
            }
            // The count is formatted into lego_font_diamond_format with l as its argument. The
            // result is set through LuxIconFontUtils instead of plain setText.
            LuxIconFontUtils.setIconFontText(findViewById<TextView>(R.id.tvDiamond), context.getString(R.string.lego_font_diamond_format, l))
            findViewById<YppImageView>(R.id.ivGift).loadUrl(s)
        } else {
            // Hiding giftRoot hides the diamond text and gift image together. Their earlier
            // contents are left in place but not shown.
            findViewById<LinearLayout>(R.id.giftRoot).visibility = View.GONE
        }
        return this
    }
}
