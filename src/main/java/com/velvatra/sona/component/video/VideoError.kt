/*
 * Holds one fixed numeric error code for video components.
 */
package com.velvatra.sona.component.video

object VideoError {
    val errorCode = 70001
}
