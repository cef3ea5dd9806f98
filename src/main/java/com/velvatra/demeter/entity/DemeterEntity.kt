package com.velvatra.demeter.entity

import java.io.Serializable

/**
 * Demeter实体
 *
 */
class DemeterEntity(
    var customParam: CustomParam? = null,
    var content: List<ContentEntity>? = null

) : Serializable
