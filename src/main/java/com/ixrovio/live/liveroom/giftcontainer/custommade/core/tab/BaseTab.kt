/*
 * Base for the gift customization tabs. It keeps the container view and the CustomizationTab data,
 * and forwards every IProvider call to the Provider singleton, so all tabs read and update the
 * same shared objects, such as CustomGiftInfo. Subclasses find views inside the container, read
 * the shared gift info and tie Rx subscriptions to the tab's life. The expected order is
 * attachContainer, then setTabInfo, then onShow/onHide, then release.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab

import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.ixrovio.baselive.base.IProvider
import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTab
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.PreviewStatus
import com.ixrovio.live.liveroom.giftcontainer.gift.CustomGiftInfo
import com.mivomex.common.util.ResourceUtil
import com.velvatra.pattern.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseTab : IProvider {

    protected var container: ViewGroup? = null
        /**
         * Only attachContainer and release change the container.
         */
        private set

    private var tab: CustomizationTab? = null

    /**
     * This is the same singleton that release uses directly.
     */
    private val provide by lazy { Provider.INSTANCE }

    protected fun setTab(tab: CustomizationTab?) {
        this.tab = tab
    }

    protected fun getTab(): CustomizationTab? {
        return tab
    }

    open fun setTabInfo(info: CustomizationTab) {
        this.tab = info
    }

    protected fun getGiftInfo(): CustomGiftInfo {
        val giftInfo = acquire(CustomGiftInfo::class.java)
        // The fallback object is not registered with provide, so other callers of acquire do not
        // see it.
        return giftInfo ?: CustomGiftInfo()
    }

    protected fun getFragmentActivity(): FragmentActivity? {
        var context = container?.context
        // The loop walks baseContext links until it reaches a FragmentActivity. A
        // ContextThemeWrapper around an activity yields that activity after one step. It returns
        // null when there is no container or the chain ends at a context that is not a wrapper.
        while (context is ContextWrapper) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * clear() in release disposes every subscription added here, and the composite can still be
     * used afterwards.
     */
    private val disposables = CompositeDisposable()

    protected fun Disposable.addToComposite(): Disposable {
        // The same Disposable is returned so that the call can end an Rx chain.
        disposables.add(this)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(@IdRes id: Int): T? {
        // Returns null before attachContainer or after release, because the container is null
        // then.
        return container?.findViewById<T>(id)
    }

    protected fun getDimension(@DimenRes id: Int): Int {
        return ResourceUtil.getColor(id)
    }

    /************************************IProvider************************************************************************************************************************************************************************************************************/
    override fun <T : Any?> acquire(clz: Class<T>?): T {
        // All four IProvider methods pass straight through to the singleton, so values are shared
        // across tabs and are not per-tab.
        return provider().acquire(clz)
    }

    override fun provide(value: Any) {
        provider().provide(value)
    }

    override fun <T : Any?> observe(clz: Class<T>?): Observable<T> {
        return provider().observe(clz)
    }

    override fun <T : Any?> remove(clz: Class<T>?) {
        provider().remove(clz)
    }

    open fun attachContainer(container: ViewGroup) {
        this.container = container
    }

    /**
     * Empty hooks that subclasses override to show or hide their own views.
     */
    open fun onShow() {

    }

    open fun onHide() {

    }

    open fun release() {
        container = null
        tab = null
        disposables.clear()
        // These shared entries are removed for every tab that uses the singleton, not just this
        // one.
        Provider.INSTANCE.remove(CustomGiftInfo::class.java)
        Provider.INSTANCE.remove(PreviewStatus::class.java)
    }

    /**************************************Provider************************************************************************************************************************************************************************************************************/
    private fun provider(): Provider {
        return provide
    }

    open fun getTabType(): TabType {
        // SCULPT is the default for any subclass that does not override this.
        return TabType.SCULPT
    }
}
