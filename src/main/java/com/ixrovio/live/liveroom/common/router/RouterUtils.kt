/*
 * Wraps ARouter navigation for the live room in a singleton. Each public entry checks its input or
 * the login state and returns quietly on a miss, then builds a route from a path, a Uri or a
 * config value. The noble routes read AccountInfo from Provider and pick the open or center scheme
 * by noble status. They then add the current room id and anchor uid through appendRoomParams
 * before handing the string to navigate. Every method pairs AppMethodBeat.i and AppMethodBeat.o
 * with the same id, and calls o before each early return.
 */
package com.ixrovio.live.liveroom.common.router

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.LiveModule
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.Noble
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.util.base.ScreenUtil

/**
 * 跳转工具
 */
object RouterUtils {
    /**
     * Initializes the live module only for a logged-in user. Otherwise it asks AccountService to
     * refresh and returns without initializing, the same check isLoggedIn makes.
     */
    fun enterLiveRoom() {
        AppMethodBeat.i(41547)
        val accountService = AccountService.getInstance()
        if (!accountService.isLogin) {
            AccountService.getInstance().refresh()
            AppMethodBeat.o(41547)
            return
        }
        LiveModule.initialize()
        AppMethodBeat.o(41547)
    }

    /**
     * 登录时才跳转
     * @param path 跳转地址
     */
    fun navigateIfLoggedIn(path: String?) {
        AppMethodBeat.i(41548)
        if (isLoggedIn()) {
            navigate(path)
        }
        AppMethodBeat.o(41548)
    }

    /**
     * 跳转
     * @param path 跳转地址
     */
    fun navigate(path: String?) {
        AppMethodBeat.i(41549)
        // A null or empty path ends the call without routing.
        if (path.isNullOrEmpty()) {
            AppMethodBeat.o(41549)
            return
        }
        ARouter.getInstance().build(path).navigation()
        AppMethodBeat.o(41549)
    }

    fun navigateToUriWithContext(uri: Uri?, context: Context?) {
        AppMethodBeat.i(41551)
        // Unlike navigateToUri, this guards against a null uri and routes with the given context.
        // If either argument is null, it does nothing.
        if (uri == null || context == null) {
            AppMethodBeat.o(41551)
            return
        }
        ARouter.getInstance().build(uri).navigation(context)
        AppMethodBeat.o(41551)
    }

    fun navigateWithContext(path: String?, context: Context?) {
        AppMethodBeat.i(41553)
        if (path.isNullOrEmpty() || context == null) {
            AppMethodBeat.o(41553)
            return
        }
        ARouter.getInstance().build(path).navigation(context)
        AppMethodBeat.o(41553)
    }

    /**
     * 打开礼包详情面板
     */
    fun openBagDetail(context: Context, screenHeightDp: Int) {
        AppMethodBeat.i(41554)
        val configService = ConfigService.getInstance()
        // The panel route comes from remote config. With the service absent or the key unset, the
        // value is null or empty and no panel opens.
        val bagDetailUrl = configService?.getString("bagDetailUrl", "")
        if (TextUtils.isEmpty(bagDetailUrl)) {
            AppMethodBeat.o(41554)
            return
        }
        val res = context.resources
        val dm = res.displayMetrics
        // Takes the longer screen side in pixels, whatever the orientation, then divides it by
        // densityDpi/160 to get that side in dp. For example, 2400 px at 480 dpi gives 800 dp.
        val screenWidth = maxOf(dm.widthPixels, dm.heightPixels)
        // The container height is the dp2px pixel value scaled by 375 over the long side in dp,
        // rounded by adding 0.5 and truncating. For example, 900 px with a 750 dp side gives
        // divisor 2.0, so (450 + 0.5) becomes 450.
        val actualHeightPx = screenWidth / (dm.densityDpi / 160.0)
        // 最外层容器高度
        val actualContainerHeightPx =
            (ScreenUtil.dp2px(screenHeightDp.toFloat()) / (actualHeightPx / 375) + 0.5f).toInt()

        // The computed height and a closeCallBack flag travel as route extras.
        ARouter.getInstance().build(bagDetailUrl)
            .withInt("containerHeight", actualContainerHeightPx)
            .withBoolean("closeCallBack", true)
            .navigation()
        AppMethodBeat.o(41554)
    }

    /**
     * Plain concatenation of the current LiveRepository values. For example, "a/b" with room 12
     * and anchor 34 gives "a/b?liveRoomId=12&anchorUid=34". The result always holds '?', so
     * callers add more params with '&'.
     */
    private fun appendRoomParams(scheme: String?): String {
        AppMethodBeat.i(41555)
        val result = scheme + "?liveRoomId=" + LiveRepository.getInstance().liveRoomId + "&anchorUid=" +
                LiveRepository.getInstance().anchorUid
        AppMethodBeat.o(41555)
        return result
    }

    /**
     * Status 0 opens openScheme and status 1 or 2 opens centerScheme, both with room params. Any
     * other status, a missing AccountInfo or noble, or a logged-out user routes nowhere.
     */
    fun openNobleScheme() {
        AppMethodBeat.i(41563)
        if (!isLoggedIn()) {
            AppMethodBeat.o(41563)
            return
        }
        val accountInfo =
            Provider.INSTANCE.acquire(AccountInfo::class.java)
        if (accountInfo != null) {
            val noble: Noble? = accountInfo.noble
            if (noble != null) {
                if (noble.status == 0) {
                    val scheme = appendRoomParams(noble.openScheme)
                    navigate(scheme)
                } else if (noble.status == 1 || noble.status == 2) {
                    val scheme = appendRoomParams(noble.centerScheme)
                    navigate(scheme)
                }
            }
        }
        AppMethodBeat.o(41563)
    }

    /**
     * Returns the URL openNobleScheme would open for the same account state. It returns "" in
     * every case where that method routes nowhere.
     */
    fun getNobleScheme(): String {
        AppMethodBeat.i(41564)
        if (!isLoggedIn()) {
            AppMethodBeat.o(41564)
            return ""
        }
        val acquire = Provider.INSTANCE.acquire(AccountInfo::class.java)
        if (acquire != null) {
            val noble = acquire.noble
            if (noble != null) {
                if (noble.status == 0) {
                    val result = appendRoomParams(noble.openScheme)
                    AppMethodBeat.o(41564)
                    return result
                } else if (noble.status == 1 || noble.status == 2) {
                    val result = appendRoomParams(noble.centerScheme)
                    AppMethodBeat.o(41564)
                    return result
                }
            }
        }
        AppMethodBeat.o(41564)
        return ""
    }

    /**
     * A false result also triggers AccountService refresh, so each guarded call made while logged
     * out requests a refresh.
     */
    private fun isLoggedIn(): Boolean {
        AppMethodBeat.i(41566)
        val accountService = AccountService.getInstance()
        if (!accountService.isLogin) {
            AccountService.getInstance().refresh()
            AppMethodBeat.o(41566)
            return false
        }
        AppMethodBeat.o(41566)
        return true
    }

    /**
     * 去贵族详情
     */
    fun openNobleLevel(tarLevel: Int) {
        // Status 0 opens openScheme with &level=tarLevel. For status 1 or 2, a target above the
        // current level opens openScheme with level and currentLevel, while an equal or lower
        // target opens centerScheme with no level. For example, current 3 and target 5 adds
        // &level=5&currentLevel=3, but target 3 goes to the center.
        AppMethodBeat.i(41608)
        if (!isLoggedIn()) {
            AppMethodBeat.o(41608)
            return
        }
        val accountInfo =
            Provider.INSTANCE.acquire(AccountInfo::class.java)
        if (accountInfo != null) {
            val noble = accountInfo.noble
            if (noble != null) {
                if (noble.status == 0) {
                    val scheme = appendRoomParams(noble.openScheme)
                    navigate("$scheme&level=$tarLevel")
                } else if (noble.status == 1 || noble.status == 2) {
                    if (tarLevel > noble.level) {
                        val scheme = appendRoomParams(noble.openScheme)
                        navigate(scheme + "&level=" + tarLevel + "&currentLevel=" + noble.level)
                    } else if (tarLevel <= noble.level) {
                        val scheme = appendRoomParams(noble.centerScheme)
                        navigate(scheme)
                    }
                }
            }
        }
        AppMethodBeat.o(41608)
    }

    fun navigateOrOpenWebPage(url: String?) {
        AppMethodBeat.i(41609)
        if (url.isNullOrEmpty()) {
            AppMethodBeat.o(41609)
            return
        }
        // http 地址交给网页容器打开
        if (url.startsWith("http")) {
            // Any string starting with "http", which includes "https", is placed as-is after url=
            // in the webpage route with yppHideNavBar=1. Other strings are built as route paths.
            ARouter.getInstance()
                .build("xiaoxingqiu://webpage/push?yppHideNavBar=1&url=$url")
                .navigation()
            AppMethodBeat.o(41609)
            return
        }
        ARouter.getInstance().build(url).navigation()
        AppMethodBeat.o(41609)
    }

    fun navigateToUri(uri: Uri) {
        AppMethodBeat.i(41610)
        // Routes without a context and has no null guard on the non-null uri.
        ARouter.getInstance().build(uri).navigation()
        AppMethodBeat.o(41610)
    }
}
