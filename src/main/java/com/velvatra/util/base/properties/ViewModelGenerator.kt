/*
 * Property delegate that resolves a ViewModel from a ViewModelStoreOwner on the first successful
 * read and caches it. The owner comes from the supplied getter or, when that is absent or yields
 * null, from the object holding the property.
 */
package com.velvatra.util.base.properties

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bx.soraka.trace.core.AppMethodBeat
import kotlin.reflect.KProperty

/**
 * 描述:ViewModel的委托构造器
 *
 * 使用示例:
 * class UserInfoActivity: AppCompatActivity(){
 *  private val loginUserVM by createViewModelGenerator<LoginUserVM>()
 * }
 */
class ViewModelGenerator<T : ViewModel>(
    private val ownerGetter: (() -> ViewModelStoreOwner?)? = null,
    private val viewModelClass: Class<T>?
) {

    /**
     * Stays null until a lookup succeeds, so reads that find no owner are retried on the next
     * access.
     */
    private var cachedViewModel: T? = null

    operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ): T? {
        AppMethodBeat.i(17468);
        cachedViewModel?.run {
            AppMethodBeat.o(17468);
            return this
        }

        viewModelClass ?: run {
            AppMethodBeat.o(17468);
            return null
        }

        (ownerGetter?.invoke() ?: (thisRef as? ViewModelStoreOwner))?.run {
            val newViewModel =
                ViewModelProvider(this).get(viewModelClass)

            cachedViewModel = newViewModel
            AppMethodBeat.o(17468);
            return newViewModel
        } ?: run {
            AppMethodBeat.o(17468);
            return null
        }
    }
}
