/*
 * A Java-serializable label record holding a mutable type, compatUrl and param.
 */
package com.ixrovio.baselive.user.model

import java.io.Serializable

data class UserLabel (
        var type: Int = 0,
        val compatUrl: Any? = null,
        val param: CommonLabelBean? = null
): Serializable
