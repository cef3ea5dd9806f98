package com.velvatra.android.h5container.entity

import java.io.Serializable

/** A host of the web whitelist and its scope (what pages of that host may do). */
data class WhiteDomain(var host: String = "", var scope: String = "") : Serializable
