/*
 * Base fragment that spreads the same setup hooks over the fragment lifecycle and reports
 * lifecycle events to AutoTrackerHelper. Arguments are handled in onCreate and the view is built
 * in onCreateView. initData and onViewCreated follow in onViewCreated, and initView runs in
 * onActivityCreated. When isToolbarEnabled or isLazyLoad is true, the layout is inflated inside
 * the stored state layout so the show methods can switch states. Disposables are cleared with the
 * view, not with the fragment.
 */
package com.velvatra.lux.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.velvatra.android.statemanager.StateLayout
import com.velvatra.android.statemanager.state.StateProperty
import com.velvatra.lux.base.state.BaseEmptyState
import com.velvatra.lux.base.state.BaseLoadingState
import com.velvatra.lux.base.state.BaseNetErrorState
import com.velvatra.lux.widget.toolbar.LuxToolbar
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment(), UIInitLifecycle {
    /**
     * Kept private; subclasses read it through getLogTag.
     */
    private val tag = javaClass.simpleName

    protected fun getLogTag(): String {
        return tag
    }

    private var stateLayout: StateLayout? = null
    private var toolbar: LuxToolbar? = null

    private val disposables = CompositeDisposable()

    override fun getDisposables(): CompositeDisposable {
        return disposables
    }

    override fun setStateLayout(layout: StateLayout?) {
        this.stateLayout = layout
    }

    override fun getStateLayout(): StateLayout? {
        return this.stateLayout
    }

    override fun setToolbar(toolbar: LuxToolbar?) {
        this.toolbar = toolbar
    }

    override fun getToolbar(): LuxToolbar? {
        return this.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracking is reported before super.onCreate here, while the resume, pause, hidden and
        // destroy events below are reported after their super calls.
        AutoTrackerHelper.trackFragmentCreate(this, savedInstanceState)
        super<Fragment>.onCreate(savedInstanceState)
        val bundle = arguments
        onCreate()
        // handleArguments is skipped when the fragment was created without arguments.
        if (bundle != null) {
            handleArguments(bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // In wrapped mode createContentView gets the real container, and the layout is inflated
        // and attached straight into the state layout before "CoreState" is shown; otherwise
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return if (isToolbarEnabled() || isLazyLoad()) {
            val contentView = createContentView(inflater, container)
            inflater.inflate(getLayoutId(), getStateLayout())
            getStateLayout()?.showState("CoreState")
            contentView
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<Fragment>.onViewCreated(view, savedInstanceState)
        // initData and onViewCreated run once the view exists; initView runs later, in onActivityCreated.
        initData()
        onViewCreated()
    }

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here ties subscriptions to the view's lifetime; the container stays usable, so
        // a recreated view can add new ones.
        getDisposables().clear()
    }

    fun showLoading() {
        showLoading(null)
    }

    /**
     * With no model the built-in state is shown by key through setStateText; a given model is
     * passed to setStateProperty, the same rule the other show methods use.
     */
    open fun showLoading(mo: BaseLoadingState.BaseLoadingMo? = null) {
        if (mo == null) {
            setStateText("LuxLoadingState")
        } else {
            setStateProperty(mo)
        }
    }

    fun showNormal() {
        showNormal(null)
    }

    open fun showNormal(property: StateProperty? = null) {
        if (property == null) {
            setStateText("CoreState")
        } else {
            setStateProperty(property)
        }
    }

    fun showEmpty() {
        showEmpty(null)
    }

    open fun showEmpty(mo: BaseEmptyState.BaseEmptyMo? = null) {
        if (mo == null) {
            setStateText("LuxEmptyState")
        } else {
            setStateProperty(mo)
        }
    }

    fun showError() {
        showError(null)
    }

    open fun showError(mo: BaseNetErrorState.BaseNetErrorMo? = null) {
        if (mo == null) {
            setStateText("LuxNetErrorState")
        } else {
            setStateProperty(mo)
        }
    }

    /**
     * Delegates to the host activity's back handling; does nothing when the fragment is detached
     * and activity is null.
     */
    fun goBack() {
        val activity = activity
        activity?.onBackPressed()
    }

    /**
     * 获取布局id
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onResume() {
        super<Fragment>.onResume()
        AutoTrackerHelper.trackFragmentResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AutoTrackerHelper.trackFragmentDestroy(this)
    }

    override fun onHiddenChanged(isVisibleToUser: Boolean) {
        super.onHiddenChanged(isVisibleToUser)
        AutoTrackerHelper.trackOnHiddenChanged(this, isVisibleToUser)
    }

    override fun setUserVisibleHint(menuVisible: Boolean) {
        super.setUserVisibleHint(menuVisible)
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, menuVisible)
    }

    override fun onPause() {
        super<Fragment>.onPause()
        AutoTrackerHelper.trackFragmentPause(this)
    }
}
