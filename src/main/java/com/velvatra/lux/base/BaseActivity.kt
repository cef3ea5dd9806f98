/*
 * Base screen that styles the status bar, inflates the layout from getLayoutId and runs setup
 * hooks in a fixed order in onCreate. When isToolbarEnabled or isLazyLoad is true, each
 * setContentView variant builds an outer view with createContentView and puts the content into the
 * stored state layout instead of the window. The show methods can then switch between content,
 * loading, empty and error states by key. Subscriptions in the shared CompositeDisposable are
 * cleared in onDestroy, and an open action mode is ended in onPause.
 */
package com.velvatra.lux.base

import android.os.Build
import android.os.Bundle
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.velvatra.android.statemanager.StateLayout
import com.velvatra.android.statemanager.state.CoreState
import com.velvatra.android.statemanager.state.StateProperty
import com.velvatra.lux.base.state.BaseEmptyState
import com.velvatra.lux.base.state.BaseLoadingState
import com.velvatra.lux.base.state.BaseNetErrorState
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.lux.widget.toolbar.LuxToolbar
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity(), UIInitLifecycle {
    /**
     * Null until setStateLayout is called; setContentView and addContentView reach it only through
     * safe calls, so a null value skips the state wiring.
     */
    private var stateLayout: StateLayout? = null
    private var toolbar: LuxToolbar? = null

    @JvmField
    protected val tag: String = javaClass.simpleName

    private val disposables = CompositeDisposable()

    override fun getDisposables(): CompositeDisposable {
        return disposables
    }

    override fun setStateLayout(layout: StateLayout?) {
        this.stateLayout = layout
    }

    override fun getStateLayout(): StateLayout? {
        return stateLayout
    }

    override fun setToolbar(toolbar: LuxToolbar?) {
        this.toolbar = toolbar
    }

    override fun getToolbar(): LuxToolbar? {
        return toolbar
    }

    /**
     * Set in onActionModeStarted and reset in onActionModeFinished, so onPause can end whichever
     * mode is open.
     */
    private var actionMode: ActionMode? = null

    /**
     * With this false and isLazyLoad false, every setContentView variant passes straight to
     * AppCompatActivity, and shouldUseStateLayout leaves the status bar as it is.
     */
    override fun isToolbarEnabled(): Boolean = false

    override fun onActionModeStarted(mode: ActionMode?) {
        super.onActionModeStarted(mode)
        this.actionMode = mode
    }

    /**
     * Status bar flags are set before the layout exists; handleArguments runs only when the
     * launching intent carried extras; initView runs last, after initSavedState, initData and
     * onViewCreated.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super<AppCompatActivity>.onCreate(savedInstanceState)
        val bundle = intent.extras
        initStatusBar()
        setContentView(getLayoutId())
        onCreate()
        if (bundle != null) {
            handleArguments(bundle)
        }
        initSavedState(savedInstanceState)
        initData()
        onViewCreated()
        initView()
    }

    override fun setContentView(layoutResID: Int) {
        // The layout is inflated with the state layout as parent for layout params only,
        // registered as a CoreState and shown under the same "CoreState" key that showNormal uses.
        if (isToolbarEnabled() || isLazyLoad()) {
            val inflater = layoutInflater
            val contentView = createContentView(inflater, null)
            val contentChildView = layoutInflater.inflate(layoutResID, getStateLayout(), false)
            getStateLayout()?.addState(CoreState(contentChildView))
            getStateLayout()?.showState("CoreState")
            super.setContentView(contentView)
        } else {
            super.setContentView(layoutResID)
        }
    }

    override fun setContentView(view: View?) {
        if (view == null) return
        if (isToolbarEnabled() || isLazyLoad()) {
            val inflater = layoutInflater
            val contentView = createContentView(inflater, null)
            getStateLayout()?.addView(view)
            super.setContentView(contentView)
        } else {
            super.setContentView(view)
        }
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (isToolbarEnabled() || isLazyLoad()) {
            val inflater = layoutInflater
            val contentView = createContentView(inflater, null)
            getStateLayout()?.addView(view, params)
            super.setContentView(contentView)
        } else {
            super.setContentView(view, params)
        }
    }

    override fun addContentView(view: View?, params: ViewGroup.LayoutParams?) {
        if (isToolbarEnabled() || isLazyLoad()) {
            if (getStateLayout() == null) {
                val inflater = layoutInflater
                createContentView(inflater, null)
            } else {
                getStateLayout()?.addView(view, params)
            }
        } else {
            super.addContentView(view, params)
        }
    }

    /**
     * 是否将状态栏设为透明
     * 默认与是否启用Toolbar一致
     */
    protected open fun shouldUseStateLayout(): Boolean {
        return isToolbarEnabled()
    }

    /**
     * 初始化状态栏属性
     */
    protected open fun initStatusBar() {
        if (shouldUseStateLayout()) {
            LuxStatusBarHelper.setStatusBarTransparent(this)
        }
        // Transparency above and light or dark styling here are applied independently, so both can
        // take effect together.
        if (isStatusBarLight()) {
            LuxStatusBarHelper.setStatusBarLight(this)
        } else {
            LuxStatusBarHelper.setStatusBarDark(this)
        }
    }

    /**
     * 是否使用亮色状态栏样式
     */
    protected open fun isStatusBarLight(): Boolean {
        return true
    }

    /**
     * 获取布局id
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * savedInstanceState is null on a first launch, so overrides must allow for that.
     */
    @UiThread
    protected open fun initSavedState(savedInstanceState: Bundle?) {
    }

    public override fun onResume() {
        super<AppCompatActivity>.onResume()
    }

    @CallSuper
    public override fun onPause() {
        super<AppCompatActivity>.onPause()
        finishActionMode()
    }

    private fun finishActionMode() {
        actionMode?.finish()
    }

    @CallSuper
    override fun onActionModeFinished(mode: ActionMode?) {
        super.onActionModeFinished(mode)
        this.actionMode = null
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; clear() disposes each held subscription but leaves the
        // container able to accept new ones.
        getDisposables().clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // After state is saved, super.onBackPressed could try to pop the fragment back stack and
        // throw IllegalStateException, so the activity finishes directly; from API 21
        // finishAfterTransition plays any exit transition first.
        if (fm.isStateSaved) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * From Kotlin a bare showLoading() call resolves to this overload; it passes null to the open
     * variant so subclass overrides still run.
     */
    fun showLoading() {
        showLoading(null)
    }

    open fun showLoading(mo: BaseLoadingState.BaseLoadingMo? = null) {
        // Null shows the built-in state by its key via setStateText; a model goes to
        // setStateProperty. The other show methods follow the same rule with their own keys.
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

    companion object {
        init {
            // Runs once when the class is initialized, before any subclass instance exists.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
