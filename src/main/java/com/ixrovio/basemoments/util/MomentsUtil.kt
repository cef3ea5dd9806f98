/*
 * Count formatting and grid-position helpers for moments lists, all in a companion object.
 * shouldShowItem and hasRowChanged choose the same step from the item count: a count divisible by
 * 3 uses 3, otherwise an even count uses 2, and anything else, including zero, uses 1.
 */
package com.ixrovio.basemoments.util

import java.text.DecimalFormat

class MomentsUtil {

    companion object {

        const val FLAG_ONE = 1
        const val FLAG_TWO = 2
        const val FLAG_FOUR = 4

        /**
         * Null gives "0". From 10000 up, the value is divided by 10000 and printed with one
         * decimal plus "W", so 12345 gives "1.2W". Below that the plain number is returned.
         */
        fun formatCount(count: Int?): String {

            if (count == null) {
                return "0"
            }

            if (count >= 10000) {
                return DecimalFormat("#.0").format(count / 10000.0) + "W"
            }
            return count.toString()
        }

        fun shouldShowItem(dataSize: Int, position: Int): Boolean {
            var step = 1
            when {
                dataSize != 0 -> {
                    if (dataSize % 3 == 0) {
                        step = 3
                    } else if (dataSize % 2 == 0) {
                        step = 2
                    }
                }
                else -> {
                    step = 1
                }
            }
            // Returns false for the last position of each step group. With 6 items the step is 3,
            // so positions 2 and 5 return false. With step 1 it always returns false.
            return (position + 1) % step != 0
        }

        fun hasRowChanged(dataSize: Int, position: Int): Boolean {
            var step = 1
            var row = 1
            var nextRow = 0
            when {
                dataSize != 0 -> {
                    if (dataSize % 3 == 0) {
                        step = 3
                    } else if (dataSize % 2 == 0) {
                        step = 2
                    }
                }
                else -> {
                    step = 1
                }
            }
            // row is the ceiling of dataSize/step and nextRow is the ceiling of (position+1)/step.
            // The result is true unless position is in the last group. With 4 items and step 2,
            // row is 2, position 1 gives true and position 3 gives false.
            row = dataSize / step
            if (dataSize % step != 0) {
                row++
            }

            nextRow = (position + 1) / step

            if ((position + 1) % step != 0) {
                nextRow++
            }
            return nextRow != row
        }

        fun getFileName(url: String): String {
            // Keeps the text from the first "/" (included) up to the first "."; "a/b.png" gives
            // "/b".
            return url.substring(url.indexOf("/"), url.indexOf("."))
        }
    }
}
