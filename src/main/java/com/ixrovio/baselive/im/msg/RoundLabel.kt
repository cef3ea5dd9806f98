/*
 * Serializable data holder with a single uid string that defaults to empty.
 */
package com.ixrovio.baselive.im.msg

import java.io.Serializable

data class RoundLabel(var uid: String = "") : Serializable
