/*
 * Initialises the H5 container for the process. On Android P and later it first gives WebView a
 * data directory suffix named after any non-main process. It then builds H5Manager with the app's
 * modules, plugin factory and share module class, initialises it, registers extensions and
 * installs a page factory. The suffix step comes first because Android accepts a data directory
 * suffix only before the process uses any WebView.
 */
package com.ixrovio.helper.container.h5

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.R
import com.ixrovio.helper.container.h5.module.XxqH5AppInfoModule
import com.ixrovio.helper.container.h5.module.XxqH5DeviceModule
import com.ixrovio.helper.container.h5.module.XxqH5ImageLoaderModule
import com.ixrovio.helper.container.h5.module.XxqH5RouterModule
import com.ixrovio.helper.container.h5.module.XxqH5ShareModule
import com.ixrovio.helper.container.h5.module.XxqH5UrlInterceptModule
import com.ixrovio.helper.container.h5.module.XxqToastModule
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.extension.H5ExtensionHelper
import com.velvatra.android.h5container.module.H5PageViewFactory
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.widget.H5Toolbar

/**
 * Description : H5
 */
object H5Helper {

    fun init(application: Application) {
        AppMethodBeat.i(13884)
        // This is kept ahead of H5Manager.init so the suffix is in place before the container
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            configureWebViewDataDirectory(application)
        }
        val builder = H5Manager.Builder()
                .setAppInfoModule(XxqH5AppInfoModule())
                .setDeviceModule(XxqH5DeviceModule())
                .setImageLoaderModule(XxqH5ImageLoaderModule())
                .setUrlInterceptModule(XxqH5UrlInterceptModule())
                .setRouterModule(XxqH5RouterModule())
                .setToastModule(XxqToastModule())
                .setPluginFactory(XxqPluginFactory())
                .setShareModuleClass(XxqH5ShareModule::class.java)
                .setWebViewLimit(R.drawable.page_loading)
        // The modules are supplied only through the builder, so each one must be set on it before
        // this call.
        H5Manager.init(application, builder)
        H5Toolbar.mode = 0
        H5ExtensionHelper.register()
        // Normal pages are built with isHalf false and preload pages with isHalf true. Both pass
        // true for isRefresh.
        H5Manager.setPageViewFactory(object : H5PageViewFactory {
            override fun createPageView(): H5ViewPage {
                AppMethodBeat.i(13938)
                val ret = XxqH5ViewPage(false, true)
                AppMethodBeat.o(13938)
                return ret
            }

            override fun createPreloadPageView(): H5ViewPage {
                AppMethodBeat.i(13939)
                val ret = XxqH5ViewPage(true,true)
                AppMethodBeat.o(13939)
                return ret
            }
        })
        AppMethodBeat.o(13884)
    }

    /**
     * This runs on Android P and later only. A null context gives a null process name, so nothing
     * is set.
     */
    private fun configureWebViewDataDirectory(application: Context?) {
        AppMethodBeat.i(13885)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName(application)
            // The suffix is set only when the process name is known and differs from the
            // package name, which is the name of the main process.
            if (application?.packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        AppMethodBeat.o(13885)
    }

    /**
     * Finds this process's name by matching Process.myPid() against the running app processes. It
     * returns null for a null context or when no entry matches.
     */
    private fun getCurrentProcessName(context: Context?): String? {
        AppMethodBeat.i(13886)
        if (context == null) {
            AppMethodBeat.o(13886)
            return null
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == Process.myPid()) {
                val ret = process.processName
                AppMethodBeat.o(13886)
                return ret
            }
        }
        AppMethodBeat.o(13886)
        return null
    }
}
