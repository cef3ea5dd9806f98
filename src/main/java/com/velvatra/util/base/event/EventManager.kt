/*
 * Routes named events between components through one global map from event name to handlers keyed
 * by the subscriber's hashCode. Callers register a handler, post data under the same name, then
 * unregister by subscriber. Posting checks each handler's declared parameter type against the
 * data's runtime class before invoking it.
 */
package com.velvatra.util.base.event

import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import java.lang.reflect.ParameterizedType

/**
 * 描述: 跨组件事件通知的触发和回调
 *
 * 使用的变量作用域都是global
 *
 * 使用步骤
 *
 * 1.注册 registEvent(...)
 *
 * 2. 发消息 postEvent(...)
 *
 * 3. 解注册 unregisterEvent(...)
 */
object EventManager {

    /**
     * Outer key is the event name and inner key is the registering object's hashCode, so one
     * subscriber holds at most one handler per event.
     */
    private val handlers = HashMap<String, HashMap<Int, Function1<*, Unit>>>()

    fun postEvent(eventName: String) {
        AppMethodBeat.i(17451);
        // Unit is the payload for parameterless events, matching handlers wrapped by the
        // zero-argument registEvent.
        postEvent(eventName, Unit)
        AppMethodBeat.o(17451);
    }

    fun <T : Any> postEvent(eventName: String, data: T) {
        AppMethodBeat.i(17452);
        handlers[eventName]?.run {
            if (this.isEmpty()){
                AppMethodBeat.o(17452);
                return
            }

            // Iterates a copy of the entries, so a handler that registers or unregisters during
            // delivery does not disturb the loop.
            for (entry in entries.toList()) {

                val handler = entry.value

                if (handler == null) {
                    Log.e(
                        TAG,
                        "postEvent receive handler is null: $eventName, ${entry.key}, data: $data."
                    )
                    continue
                }

                handler.run {
                    // A handler whose parameter type does not accept the data's class is logged
                    // and skipped, not invoked.
                    if (matchesHandlerType(data, this)) {
                        (this as? Function1<T, Unit>)?.invoke(data)
                    } else {
                        Log.e(
                            TAG,
                            "postEvent error type: $eventName, data: $data, handler: $this"
                        )
                    }
                }
            }
        }
        AppMethodBeat.o(17452);
    }

    private fun <T : Any> matchesHandlerType(any: T, function: Function1<*, Unit>): Boolean {
        AppMethodBeat.i(17453);
        // Reads the parameter type from the first generic interface of the handler's class: for a
        // class implementing Function1<String, Unit> this yields String, so posting "abc" matches
        // and posting 42 does not.
        val handleFunc = function::class.java.genericInterfaces[0] as ParameterizedType
        val result = handleFunc.actualTypeArguments[0] as Class<*>
        val isSameType = result.isAssignableFrom(any::class.java)
        AppMethodBeat.o(17453);
        return isSameType
    }

    fun registEvent(eventName: String, any: Any, function: () -> Unit) {
        AppMethodBeat.i(17454);
        registEvent(eventName, any) { _: Unit -> function() }
        AppMethodBeat.o(17454);
    }

    fun <T> registEvent(eventName: String, any: Any, function: (T) -> Unit) {
        AppMethodBeat.i(17455);
        val map = handlers[eventName]
        val hashCode = any.hashCode()

        if (map == null) {
            val newMap = HashMap<Int, Function1<*, Unit>>()
            newMap[hashCode] = function

            handlers[eventName] = newMap
        } else {
            // A repeat registration by the same subscriber keeps the first handler and ignores the
            // new one.
            if (!map.containsKey(hashCode)) {
                map[hashCode] = function
            }
        }
        AppMethodBeat.o(17455);
    }

    fun unregisterEvent(eventName: String, any: Any) {
        AppMethodBeat.i(17456);
        handlers[eventName]?.run {
            if (this.isEmpty()){
                AppMethodBeat.o(17456);
                return
            }

            this.remove(any.hashCode())
        }
        AppMethodBeat.o(17456);
    }

    /**
     * Removes the subscriber's handlers from every event; emptied inner maps stay in place.
     */
    fun unregisterEvent(any: Any) {
        AppMethodBeat.i(17457);
        val hashCode = any.hashCode()

        for (map in handlers.values) {
            if (map.containsKey(hashCode)) {
                map.remove(hashCode)
            }
        }

        AppMethodBeat.o(17457);
    }

    const val TAG = "EventManager"
}
