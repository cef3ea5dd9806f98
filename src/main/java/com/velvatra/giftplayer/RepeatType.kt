/*
 * Source-only marker for repeat counts: DEFAULT is 1 and LOOP is Int.MAX_VALUE. The VAP wrapper
 * passes the value unchanged to setLoop.
 */
package com.velvatra.giftplayer

@Retention(AnnotationRetention.SOURCE)
annotation class RepeatType {

    companion object {
        const val DEFAULT = 1
        const val LOOP = Int.MAX_VALUE
    }
}
