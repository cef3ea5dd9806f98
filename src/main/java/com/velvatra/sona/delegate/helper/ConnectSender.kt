/*
 * Sends one serialized message string and reports a result code and message.
 */
package com.velvatra.sona.delegate.helper

interface ConnectSender {
    fun send(data: String, callback: (Int, String) -> Unit)
}
