/*
 * Serializable dialog content: topic, content, whether cancel shows, and a list of ButtonInfo
 * buttons.
 */
package com.ixrovio.network

import java.io.Serializable

data class CertificationInfo(var topic: String?,
                             var content: String?,
                             var showCancel: Boolean,
                             var buttonModelList: ArrayList<ButtonInfo>) : Serializable
