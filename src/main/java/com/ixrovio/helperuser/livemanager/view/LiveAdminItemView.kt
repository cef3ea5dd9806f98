/*
 * A row view for a live-room admin list that inflates its own layout and offers setters returning
 * this, so they can be chained, for the avatar, name, level and medal icons and the right-hand
 * button. The optional icons and the button are set to GONE on null or empty input, so they take
 * no space. Callers can also take the gender image view, or the avatar and button ids, and work on
 * those children directly.
 */
package com.ixrovio.helperuser.livemanager.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.lux.widget.button.LuxButton

/**
 * attrs is non-null, so every overload needs an AttributeSet and the view can't be built from a
 * Context alone.
 */
class LiveAdminItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        AppMethodBeat.i(17549)
        // attachToRoot is true, so the layout's children become direct children of this view,
        // which is why each setter finds them with findViewById on this.
        LayoutInflater.from(context).inflate(R.layout.llux_item_live_admin, this, true)
        AppMethodBeat.o(17549)
    }

    fun setAvatarUrl(url: String): LiveAdminItemView {
        AppMethodBeat.i(17534)
        findViewById<LuxAvatarView>(R.id.ivLiveAvatar)?.getImageView(1)?.loadUrl(url)
        AppMethodBeat.o(17534)
        return this

    }


    fun setName(s: String): LiveAdminItemView {
        AppMethodBeat.i(17536)
        findViewById<TextView>(R.id.tvName).text = s
        AppMethodBeat.o(17536)
        return this
    }

    fun getGenderView(): ImageView {
        AppMethodBeat.i(17539)
        val imgvGender = findViewById<ImageView>(R.id.ivGender)
        AppMethodBeat.o(17539)
        return imgvGender
    }


    /**
     * Example: null or "" sets the level image to GONE; a non-empty url makes it visible and
     * starts the load.
     */
    fun setLevelIcon(icon: String?): LiveAdminItemView {
        AppMethodBeat.i(17542)
        if (!TextUtils.isEmpty(icon)) {
            findViewById<YppImageView>(R.id.ivLevel).visibility = View.VISIBLE
            findViewById<YppImageView>(R.id.ivLevel)?.loadUrl(icon)
        } else {
            findViewById<YppImageView>(R.id.ivLevel).visibility = View.GONE
        }
        AppMethodBeat.o(17542)
        return this
    }

    fun setMedalIcon(icon: String?): LiveAdminItemView {
        AppMethodBeat.i(17544)
        if (!TextUtils.isEmpty(icon)) {
            findViewById<YppImageView>(R.id.ivMedal).visibility = View.VISIBLE
            findViewById<YppImageView>(R.id.ivMedal)?.loadUrl(icon)
        } else {
            findViewById<YppImageView>(R.id.ivMedal).visibility = View.GONE
        }
        AppMethodBeat.o(17544)
        return this
    }

    fun getAvatarViewId(): Int {
        return R.id.ivLiveAvatar
    }

    fun getRightBtnViewId(): Int {
        return R.id.tvRelieve
    }

    /**
     * Same rule as the icons: null or empty text sets the button to GONE, and the text is assigned
     * either way.
     */
    fun setRelieveText(text: String?): LiveAdminItemView {
        AppMethodBeat.i(17547)
        findViewById<LuxButton>(getRightBtnViewId()).visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        findViewById<LuxButton>(getRightBtnViewId()).text = text
        AppMethodBeat.o(17547)
        return this
    }
}
