/*
 * Response code strings; successCode and errorCode can be reassigned, fallbackCode cannot.
 */
package com.velvatra.sona.component.internel.game.api

object ApiCode {
    var successCode = "200"
    var errorCode = "30001"
    val fallbackCode = "30002"
}
