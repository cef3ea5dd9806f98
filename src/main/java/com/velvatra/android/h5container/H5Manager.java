/*
 * Holds process-wide H5 container configuration in static fields: the application, the optional
 * capability modules, pool and channel limits, and the page view factory. init copies everything
 * from a Builder at once, prewarms the WebView pool when enabled, and clears the WebView cache.
 * The static getters are read later by fragments and plugins. Until init runs with a builder,
 * every module getter returns null, so callers such as H5HalfFragment null-check before use. The
 * page view factory is set separately through setPageViewFactory and is not part of init.
 */
package com.velvatra.android.h5container;

import android.app.Application;

import com.bx.soraka.Soraka;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.core.H5PluginManager;
import com.velvatra.android.h5container.module.H5AccountModule;
import com.velvatra.android.h5container.module.H5AppInfoModule;
import com.velvatra.android.h5container.module.H5AudioModule;
import com.velvatra.android.h5container.module.H5CityListModule;
import com.velvatra.android.h5container.module.H5DeviceModule;
import com.velvatra.android.h5container.module.H5DownloadModule;
import com.velvatra.android.h5container.module.H5GameEmojiPanelModule;
import com.velvatra.android.h5container.module.H5GameGiftPanelModule;
import com.velvatra.android.h5container.module.H5ImageLoaderModule;
import com.velvatra.android.h5container.module.H5ImageModule;
import com.velvatra.android.h5container.module.H5InputBoardModule;
import com.velvatra.android.h5container.module.H5NativeModule;
import com.velvatra.android.h5container.module.H5PageLoadProgressModule;
import com.velvatra.android.h5container.module.H5PageViewFactory;
import com.velvatra.android.h5container.module.H5PayModule;
import com.velvatra.android.h5container.module.H5RouterModule;
import com.velvatra.android.h5container.module.H5ScrollGestureModule;
import com.velvatra.android.h5container.module.H5ShareModule;
import com.velvatra.android.h5container.module.H5ShortcutModule;
import com.velvatra.android.h5container.module.H5ToastModule;
import com.velvatra.android.h5container.module.H5UrlInterceptModule;
import com.velvatra.android.h5container.module.H5UserAgentModule;
import com.velvatra.android.h5container.module.H5UserInfoModule;
import com.velvatra.android.h5container.module.H5VerifyModule;
import com.velvatra.android.h5container.module.H5VideoModule;
import com.velvatra.android.h5container.page.H5ViewPage;
import com.velvatra.android.h5container.pool.WebViewPool;
import com.velvatra.android.h5container.preload.download.H5PreloadFileManager;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Has only static members, so the configuration is shared by every container in the process, and a
 * later init call overwrites it.
 */
public class H5Manager {
    private static Application app;
    /**
     * 生效之后，每次初始化H5容器会将缓存的WebView数量填充到这个池子里面
     */
    public static boolean enableWebViewPool = true;
    /**
     * Consulted by requireApplication when app is still null, giving the host one chance to run
     * init lazily.
     */
    public static LazyInitListener lazyInitListener;
    private static H5ImageModule imageModule;
    private static H5PayModule payModule;
    private static H5PageLoadProgressModule pageLoadProgressModule;
    private static H5VideoModule videoModule;
    private static H5ShortcutModule shortcutModule;

    /**
     * 初始化容器，加载配置信息
     */
    public static void init(Application app, Builder builder) {
        // app and the preload file manager are set even when the builder is null; in that case no
        // module, limit or pool setting changes.
        AppMethodBeat.i(259);
        H5Manager.app = app;
        H5PreloadFileManager.Companion.getInstance().init(app);
        if (builder != null) {
            // The plugin factory goes to H5PluginManager globally, unlike the per-fragment factory
            // set through H5HalfFragment.setPluginFactory.
            H5PluginManager.registerFactory(builder.pluginFactory);
            urlInterceptModule = builder.urlInterceptModule;
            imageLoaderModule = builder.imageLoaderModule;
            downloadModule = builder.downloadModule;
            routerModule = builder.routerModule;
            appInfoModule = builder.appInfoModule;
            userInfoModule = builder.userInfoModule;
            poolSize = builder.webViewLimit;
            channelName = builder.channelName;
            preloadLimit = builder.poolSize;
            cacheLimit = builder.preloadLimit;
            // Module fields are replaced wholesale. A module left unset on the builder becomes
            // null even if an earlier init had set it.
            cityListModule = builder.cityListModule;
            audioModule = builder.audioModule;
            deviceModule = builder.deviceModule;
            scrollGestureModule = builder.scrollGestureModule;
            gameGiftPanelModule = builder.gameGiftPanelModule;
            inputBoardModule = builder.inputBoardModule;
            gameEmojiPanelModule = builder.gameEmojiPanelModule;
            verifyModule = builder.verifyModule;
            accountModule = builder.accountModule;
            shareModuleClass = builder.shareModuleClass;
            toastModule = builder.toastModule;
            nativeModule = builder.nativeModule;
            imageModule = builder.imageModule;
            payModule = builder.payModule;
            pageLoadProgressModule = builder.pageLoadProgressModule;
            videoModule = builder.videoModule;
            shortcutModule = builder.shortcutModule;
            // Pool prewarming runs only after all modules are stored, so pooled WebViews created
            // here can already see them.
            try {
                if (enableWebViewPool) {
                    WebViewPool.Companion.getInstance(app).prewarm();
                }
            } catch (Exception e) {
                // A prewarm failure is logged and rethrown. init then ends before
                // clearWebViewCache runs, while the module fields are already assigned.
                Soraka.INSTANCE.logError("WEB_CONTAINER", "WEBVIEW_INITIAL_FAILURE", "webview初始化失败", ExceptionUtils.getStackTrace(e));
                AppMethodBeat.o(259);
                throw e;
            }
            // Reached only when prewarming succeeded or the pool was disabled.
            Abi64WebViewCompat.clearWebViewCache(app);
        }
        AppMethodBeat.o(259);
    }

    //url拦截
    private static H5UrlInterceptModule urlInterceptModule;
    //图片下载模块
    private static H5ImageLoaderModule imageLoaderModule;
    //文件下载模块
    private static H5DownloadModule downloadModule;
    //路由模块
    private static H5RouterModule routerModule;
    //APP信息模块
    private static H5AppInfoModule appInfoModule;
    //获取用户信息
    private static H5UserInfoModule userInfoModule;
    //用于webview主动池化填充
    private static int poolSize = -1;

    private static String channelName;
    private static int preloadLimit;

    private static int cacheLimit;
    private static H5CityListModule cityListModule;
    private static H5AudioModule audioModule;
    private static H5DeviceModule deviceModule;
    private static H5GameGiftPanelModule gameGiftPanelModule;
    private static H5ScrollGestureModule scrollGestureModule;

    private static H5GameEmojiPanelModule gameEmojiPanelModule;
    private static H5InputBoardModule inputBoardModule;
    private static H5VerifyModule verifyModule;
    private static H5AccountModule accountModule;
    private static Class<? extends H5ShareModule> shareModuleClass;
    private static H5ToastModule toastModule;
    private static H5NativeModule nativeModule;


    /**
     * Returns null until init is called with a builder that set this module.
     */
    public static H5UrlInterceptModule getUrlInterceptModule() {
        return urlInterceptModule;
    }


    public static H5ImageLoaderModule getImageLoaderModule() {
        return imageLoaderModule;
    }


    public static H5DownloadModule getDownloadModule() {
        return downloadModule;
    }


    public static H5RouterModule getRouterModule() {
        return routerModule;
    }


    public static H5AppInfoModule getAppInfoModule() {
        return appInfoModule;
    }

    public static H5UserInfoModule getUserInfoModule() {
        return userInfoModule;
    }

    /**
     * Behaves exactly like createPageView: it asks the factory for a page and returns null when no
     * factory is set.
     */
    @Deprecated
    public static H5ViewPage getPageView() {
        AppMethodBeat.i(262);
        H5ViewPage page = pageViewFactory != null ? pageViewFactory.createPageView() : null;
        AppMethodBeat.o(262);
        return page;
    }

    public static H5ViewPage createPageView() {
        AppMethodBeat.i(263);
        H5ViewPage page = pageViewFactory != null ? pageViewFactory.createPageView() : null;
        AppMethodBeat.o(263);
        return page;
    }

    /**
     * H5HalfFragment.onCreate calls this and builds its own H5ViewPage when the result is null.
     */
    public static H5ViewPage createPreloadPageView() {
        AppMethodBeat.i(265);
        H5ViewPage page = pageViewFactory != null ? pageViewFactory.createPreloadPageView() : null;
        AppMethodBeat.o(265);
        return page;
    }

    /**
     * Independent of init; it can be set before or after it, and it stays null until
     * setPageViewFactory is called.
     */
    private static H5PageViewFactory pageViewFactory;

    public static void setPageViewFactory(H5PageViewFactory pageViewFactory) {
        H5Manager.pageViewFactory = pageViewFactory;
    }

    /**
     * Returns -1 until init runs with a builder, and the builder's webViewLimit afterwards.
     */
    public static int getPoolSize() {
        return poolSize;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static int getPreloadLimit() {
        return preloadLimit;
    }

    public static int getCacheLimit() {
        return cacheLimit;
    }

    /**
     * Tries the lazy-init listener once when no application is stored. If app is still null
     * afterwards, it throws NullPointerException instead of returning null.
     */
    public static Application requireApplication() {
        AppMethodBeat.i(336);
        if (app == null && lazyInitListener != null) {
            lazyInitListener.onLazyInit();
        }
        if (app == null) {
            NullPointerException nullPointerException = new NullPointerException("请先初始化H5容器");
            AppMethodBeat.o(336);
            throw nullPointerException;
        }
        AppMethodBeat.o(336);
        return app;
    }

    /**
     * The implementation is expected to call init; requireApplication checks app again after
     * onLazyInit returns.
     */
    public interface LazyInitListener {
        void onLazyInit();
    }

    public static H5CityListModule getCityListModule() {
        return cityListModule;
    }

    /**
     * H5HalfFragment calls onPageCreate and onPageDestroy on this module when it is present.
     */
    public static H5AudioModule getAudioModule() {
        return audioModule;
    }

    public static H5DeviceModule getDeviceModule() {
        return deviceModule;
    }

    public static H5ScrollGestureModule getScrollGestureModule() {
        return scrollGestureModule;
    }

    /**
     * Also given page create and destroy callbacks by H5HalfFragment when it is non-null.
     */
    public static H5GameGiftPanelModule getGameGiftPanelModule() {
        return gameGiftPanelModule;
    }

    public static H5InputBoardModule getInputBoardModule() {
        return inputBoardModule;
    }

    public static H5VerifyModule getVerifyModule() {
        return verifyModule;
    }

    public static H5GameEmojiPanelModule getGameEmojiPanelModule() {
        return gameEmojiPanelModule;
    }

    /**
     * Receives page create and destroy callbacks from H5HalfFragment, like the audio and gift
     * panel modules.
     */
    public static H5AccountModule getAccountModule() {
        return accountModule;
    }

    /**
     * Returns a class rather than an instance, so whoever reads it is responsible for creating the
     * module.
     */
    public static Class<? extends H5ShareModule> getShareModuleClass() {
        return shareModuleClass;
    }

    public static H5ToastModule getToastModule() {
        return toastModule;
    }

    public static H5NativeModule getNativeModule() {
        return nativeModule;
    }

    public static H5ImageModule getImageModule() {
        return imageModule;
    }

    public static H5PayModule getPayModule() {
        return payModule;
    }

    public static H5PageLoadProgressModule getPageLoadProgressModule() {
        return pageLoadProgressModule;
    }

    public static H5VideoModule getVideoModule() {
        return videoModule;
    }

    public static H5ShortcutModule getShortcutModule() {
        return shortcutModule;
    }

    /**
     * Collects settings for init. Every field is package-private and read directly by init, and
     * nothing takes effect until init is called.
     */
    public static class Builder {
        H5PluginManager.PluginFactory pluginFactory;
        H5UrlInterceptModule urlInterceptModule;
        H5ImageLoaderModule imageLoaderModule;
        H5DownloadModule downloadModule;
        H5RouterModule routerModule;
        H5AppInfoModule appInfoModule;
        H5UserInfoModule userInfoModule;
        H5UserAgentModule userAgentModule;
        /**
         * Defaults to -1, the same value the static pool size holds before init, so leaving it
         * unset keeps that value.
         */
        int webViewLimit = -1;
        String channelName;
        /**
         * Defaults to 0 and is set only together with a channel name through setChannelWithLimits.
         */
        int poolSize;
        int preloadLimit;
        H5CityListModule cityListModule;
        H5AudioModule audioModule;
        H5DeviceModule deviceModule;
        H5GameGiftPanelModule gameGiftPanelModule;
        H5InputBoardModule inputBoardModule;
        H5GameEmojiPanelModule gameEmojiPanelModule;
        H5VerifyModule verifyModule;
        H5AccountModule accountModule;
        H5ScrollGestureModule scrollGestureModule;
        Class<? extends H5ShareModule> shareModuleClass;
        H5ToastModule toastModule;
        H5NativeModule nativeModule;
        H5ImageModule imageModule;
        H5PayModule payModule;
        H5PageLoadProgressModule pageLoadProgressModule;
        H5VideoModule videoModule;
        H5ShortcutModule shortcutModule;

        public Builder setPluginFactory(H5PluginManager.PluginFactory pluginFactory) {
            this.pluginFactory = pluginFactory;
            return this;
        }

        public Builder setUrlInterceptModule(H5UrlInterceptModule interceptModule) {
            this.urlInterceptModule = interceptModule;
            return this;
        }

        public Builder setDownloadModule(H5DownloadModule downloadModule) {
            this.downloadModule = downloadModule;
            return this;
        }

        public Builder setImageLoaderModule(H5ImageLoaderModule imageLoaderModule) {
            this.imageLoaderModule = imageLoaderModule;
            return this;
        }

        public Builder setRouterModule(H5RouterModule routerModule) {
            this.routerModule = routerModule;
            return this;
        }

        public Builder setUserInfoModule(H5UserInfoModule userInfoModule) {
            this.userInfoModule = userInfoModule;
            return this;
        }

        public Builder setAppInfoModule(H5AppInfoModule appInfoModule) {
            this.appInfoModule = appInfoModule;
            return this;
        }

        /**
         * The parameter name differs from the field; the value is stored in webViewLimit.
         */
        public Builder setWebViewLimit(int poolSize) {
            this.webViewLimit = poolSize;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Sets the channel and both numeric limits in one call. A later setChannelName changes
         * only the name and leaves these limits as they are.
         */
        public Builder setChannelWithLimits(String channelName, int poolSize, int preloadLimit) {
            this.channelName = channelName;
            this.poolSize = poolSize;
            this.preloadLimit = preloadLimit;
            return this;
        }

        /**
         * Unlike the other setters, it returns nothing, so it cannot be chained.
         */
        public void setUserAgentModule(H5UserAgentModule module) {
            userAgentModule = module;
        }

        public Builder setCityListModule(H5CityListModule cityListModule) {
            this.cityListModule = cityListModule;
            return this;
        }

        public Builder setAudioModule(H5AudioModule module) {
            this.audioModule = module;
            return this;
        }

        public Builder setDeviceModule(H5DeviceModule module) {
            this.deviceModule = module;
            return this;
        }

        public Builder setGameEmojiPanelModule(H5GameEmojiPanelModule module) {
            this.gameEmojiPanelModule = module;
            return this;
        }

        public Builder setVerifyModule(H5VerifyModule module) {
            this.verifyModule = module;
            return this;
        }

        public Builder setInputBoardModule(H5InputBoardModule module) {
            this.inputBoardModule = module;
            return this;
        }

        public Builder setScrollGestureModule(H5ScrollGestureModule module) {
            this.scrollGestureModule = module;
            return this;
        }

        public Builder setGameGiftPanelModule(H5GameGiftPanelModule module) {
            this.gameGiftPanelModule = module;
            return this;
        }

        public Builder setAccountModule(H5AccountModule module) {
            this.accountModule = module;
            return this;
        }

        /**
         * Stores only the class; no instance is created by the builder or by init.
         */
        public Builder setShareModuleClass(Class<? extends H5ShareModule> module) {
            this.shareModuleClass = module;
            return this;
        }

        public Builder setToastModule(H5ToastModule module) {
            this.toastModule = module;
            return this;
        }

        public Builder setNativeModule(H5NativeModule module) {
            this.nativeModule = module;
            return this;
        }

        public Builder setImageModule(H5ImageModule imageModule) {
            this.imageModule = imageModule;
            return this;
        }

        public Builder setVideoModule(H5VideoModule videoModule) {
            this.videoModule = videoModule;
            return this;
        }

        public Builder setPayModule(H5PayModule payModule) {
            this.payModule = payModule;
            return this;
        }

        public Builder setShortcutModule(H5ShortcutModule shortcutModule) {
            this.shortcutModule = shortcutModule;
            return this;
        }
    }

}
