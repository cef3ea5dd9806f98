/*
 * A list row for live-stream admins. It inflates its own layout into itself and offers setters
 * that return this so calls can be chained. Each setter finds its child by id on every call. Empty
 * or null icon URLs hide the level and medal icons, and empty button text hides the right-hand
 * button. The two id getters let callers target the avatar and button children.
 */
package com.ixrovio.lux.moments

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.lux.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.lux.widget.button.LuxButton

/**
 * 直播管理员item
 */
class LiveAdminItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // With attachToRoot set to true, the layout's views become children of this view. Every
        // findViewById below depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.llux_item_live_admin, this, true)
    }

    fun getAvatarViewId(): Int {
        return R.id.ivLiveAvatar
    }

    fun getRightBtnViewId(): Int {
        return R.id.tvRelieve
    }

    fun setAvatarUrl(url: String): LiveAdminItemView {
        // The placeholder is set before loadAvatar, so it shows while the avatar loads.
        findViewById<LuxAvatarView>(R.id.ivLiveAvatar)
                .setPlaceholder(R.drawable.img_loading_circle).loadAvatar(url)
        return this
    }

    fun setName(s: String): LiveAdminItemView {
        findViewById<TextView>(R.id.tvName).apply {
            text = s
        }
        return this
    }

    /**
     * The gender icon is returned as-is, and the caller sets its image and visibility.
     */
    fun getGenderView(): ImageView {
        return findViewById(R.id.ivGender)
    }

    fun setLevelIcon(s: String?): LiveAdminItemView {
        // TextUtils.isEmpty treats null and "" alike, so both take the hide branch.
        if (!TextUtils.isEmpty(s)) {
            findViewById<YppImageView>(R.id.ivLevel).apply {
                visibility = View.VISIBLE
                loadUrl(s)
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden icon frees its space in the row.
            findViewById<YppImageView>(R.id.ivLevel).visibility = View.GONE
        }
        return this
    }

    fun setMedalIcon(s: String?): LiveAdminItemView {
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

    /**
     * Visibility and text both come from s. For example, null hides the button and also clears any
     * earlier text.
     */
    fun setRightBtnText(s: String?): LiveAdminItemView {
        findViewById<LuxButton>(R.id.tvRelieve).apply {
            visibility = if (!TextUtils.isEmpty(s)) View.VISIBLE else View.GONE
        }.apply {
            text = s
        }
        return this
    }
}
