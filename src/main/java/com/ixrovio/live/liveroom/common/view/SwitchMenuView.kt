/*
 * Menu item built from XML that shows a text label beside an image, whose selected state stands
 * for the item's on/off state. Attributes set both parts at inflation, and menuSelected reads and
 * writes the image's state afterwards.
 */
package com.ixrovio.live.liveroom.common.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ixrovio.live.R

class SwitchMenuView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Both values are read before recycle. A missing content attribute yields null, which
        // shows as empty text, and a missing selected state defaults to false.
        val styleableAttr: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.LiveMsgSwitchMenu)
        val isSelected =
            styleableAttr.getBoolean(R.styleable.LiveMsgSwitchMenu_live_menu_selected_state, false)
        val menuContent =
            styleableAttr.getString(R.styleable.LiveMsgSwitchMenu_live_menu_content)
        styleableAttr.recycle()

        LayoutInflater.from(context).inflate(R.layout.live_swithc_menu_layout, this, true)
        val ivMenuSelected = findViewById<ImageView>(R.id.ivMenuSelected)
        ivMenuSelected.isSelected = isSelected
        val tvMenuContent = findViewById<TextView>(R.id.tvMenuContent)
        tvMenuContent.text = menuContent
    }

    /**
     * Looks the image up on every access instead of caching it, so ivMenuSelected must exist in
     * the inflated layout.
     */
    var menuSelected: Boolean
        get() = findViewById<ImageView>(R.id.ivMenuSelected).isSelected
        set(state) {
            findViewById<ImageView>(R.id.ivMenuSelected).isSelected = state
        }
}
