package com.velvatra.lux.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * The round presence dot beside an avatar: status 1 shows it (online), any other status hides it.
 */
class LuxOnlinePoint @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#2BD576"))
        }
    }

    fun setOnlineStatus(status: Int) {
        visibility = if (status == 1) VISIBLE else GONE
    }
}
