/*
 * Lists the built-in fonts; each constant's valueOf tells where to load that font from. LUX gives
 * an asset path string, while the other constants give R.font resource ids as Int. The declared
 * return type is Any, so callers must check whether the value is a String or an Int to choose
 * between asset loading and resource loading. This no-argument instance valueOf is separate from
 * the enum's static valueOf(String).
 */
package com.velvatra.lux.utils

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.R

/**
 * <p>
 * lux 内置的字体
 */
enum class LuxFonts {
    /**
     * The only constant that returns a String: a path inside the assets folder, not a resource id.
     */
    LUX {
        override fun valueOf(): String {
            AppMethodBeat.i(28178);
            val path = "fonts/luxiconfont.ttf"
            AppMethodBeat.o(28178);
            return path
        }
    },

    /**
     *  gilroy
     */
    GILROY_BOLD {
        override fun valueOf(): Int {
            AppMethodBeat.i(28167);
            AppMethodBeat.i(28166);
            val font = R.font.gilroy_bold
            AppMethodBeat.o(28166);
            AppMethodBeat.o(28167);
            return font
        }
    },

    /**
     *  gilroy
     */
    GILROY_EXTRA_BOLD_ITALIC {
        override fun valueOf(): Int {
            AppMethodBeat.i(28170);
            AppMethodBeat.i(28169);
            val font = R.font.gilroy_extra_bold_italic
            AppMethodBeat.o(28169);
            AppMethodBeat.o(28170);
            return font
        }
    },

    /**
     *  gilroy
     */
    GILROY_MEDIUM {
        override fun valueOf(): Int {
            AppMethodBeat.i(28173);
            AppMethodBeat.i(28172);
            val font = R.font.gilroy_medium
            AppMethodBeat.o(28172);
            AppMethodBeat.o(28173);
            return font
        }
    },

    /**
     *  gilroy
     */
    GILROY_REGULAR {
        override fun valueOf(): Int = R.font.gilroy_regular
    },

    /**
     * Din 字体
     */
    DIN_ALTERNATE_BOLD {
        override fun valueOf(): Int {
            AppMethodBeat.i(28164);
            AppMethodBeat.i(28163);
            val lux_din_alternate_bold = R.font.lux_din_alternate_bold
            AppMethodBeat.o(28163);
            AppMethodBeat.o(28164);
            return lux_din_alternate_bold
        }
    };

    /**
     * 字体：R.font 资源 id，或 assets 中的字体路径
     */
    abstract fun valueOf(): Any
}
