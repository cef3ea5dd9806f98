/*
 * Shows a circular avatar of the user now playing, 40 dp square and centred. setData stores the
 * data and loads the image with Glide. Visibility is worked out only in onOrientationChanged: the
 * view shows when there is data and the screen is not landscape. The host must call
 * onOrientationChanged again when the orientation changes.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixrovio.baselive.im.msg.DoingGameData

/**
 * Pendant part with the avatar of the user now playing; shown only while there is one, and in
 * portrait only.
 */
class DoingGamePartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val avatar = ImageView(context).also {
        // Converts 40 dp to pixels. At a density of 3 this gives 120 px.
        val size = (40 * resources.displayMetrics.density).toInt()
        addView(it, LayoutParams(size, size, Gravity.CENTER))
    }
    private var data: DoingGameData? = null

    /**
     * A null argument clears the view through reset() and hides it.
     */
    fun setData(data: DoingGameData?) {
        this.data = data
        if (data == null) {
            reset()
            return
        }
        Glide.with(this).load(data.getUserAvatar()).apply(RequestOptions.circleCropTransform()).into(avatar)
        // Sets the visibility now that data is present, so a landscape screen still keeps the view
        // hidden.
        onOrientationChanged()
    }

    /**
     * Drops the data and the image, so a later onOrientationChanged leaves the view GONE.
     */
    fun reset() {
        data = null
        avatar.setImageDrawable(null)
        visibility = GONE
    }

    fun onOrientationChanged() {
        val portrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        visibility = if (data != null && portrait) VISIBLE else GONE
    }
}
