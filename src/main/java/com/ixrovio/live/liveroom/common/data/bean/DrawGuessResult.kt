/*
 * Wraps the outcome of one guess as a Parcelable value.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Omitted fields default to true and an empty string, though both still accept null.
 */
@Keep
@Parcelize
class DrawGuessResult(
    val answerRight: Boolean? = true,//是  否
    val encryptedAnswer: String? = ""//答案
) : Parcelable
