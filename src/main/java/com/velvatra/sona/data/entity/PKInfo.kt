/*
 * Immutable, Serializable pairing of a PKBuffInfo with a duration; pkStartTime defaults to 0.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class PKInfo(val pkBuffInfo:PKBuffInfo, val duration:Int, val pkStartTime:Long = 0) : Serializable
