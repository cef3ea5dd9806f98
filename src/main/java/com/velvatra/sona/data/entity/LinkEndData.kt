/*
 * Serializable holder grouping uid, business id, product code, type, optional bid and nested ext
 * data.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class LinkEndData(
    var uid: String,
    var bizId: String,
    var productCode: String,
    var ext: LinkEndExtData,
    val bizType: String,
    val bid: String?
): Serializable
