/*
 * A fan club badge made of a background image, a name text and a level text, inflated from one
 * layout. setFansMemberInfo sets both texts at once, shows a placeholder and starts a nine-patch
 * image load. It stamps each bind with bindSeq, so a load that finishes late cannot overwrite a
 * newer badge. setImgWh, setNamePadding and setShowTextSize adjust the layout after binding.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew

/**
 * @Description:  粉丝团信息View
 *
 */
class FansMemberView(curContext: Context, attrs: AttributeSet?) : LinearLayout(curContext, attrs) {

    /** View **/
    private lateinit var bgImage: ImageView
    private lateinit var nameText: TextView
    private lateinit var levelText: TextView

    /** Incremented on each bind; a load callback applies only if it still matches. */
    private var bindSeq = 0


    /**
     * The layout is inflated into this view itself, so the lateinit views are found by id here,
     * before any setter can touch them.
     */
    init {
        AppMethodBeat.i(25561)
        LayoutInflater.from(curContext).inflate(R.layout.screen_fans_member_layout, this)

        bgImage = findViewById(R.id.ivBgFans)
        nameText = findViewById(R.id.tvFansMemberName)
        levelText = findViewById(R.id.tvFanLevel)


        AppMethodBeat.o(25561)
    }


    /**
     * 设置显示内容
     *
     * @param backgroundImg 背景图
     * @param fansName      守护字段
     * @param fansLevel     级别内容
     */
    fun setFansMemberInfo(backgroundImg: String?, fansName: String?, fansLevel: Int?) {
        AppMethodBeat.i(25550)
        // A null or empty image address hides the background and the name, but the level text
        // stays visible.
        updateVisibility(backgroundImg)
        // The placeholder is set on every call, so a reused view never keeps the previous badge's
        // image while the new one loads.
        bgImage.setImageResource(R.drawable.screen_icon_placeholder_for_fans)
        nameText.text = fansName
        levelText.text = fansLevel?.toString()
        // The number is captured per call. If bind A gets 1 and bind B gets 2, then A's result
        // compares 1 against 2 and is dropped.
        val seq = ++bindSeq

        // The loader hands each bitmap to the NinePatchBuilder, which gets setStretchX(1), before
        // the drawable comes back through the subscriber.
        ImageLoaderNew.displayPoint9Drawable(backgroundImg, { _: android.graphics.Bitmap, patchBuilder: com.mivomex.common.util.img.NinePatchBuilder -> patchBuilder.setStretchX(1) }).subscribeWith(object : SimpleSubscriber<Drawable>() {
            override fun onResult(success: Boolean, drawable1: Drawable?) {
                AppMethodBeat.i(25337)
                // Name and level are set before loading; on failure, a null drawable or a newer
                // bind the placeholder stays.
                if (success && drawable1 != null && seq == bindSeq) {
                    bgImage.setImageDrawable(drawable1)
                }
                AppMethodBeat.o(25337)
            }
        });
        AppMethodBeat.o(25550)
    }

    private fun updateVisibility(url: String?) {
        AppMethodBeat.i(25552)
        // A null address counts as not shown.
        val show = url?.isNotEmpty() ?: false
        if (!show) {
            bgImage.visibility = View.GONE
            nameText.visibility = View.GONE
        } else {
            bgImage.visibility = View.VISIBLE
            nameText.visibility = View.VISIBLE
        }
        AppMethodBeat.o(25552)
    }

    /**
     * 根据高度设置图片的宽高
     *
     * @param height
     */
    fun setImgWh(height: Int) {
        AppMethodBeat.i(25553)
        // The image and the name share the given height, while the level text is sized by width
        // only.
        bgImage.layoutParams.height = height
        nameText.layoutParams.height = height

        // The test is strict, and the dimension is truncated to an int. If qb_px_16 resolved to
        // 32px, a height of 40 would pick dp_14 and a height of 32 would pick dp_12.
        if (height > resources.getDimension(R.dimen.qb_px_16).toInt()) {
            setFansLevelWidth(resources.getDimensionPixelOffset(R.dimen.dp_14))
        } else {
            setFansLevelWidth(resources.getDimensionPixelOffset(R.dimen.dp_12))
        }
        AppMethodBeat.o(25553)
    }

    private fun setFansLevelWidth(dimension: Int) {
        AppMethodBeat.i(25555)
        levelText.layoutParams.width = dimension
        AppMethodBeat.o(25555)
    }

    fun setNamePadding(left: Float, right: Float) {
        AppMethodBeat.i(25557)
        // Both floats are truncated to whole pixels, and the top and bottom padding are always
        // reset to 0.
        nameText.setPadding(left.toInt(), 0, right.toInt(), 0)
        AppMethodBeat.o(25557)
    }

    /**
     * The name and the level get the same size in sp, so they scale with the user's font setting.
     */
    fun setShowTextSize(textSize: Float) {
        AppMethodBeat.i(25559)
        nameText.setTextSize(COMPLEX_UNIT_SP, textSize)
        levelText.setTextSize(COMPLEX_UNIT_SP, textSize)
        AppMethodBeat.o(25559)
    }
}
