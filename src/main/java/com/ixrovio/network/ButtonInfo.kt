/*
 * Serializable button description with type, title, scheme and schemeType, all mutable.
 */
package com.ixrovio.network

import java.io.Serializable

data class ButtonInfo(var type: String,
                      var title: String,
                      var scheme: String,
                      var schemeType: String) : Serializable
