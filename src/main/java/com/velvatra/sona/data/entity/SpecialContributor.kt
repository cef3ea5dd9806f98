package com.velvatra.sona.data.entity

import java.io.Serializable

//贡献者
data class SpecialContributor(
    val uid: String,
    val nickname: String,
    val avatar: String,
    val identity: Int,
    val anchorUid: String
): Serializable
