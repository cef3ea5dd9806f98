/*
 * Holds four nullable, reassignable user strings; equality compares all four.
 */
package com.velvatra.sona.data.entity

data class UserData(
    var uid: String?,
    var accId: String?,
    var nickname: String?,
    var avatar: String?
)
