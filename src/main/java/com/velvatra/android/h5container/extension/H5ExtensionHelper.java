/*
 * Hooks the extension layer into the H5 container: register installs a page-view factory and a
 * plugin factory on the container's static managers. The page factory builds a new H5ViewPage on
 * each call and supplies no preloaded page. The plugin factory, named h5extension, adds the
 * authorization picker and pull-to-refresh plugins each time a plugin manager is initialized
 * through it.
 */
package com.velvatra.android.h5container.extension;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.H5Manager;
import com.velvatra.android.h5container.core.H5PluginManager;
import com.velvatra.android.h5container.extension.refresh.PullToRefreshPlugin;
import com.velvatra.android.h5container.module.H5PageViewFactory;
import com.velvatra.android.h5container.page.H5ViewPage;

/**
 * h5container扩展插件注册
 */

public class H5ExtensionHelper {
    public static final String NAME = "h5extension";

    public static void register() {

        AppMethodBeat.i(24069);

        H5Manager.setPageViewFactory(new H5PageViewFactory() {
            @Override
            public H5ViewPage createPreloadPageView() {
                // Returning null means this factory supplies no preloaded page.
                return null;
            }

            @Override
            public H5ViewPage createPageView() {
                AppMethodBeat.i(24056);
                H5ViewPage innerWebView = new H5ViewPage(false, true);
                AppMethodBeat.o(24056);
                return innerWebView;
            }
        });

        H5PluginManager.registerFactory(new H5PluginManager.PluginFactory() {
            @Override
            public void initManager(H5PluginManager manager) {
                // Registration runs per manager instance, so each manager initialized through this
                // factory gets both plugins.
                AppMethodBeat.i(24063);
                // 注册增强授权选择器插件
                manager.registerPlugin(AuthPickerPlugin.class, null);
                // 注册下拉刷新插件
                manager.registerPlugin(PullToRefreshPlugin.class, null);

                AppMethodBeat.o(24063);
            }

            @Override
            public String getFactoryName() {
                // The factory is identified by NAME, the same constant exposed on this class.
                return NAME;
            }
        });

        AppMethodBeat.o(24069);
    }

}
