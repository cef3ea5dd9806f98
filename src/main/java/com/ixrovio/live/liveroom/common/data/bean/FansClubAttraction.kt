/*
 * Wraps a single description string as a Parcelable value.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
/**
 * 福利相关配置
 *
 */
@Parcelize
data class FansClubAttraction(val desc: String) : Parcelable
