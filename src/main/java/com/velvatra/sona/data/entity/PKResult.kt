/*
 * Immutable, Serializable per-anchor result; data class equality compares all nine fields. The
 * score fields are stored as given, and nothing here derives totalScore from the others.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class PKResult (val anchorUid:String,
                     val anchorAvatar:String,
                     val nickname:String,
                     val winCount:Int,
                     val result:String,
                     val rewardScore:Int,
                     val firstAddScore:Int,
                     val buffAddScore:Int,
                     val totalScore:Int
) : Serializable
