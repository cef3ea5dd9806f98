/*
 * Shows a toast for any object by emitting a single item through an Rx pipeline.
 */
package com.velvatra.sona.component.internel.game.helper

import android.text.TextUtils
import com.elralix.net.lift.RxSchedulers
import io.reactivex.Flowable

object ToastHelper {
    fun show(msg: Any) {
        // Messages whose text is empty show nothing.
        if (TextUtils.isEmpty(msg.toString())) return
        Flowable.just(1).compose(RxSchedulers.ioToMain()).subscribe(ShowToastConsumer(msg))
    }
}
