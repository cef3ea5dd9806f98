/*
 * Turns page requests into native screen changes for the hosting activity: status bar icon style,
 * title bar visibility and transparency, pull-to-refresh, swipe-back, screen orientation and
 * toasts. onPrepare registers the seven action names, and handleEvent picks a branch by action.
 * Each branch reads parameters from the event's JSON and acts on h5Context's activity, title bar
 * or root view. The refresh layout is looked up once and kept in a field, so ui_refreshComplete
 * has no effect until ui_enablePullToRefresh has run. Only ui_disableSwipeBack answers the page;
 * the other actions send no bridge result.
 */
package com.velvatra.android.h5container.plugin.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import com.velvatra.android.h5container.H5Activity
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.uihelper.StatusBarHelper
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.android.h5container.widget.H5TitleBarHelper
import com.velvatra.h5container.R
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshListener

/**
 * UI相关插件
 *
 */
class UiPlugin : H5SimplePlugin() {
    companion object {
        /**
         * 设置状态栏和导航栏类型
         */
        const val ACTION_UI_SETNAVTYPE = "ui_setNavType"

        /**
         * 设置下拉刷新是否可用
         */
        const val ACTION_UI_ENABLEPULLTOREFRESH = "ui_enablePullToRefresh"

        /**
         * 结束刷新
         */
        const val ACTION_UI_REFRESHCOMLPETE = "ui_refreshComplete"

        /**
         * 设置导航栏
         */
        const val ACTION_UI_SETNAVBARTYPE = "ui_setNavbarType"

        /**
         * 禁止滑动退出
         */
        const val ACTION_UI_DISABLESWIPEBACK = "ui_disableSwipeBack"

        /**
         * 设置横竖屏
         */
        const val ACTION_UI_SETOREINTATION ="ui_setOrientation"

        const val ACTION_UI_TOAST ="ui_showToast"
    }

    /**
     * Cached after the first lookup by ui_enablePullToRefresh and reused by ui_refreshComplete. It
     * stays null if the root view has no refresh layout, so the lookup is tried again on the next
     * call.
     */
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * 处理回调的方法
     *
     * @param h5BridgeContext bridge上下文，该参数主要应用于回调
     * @param h5Event         h5事件
     */
    override fun handleEvent(h5BridgeContext: H5BridgeContext, h5Event: H5Event) {
        when (h5Event.action) {
          
            ACTION_UI_SETNAVTYPE -> {
                val params = h5Event.params
                val statusBarType = params?.getString("statusBarType")
                // Clearing the light-status-bar flag gives light icons, and setting it gives dark
                // icons. Any other or missing value leaves the bar as it is.
                when(statusBarType) {
                    "light"-> {
                        h5Context.activity.window.decorView.apply {
                            systemUiVisibility  =
                                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        }
                    }
                    "dark"-> {
                        h5Context.activity.window.decorView.apply {
                            systemUiVisibility  =
                                systemUiVisibility or  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }
                    "hidden"-> {
                        h5Context.activity.window.decorView.apply {
                            // Assigns instead of combining, so every other visibility flag,
                            // including the light-status-bar flag, is dropped.
                            systemUiVisibility  = View.SYSTEM_UI_FLAG_FULLSCREEN
                        }
                    }
                }
                val navBarType = params?.getString("navBarType")
                // Unknown or missing values leave the title bar alone, and a missing title bar is
                // skipped.
                when(navBarType) {
                    "default"->{
                        h5Context.titleBar?.visibility = View.VISIBLE
                    }
                    "hidden"->{
                        h5Context.titleBar?.visibility = View.GONE
                    }
                }
            }
            ACTION_UI_ENABLEPULLTOREFRESH -> {
                var enable = false
                // A missing params object or enable key keeps the value false, so the call then
                // turns refresh off.
                h5Event.params?.getBoolean("enable")?.also {
                    enable = it
                }

                if (refreshLayout == null) {
                    refreshLayout = h5Context.rootView.findViewById(R.id.refresh_layout)
                }
                refreshLayout?.run {

                    // A new listener is installed on each call. Pulling sends a pullToRefresh
                    // event to the page and starts a fallback finish, which ui_refreshComplete can
                    // end sooner.
                    setOnRefreshListener(object : OnRefreshListener{
                        override fun onRefresh(refreshLayout: RefreshLayout) {
                            h5BridgeContext.sendToWeb("pullToRefresh", "")
                            //刷新三秒后无响应则取消刷新动画
                            refreshLayout.finishRefresh(3000)
                        }
                    })

                }
                refreshLayout?.setEnableRefresh(enable)
            }
            ACTION_UI_REFRESHCOMLPETE -> {
                // Has no effect unless ui_enablePullToRefresh has already found the layout.
                refreshLayout?.finishRefresh()
            }
            ACTION_UI_SETNAVBARTYPE -> {
                val params = h5Event.params
                if (params != null) {
                    var type = params!!.getString("type")
                    // Read as a nullable value so that the opacity check below can detect a
                    // missing key.
                    var opacity = params!!.getFloat("opacity")
                    var statusBarType = params!!.getString("statusBarType")
                    val titleBar = h5Context?.titleBar
                    if (titleBar == null) {
                        // This returns from handleEvent itself, so nothing is changed when there
                        // is no title bar.
                        return
                    }

                    if (TextUtils.equals(type, "hide")) {
                        //隐藏
                        H5TitleBarHelper.applyNavbarType(h5Context!!, type)
                        titleBar.setVisibility(View.GONE)
                        // The status bar style is applied only when hiding; on the show path,
                        // statusBarType is ignored.
                        if (TextUtils.equals(statusBarType, "light")) {
                            StatusBarHelper.setLightStatusBar(h5Context!!.getActivity() as Activity?)
                        } else if (TextUtils.equals(statusBarType, "dark")) {
                            StatusBarHelper.setDarkStatusBar(h5Context!!.getActivity() as Activity?)
                        }
                    } else {
                        //显示
                        H5TitleBarHelper.applyNavbarType(h5Context!!, type)
                        // Alpha is set only for the pure type when opacity was sent, for example
                        // type pure with opacity 0.5. Other types only get applyNavbarType and are
                        // made visible.
                        if (TextUtils.equals(type, "pure") && opacity != null) {
                            H5TitleBarHelper.setTitleBarAlpha(
                                h5Context!!.getActivity() as Activity?,
                                titleBar,
                                opacity!!.toFloat()
                            )
                        }
                        titleBar.setVisibility(View.VISIBLE)
                    }
                }
            }
            ACTION_UI_SETOREINTATION -> {
                val orientation= h5Event.params?.getString("orientation")
                // Any value other than portrait or landscape, including no value, leaves the
                // requested orientation unchanged.
                if (TextUtils.equals(orientation, "portrait")){
                    h5Context.activity.requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }else if (TextUtils.equals(orientation, "landscape")){
                    h5Context.activity.requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            // Only an H5Activity can take the flag. A missing disabled key sets false, which turns
            // swipe-back back on. Any other activity type gets code -1 in the reply.
            ACTION_UI_DISABLESWIPEBACK->{
                //判断是否支持左滑隐藏
               if (h5Context.activity is H5Activity){
                   (h5Context.activity as H5Activity).swipeBackDisabled =  h5Event.params?.getBoolean("disabled")?:false
                   h5BridgeContext.sendBridgeResult(h5Event, ResponseData.EMPTY)
               }else{
                   h5BridgeContext.sendBridgeResult(h5Event, ResponseData(-1, "", null))
               }
            }

            ACTION_UI_TOAST ->{
                h5Event.params?.let {
                    var msg = it.getString("message")
                    var type = it.getIntValue("type")
                    // A toast module set on H5Manager takes over every type and message. Without
                    // it, types 0, 1 and 2 map to plain, success and failure toasts.
                    if (H5Manager.getToastModule() != null) {
                        H5Manager.getToastModule()?.showToast(msg, type)
                    } else {
                        // A missing type reads as 0, which gives a plain toast. Other types and a
                        // null message show nothing.
                        when (type) {
                            //普通文本
                            0 -> {
                                msg?.let { it1 -> LuxToast.showIconToast(it1) }
                            }
                            //正确
                            1 -> {
                               msg?.let { it1 -> LuxToast.showSuccess(it1) }
                            }
                            //错误
                            2 -> {
                               msg?.let { it1 -> LuxToast.showFailure(it1) }
                            }
                            else -> {
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 必须将需要处理的action名字add进去，否则handleEvent不会被回调
     *
     * @param h5EventFilter 事件动作过滤器
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION_UI_ENABLEPULLTOREFRESH)
        h5EventFilter.addEventName(ACTION_UI_REFRESHCOMLPETE)
        h5EventFilter.addEventName(ACTION_UI_DISABLESWIPEBACK)
        h5EventFilter.addEventName(ACTION_UI_SETNAVBARTYPE)
        h5EventFilter.addEventName(ACTION_UI_TOAST)
        h5EventFilter.addEventName(ACTION_UI_SETNAVTYPE)
        h5EventFilter.addEventName(ACTION_UI_SETOREINTATION)
    }

    /**
     * Rounds half away from zero because toInt truncates toward zero. For example, 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5, and -3 dp gives -4.5 - 0.5 = -5.
     */
    fun dp2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + if (dipValue > 0) 0.5f else -0.5f).toInt()
    }
}
