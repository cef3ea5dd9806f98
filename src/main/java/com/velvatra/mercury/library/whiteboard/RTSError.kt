/*
 * Carries an error as a numeric code plus a readable message.
 */
package com.velvatra.mercury.library.whiteboard

data class RTSError(val code: Int, val message:String)
