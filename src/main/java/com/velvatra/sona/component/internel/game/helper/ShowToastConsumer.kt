/*
 * Wraps a fixed message as an Rx consumer that shows it as a short toast whenever it is triggered.
 */
package com.velvatra.sona.component.internel.game.helper

import android.widget.Toast
import com.velvatra.lux.widget.toast.ToastCompat
import com.velvatra.environment.EnvironmentService
import io.reactivex.functions.Consumer

class ShowToastConsumer(private var msg: Any) : Consumer<Any> {
    override fun accept(t: Any) {
        showToast(t as Int?)
    }

    fun showToast(integer: Int?) {
        // The text always comes from the constructor message.
        ToastCompat.makeText(EnvironmentService.getInstance().context, msg.toString(), Toast.LENGTH_SHORT).show()
    }
}
