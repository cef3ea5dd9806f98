/*
 * Function object that, for each Expectations passed in, calls only its h method.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.github.florent37.kotlin.pleaseanimate.core.Expectations

internal object RedSeatHideExpectations : (Expectations) -> Unit {
    override fun invoke(expectations: Expectations) {
        expectations.h()
    }
}
