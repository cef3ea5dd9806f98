/*
 * Holds one IM message string with its group and item classification.
 */
package com.velvatra.sona.component.connection

class ConnectionMessage(
    var group: MessageGroupEnum = MessageGroupEnum.BASIC,
    var message: String? = null,
    var item: MessageItemEnum = MessageItemEnum.UNKNOWN
)
