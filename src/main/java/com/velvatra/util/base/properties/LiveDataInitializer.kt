/*
 * Property delegate that creates one MutableLiveData on the first read and returns that same
 * instance on every later read of the delegated property.
 */
package com.velvatra.util.base.properties

import androidx.lifecycle.MutableLiveData
import com.bx.soraka.trace.core.AppMethodBeat
import kotlin.reflect.KProperty

/**
 * 描述: 属性委托，首次访问时懒创建并持有同一个 MutableLiveData
 */
class LiveDataInitializer<T> {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still share one instance.
     */
    private val lazyLiveData = lazy {
        MutableLiveData<T>()
    }

    operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ): MutableLiveData<T> {
        AppMethodBeat.i(17465);
        val liveData = getLiveData()
        AppMethodBeat.o(17465);
        return liveData
    }

    private fun getLiveData(): MutableLiveData<T> {
        AppMethodBeat.i(17464);
        val liveData = lazyLiveData.value
        AppMethodBeat.o(17464);
        return liveData
    }
}
