/*
 * Shows a fan badge made of a background image loaded from a URL, a name and a level.
 * setFansMemberInfo fills the texts, sets a placeholder and starts an async image load held in a
 * CompositeDisposable. Each new call clears the earlier load, and recycle clears it too. The other
 * setters adjust the sizes, padding and text size of the inflated children.
 */
package com.ixrovio.live.liveroom.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.live.R
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.fix.MemLeakRecyclerListener
import io.reactivex.disposables.CompositeDisposable

class FansMemberView(var curContext: Context, attributes: AttributeSet?) : LinearLayout(curContext,
        attributes), MemLeakRecyclerListener {

    private var bgImage: ImageView
    private var nameView: TextView
    private var levelView: TextView
    /**
     * Holds at most one image load, the one started by the latest setFansMemberInfo call.
     */
    private var disposables = CompositeDisposable()

    init {
        LayoutInflater.from(curContext).inflate(R.layout.live_fans_member_layout, this)
        bgImage = findViewById(R.id.ivBgFans)
        nameView = findViewById(R.id.tvFansMemberName)
        levelView = findViewById(R.id.tvFanLevel)
    }

    fun setFansMemberInfo(url: String?, name: String?, level: Int?) {
        updateVisibility(url)
        // Sets the placeholder first, so a reused view does not keep showing the previous member's
        // background while the new image loads.
        bgImage.setImageResource(R.drawable.live_icon_placeholder_for_fans)
        nameView.text = name
        levelView.text = level?.toString()
        // Disposes the previous load so that a slower earlier request cannot paint an old image
        // over this one; clear leaves the composite usable.
        disposables.clear()
        disposables.add(ImageLoaderNew.displayPoint9Drawable(url, patchBuildCallback = { _, patchBuilder ->
            patchBuilder.setStretchX(1)
        }).subscribeWith(object : SimpleSubscriber<Drawable?>() {
            override fun onResult(success: Boolean, drawable: Drawable?) {
                // Name and level are set before loading; after a failed or null load the
                // placeholder stays.
                if (success && drawable != null) {
                    bgImage.setImageDrawable(drawable)
                }
            }
        }))
    }

    private fun updateVisibility(url: String?) {
        // An empty or null URL hides the image and the name but leaves the level view's visibility
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            bgImage.visibility = GONE
            nameView.visibility = GONE
        } else {
            bgImage.visibility = VISIBLE
            nameView.visibility = VISIBLE
        }
    }

    fun setImgWh(height: Int) {
        var lp = bgImage.layoutParams
        lp.height = height

        lp = nameView.layoutParams
        lp.height = height

        // Heights above the qb_px_16 dimension get the dp_14 level width, and all others get
        // dp_12.
        if (height > resources.getDimension(R.dimen.qb_px_16).toInt()) {
            setFansLevelWidth(resources.getDimensionPixelOffset(R.dimen.dp_14))
        } else {
            setFansLevelWidth(resources.getDimensionPixelOffset(R.dimen.dp_12))
        }
    }

    /**
     * 设置粉丝等级的宽度
     * @param width 宽度
     */
    fun setFansLevelWidth(width: Int) {
        var lp = levelView.layoutParams
        lp.width = width
    }

    fun setNamePadding(paddingLeft: Float, paddingRight: Float) {
        // The float values are truncated to whole pixels, and top and bottom padding are reset to
        // 0.
        nameView.setPadding(paddingLeft.toInt(), 0, paddingRight.toInt(), 0)
    }

    fun setShowTextSize(textSize: Float) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    override fun recycle() {
        disposables.clear()
    }
}
