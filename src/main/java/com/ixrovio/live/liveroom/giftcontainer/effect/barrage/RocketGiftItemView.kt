/*
 * Binds one RocketGiftMessage into the live_rocket_gift_notice layout and frees its animated
 * background on reset. setData sets avatar size and spacing from the rocket level and loads the
 * avatars, names and gift icon. It shows the count and hit count only when they are worth showing,
 * sets the arrow's visibility and plays the APNG file whose path RocketGiftBarrageView stored in
 * rocketBgPath. reset stops that APNG and clears the image, so a reused item does not keep
 * animating the old background.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base.BarrageItemView
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import java.util.HashMap

class RocketGiftItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BarrageItemView<RocketGiftMessage>(R.layout.live_rocket_gift_notice, context, attrs, defStyleAttr) {
    /**
     * Every item reports the same type, 0.
     */
    override fun getType(): Int = 0

    override fun setData(data: RocketGiftMessage) {
        // The arrow is a TextView styled by IconFontUtils below, so it is looked up as a TextView
        // despite the ivIcon name.
        val ivIcon = findViewById<TextView>(R.id.tvArightArrow)
        val tvRocketGiftCount = findViewById<TextView>(R.id.tvRocketGiftCount)
        val tvRocketGiftHitCount = findViewById<TextView>(R.id.tvRocketGiftHitCount)
        IconFontUtils.applyIconFont(ivIcon)
        DinFontUtils.applyItalicTypeface(tvRocketGiftCount)
        DinFontUtils.applyItalicTypeface(tvRocketGiftHitCount)
        // A missing level becomes 0, which takes the smaller-avatar branch.
        val level = data.rocketGiftLevel.intOrZero()
        //火箭等级大于2时放大用户头像，并相应调整主播头像间距
        if (level > 2) {
            // Both branches set the size and margin on every bind, so values from an earlier
            // message never carry over. For example, level 3 uses qb_px_44 with a qb_px_36 margin,
            // and level 2 uses qb_px_36 with qb_px_30.
            findViewById<YppImageView>(R.id.ivUserAvatar).let {
                it.layoutParams.width = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_44)
                it.layoutParams.height = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_44)
            }
            (findViewById<YppImageView>(R.id.ivAnchorAvatar).layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.marginStart = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_36)
            }
        } else {
            findViewById<YppImageView>(R.id.ivUserAvatar).let {
                it.layoutParams.width = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_36)
                it.layoutParams.height = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_36)
            }
            (findViewById<YppImageView>(R.id.ivAnchorAvatar).layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.marginStart = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_30)
            }
        }
        findViewById<YppImageView>(R.id.ivUserAvatar).loadUrl(data.avatar)
        findViewById<YppImageView>(R.id.ivAnchorAvatar).loadUrl(data.anchorAvatar)
        findViewById<TextView>(R.id.tvUserName).setText(data.username)

        // A null anchorName becomes an empty string, leaving only the "赠送 " prefix.
        val spanUtils = SpanUtils()
            .append("赠送 ")
            .setForegroundColor(ResourceUtil.getColor(R.color.live_CCFFFFFF))
            .append(data.anchorName.orEmptyString())

        findViewById<TextView>(R.id.tvRocketGiftName).text = spanUtils.create()

        // A null count leaves the view as it was. Otherwise the count shows only above 1, so a
        // count of 1 is hidden.
        data.rocketGiftCount?.let {
            tvRocketGiftCount.visibleOrGone(it > 1)
            tvRocketGiftCount.text = it.toString()
        }

        // The hit count shows only when it is above 0. 1000 switches to the 16f size, while 999
        // keeps 18f.
        data.rocketGiftHitCount?.let { hitCount ->
            tvRocketGiftHitCount.visibleOrGone(hitCount > 0)
            //超过三位数字字体改成小字体
            tvRocketGiftHitCount.textSize = (hitCount > 999).select(16f, 18f)
            tvRocketGiftHitCount.text =
                ResourceUtil.getFormattedString(R.string.live_rocket_hit_count, hitCount.toString())
        }

        findViewById<YppImageView>(R.id.ivRocketGiftIcon).loadUrl(data.rocketGiftIcon)

        // The arrow's visibility depends on whether the sender's uid is the anchor or the
        // message's room is the current one.
        ivIcon.goneOrVisible(
            LiveRepository.getInstance().isAnchor(data.uid) ||
                    LiveRepository.getInstance().isSameLiveRoom(data.liveRoomId)
        )
        //播放apng
        EffectHelper.playApng(data.rocketBgPath.orEmptyString(), findViewById(R.id.ivRocketBg))

    }

    override fun reset() {
        // The safe cast gives null when the drawable is not an APNGDrawable, and stop is then
        // skipped.
        val apngDrawable = findViewById<ImageView>(R.id.ivRocketBg).drawable as? APNGDrawable
        apngDrawable?.stop()
        // Clearing the drawable after stopping it frees the finished animation before the item
        // shows another message.
        findViewById<ImageView>(R.id.ivRocketBg).setImageDrawable(null)

    }

    /**
     * The same lazy map from view id to view as in the barrage and channel views. A null lookup is
     * searched again on the next call, and clearCache empties the map.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun getCachedView(digit: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        return viewCache?.run {
            var view = this[digit]
            if (view == null) {
                view = findViewById<View>(digit)
                this[digit] = view
            }
            view
        }
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
