/*
 * Mutable holder for one cached input string, empty by default.
 */
package com.velvatra.android.h5container.common

data class GlobalData(var inputCache:String? = "")
