/*
 * Accepts and ignores every result of the rate-switch request.
 */
package com.ixrovio.streaming.room.container.popupcontainer

import io.reactivex.functions.Consumer

internal object SwitchResultConsumer : Consumer<Any> {

    override fun accept(o: Any) {}
}
