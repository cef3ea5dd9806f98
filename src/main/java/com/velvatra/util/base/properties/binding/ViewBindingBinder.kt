/*
 * Backs a read-only delegated property with a ViewBinding built by reflection: each read asks the
 * view getter for the current view and calls the binding class's static bind(View) on it. The last
 * result is cached and reused only while its root is the same instance the getter now returns, so
 * a replaced view gets a fresh binding. A null class, a null getter, a null view or a failed bind
 * gives null.
 */
package com.velvatra.util.base.properties.binding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.bx.soraka.trace.core.AppMethodBeat
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewBindingBinder<T : ViewBinding, P>(
    private val bindingClass: Class<T>?,
    private val viewGetter: ((P) -> View?)? = null
) : ReadOnlyProperty<P, T?> {

    /**
     * Once set, this is returned on later reads while its root is still the view from the getter.
     */
    private var cachedBinding: T? = null

    override fun getValue(thisRef: P, property: KProperty<*>): T? {
        AppMethodBeat.i(17496);
        val value = findBinding(thisRef, property);
        AppMethodBeat.o(17496);
        return  value;
    }

    open fun findBinding(thisRef: P, property: KProperty<*>): T? {
        AppMethodBeat.i(17495);
        val cachedBinding = cachedBinding
        // A cache hit needs the same view instance, not an equal one; on a miss the getter is
        // called again below.
        if (cachedBinding != null && cachedBinding.root === viewGetter?.invoke(thisRef)) {
            AppMethodBeat.o(17495);
            return cachedBinding
        }

        if (bindingClass == null) {
            AppMethodBeat.o(17495);
            return null
        }

        viewGetter?.invoke(thisRef)?.run {
            try {
                return bindingClass.getMethod("bind", View::class.java)
                        .invoke(null, this).let { it as? T? }
                    .also {
                        this@ViewBindingBinder.cachedBinding = it
                        AppMethodBeat.o(17495);
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AppMethodBeat.o(17495);
        return null
    }
}
