package com.velvatra.lux.widget.button

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/** The Lux on/off switch, a platform Switch (the old screen room's push settings read it as one). */
open class LuxSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Switch(context, attrs)
