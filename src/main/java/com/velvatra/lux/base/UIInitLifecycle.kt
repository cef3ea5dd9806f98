/*
 * Gives pages a default setup built on a shared base layout: createContentView inflates it, hands
 * its state container and toolbar to the implementer's setters, then either shows the toolbar and
 * pushes the content below it or hides it, according to isToolbarEnabled. The state and offset
 * helpers read those views back through the getters and do nothing while they are null.
 * Disposables go into the implementer's CompositeDisposable, and the lifecycle hooks are empty
 * defaults to override.
 */
package com.velvatra.lux.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.statemanager.StateLayout
import com.velvatra.android.statemanager.state.StateProperty
import com.velvatra.lux.R
import com.velvatra.lux.widget.toolbar.LuxToolbar

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Description: 页面包含的常用生命周期
 */
interface UIInitLifecycle {

    /**
     * 获取状态布局
     */
    fun getStateLayout(): StateLayout?

    /**
     * 获取Toolbar
     */
    fun getToolbar(): LuxToolbar?

    /**
     * 设置是否使用默认样式
     */
    fun isDefaultEnabled(): Boolean{
        AppMethodBeat.i(26065)
        // Returns whatever isToolbarEnabled returns, so overriding that method also changes this
        // one.
        val enabled = isToolbarEnabled()
        AppMethodBeat.o(26065)
        return enabled
    }

    /**
     * 设置页面
     */
    fun setStateLayout(stateLayout: StateLayout?)

    /**
     * 设置toolbar
     */
    fun setToolbar(toolbar: LuxToolbar?)

    /**
     * 增加Disposable
     */
    fun addDisposable(disposable: Disposable?){
        AppMethodBeat.i(26062)
        // A null disposable is skipped; any other goes into the container returned by
        // getDisposables.
        disposable?.let {
            getDisposables().add(it)
        }
        AppMethodBeat.o(26062)
    }

    /**
     * 获取Disposable
     */
    fun getDisposables():CompositeDisposable

    /**
     * 创建内容View
     */
    fun createContentView(inflater: LayoutInflater, container: ViewGroup?): ViewGroup {
        AppMethodBeat.i(26067)
        // With attachToRoot false, the caller must add the returned root itself; a layout root
        // that is not a ViewGroup fails the cast.
        val rootView = inflater.inflate(R.layout.lux_content_base, container, false) as ViewGroup
        // The views are stored first because getToolbar and setToolbarOffset below read them back
        // through the getters.
        setStateLayout(rootView.findViewById(R.id.luxStateContainer))
        setToolbar(rootView.findViewById(R.id.luxToolbar))
        if (isToolbarEnabled()){
            getToolbar()?.visibility = View.VISIBLE
            // Passing false means no overlap, so the content gets a top margin equal to the
            // toolbar height.
            setToolbarOffset(false)
        }else{
            getToolbar()?.visibility = View.GONE
        }

        AppMethodBeat.o(26067)
        return rootView
    }

    /**
     * 配置ViewModel
     */
    fun <T : AndroidViewModel> getViewModel(owner: ViewModelStoreOwner, c: Class<T>): T {
        AppMethodBeat.i(26054)
        // The provider returns the instance the owner already holds for this class and creates one
        // only on the first request.
        val viewModel = ViewModelProvider(owner).get(c)
        AppMethodBeat.o(26054)
        return viewModel
    }

    /**
     * 设置创建时的参数信息
     */
    fun handleArguments(bundle: Bundle) {
        AppMethodBeat.i(26057)
        AppMethodBeat.o(26057)
    }

    /**
     * 是否启用Toolbar
     */
    fun isToolbarEnabled():Boolean{
        return true
    }

    /**
     * 设置内容区域是否与Toolbar重叠，不重叠时顶部留出Toolbar高度
     */
    fun setToolbarOffset(isOffset:Boolean){
        AppMethodBeat.i(26069)
        var lp = getStateLayout()?.layoutParams as ViewGroup.MarginLayoutParams?
        if (lp == null){
            // Used when the state layout is missing or has no params; a params object that is not
            // MarginLayoutParams fails the cast above instead.
            lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Example: a 56-pixel toolbar gives a margin of 0 when isOffset is true and 56 when it is
        // false; without a toolbar the margin is 0.
        val topMargin = if (isOffset){
            0
        }else{
            getToolbar()?.getToolbarHeight() ?: 0
        }
        lp.topMargin = topMargin
        // Reassigning the params is what applies the margin; with no state layout, the params
        // built above are dropped.
        getStateLayout()?.layoutParams = lp
        AppMethodBeat.o(26069)
    }

    /**
     * 设置页面状态
     */
    fun setStateProperty(property: StateProperty){
        AppMethodBeat.i(26071)
        getStateLayout()?.setStateProperty(property)
        AppMethodBeat.o(26071)
    }

    /**
     * 创建完成方法
     */
    fun onViewCreated(){

    }

    /**
     * 设置文本
     */
    fun setStateText(text:String){
        AppMethodBeat.i(26073)
        getStateLayout()?.setStateText(text)
        AppMethodBeat.o(26073)
    }

    /**
     * 创建时
     */
    /** Reads the views once the layout is set (activity: after onCreate; fragment: once its activity is created). */
    fun initView() {
    }

    /** Loads the page's data, after the arguments are read. */
    fun initData() {
    }

    /** True to wrap the content in the state layout even without a toolbar. */
    fun isLazyLoad(): Boolean {
        return false
    }

    fun onCreate(){

    }

    /**
     * 显示时
     */
    fun onResume(){

    }

    /**
     * 不显示时
     */
    fun onPause(){

    }

}
