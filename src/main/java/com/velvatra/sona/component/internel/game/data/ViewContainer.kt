/*
 * Keeps one process-wide bit set of view flags in the companion object, so every caller reads and
 * changes the same value.
 */
package com.velvatra.sona.component.internel.game.data

class ViewContainer {
    companion object {

        /**
         * 以二进制位标记
         */
        const val FLAG_ONE = 1
        /**
         * Each flag must be its own bit so that OR and AND-NOT act on it alone.
         */
        const val FLAG_TWO = 2

        private var flags: Int = 0

        @JvmStatic
        fun clearFlags() {
            flags = 0
        }

        @JvmStatic
        fun addFlags(i: Int) {
            flags = i or flags
        }

        @JvmStatic
        fun removeFlags(i: Int) {
            // For example, flags 3 with i 1 gives 2.
            flags = flags and i.inv()
        }

        @JvmStatic
        fun readFlags(): Int {
            return flags
        }

        @JvmStatic
        fun hasFlag(i: Int): Boolean {
            // True if any bit of i is set, so hasFlag(3) with flags 2 returns true.
            return flags != 0 && i and flags != 0
        }
    }
}
