/*
 * Holds brush widths and hex color strings for the doodle board as compile-time constants.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle

object DoodleSetting {
    object Size {
        const val brushSizeXs = 2
        const val brushSizeS = 4
        const val brushSizeM = 8

        /**
         * A second size scale. Its S2 and M2 values equal S and M, and L extends the scale to 12.
         */
        const val brushSizeS2 = 4
        const val brushSizeM2 = 8
        const val brushSizeL = 12
    }

    object Color {
        const val colorCream = "#F7F5E9"
        const val colorCharcoal = "#42434E"
        const val colorRed = "#FF4D4D"
        const val colorYellow = "#FFB811"
        const val colorBlue = "#44CBFF"
        const val colorGreen = "#6AD300"
    }
}
