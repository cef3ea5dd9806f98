/*
 * Serializable flag holder; constructing it with no argument leaves open true.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class OpenAECConfig(var open:Boolean = true) : Serializable
