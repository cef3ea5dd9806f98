/*
 * Lets a web page open an installed app. onPrepare registers the launch action, and handleEvent
 * reads gameId from the event params. getGamePkgName maps that id to a package name, and
 * launchGame starts the package's launch intent from the container's activity. isExisted guards
 * the launch, so an unknown id or an uninstalled package ends in a not-installed toast. The
 * bridgeContext and h5Event fields are overwritten on every call, and no bridge result is sent
 * back.
 */
package com.ixrovio.live.liveroom.common.plugins

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.log.LogUtil

/**
 * Description : 一起玩启动游戏Plugin
 */
class PlayWithLaunchGamePlugin : H5SimplePlugin() {

    private var h5Event: H5Event? = null
    private var bridgeContext: H5BridgeContext? = null

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(35194)
        this.bridgeContext = bridgeContext
        this.h5Event = h5Event
        when (h5Event?.action) {
            PLAY_WITH_LAUNCH_GAME_PLUGIN -> {
                // Missing params skip the launch entirely, and no toast is shown.
                h5Event.params?.let {
                    val gameId = it.getLongValue("gameId")
                    val packageName = getGamePkgName(gameId)
                    launchGame(h5Context.activity, packageName)
                }
            }
            else -> {
            }
        }
        AppMethodBeat.o(35194)
    }

    private fun launchGame(context: Context, pkgName: String) {
        AppMethodBeat.i(35195)
        Log.e("LaunchGameDebug", "==========launchGame $pkgName")
        // An empty name, which getGamePkgName returns for unmapped ids, also reaches this toast
        // branch.
        if (!isExisted(context, pkgName)) {
            LuxToast.show("未安装游戏")
            // o is called before the early return so that each i call still gets its matching o.
            AppMethodBeat.o(35195)
            return
        }
        try {
            // A package without a launch intent skips the let and nothing happens; a failure to
            // start is caught and only logged.
            context.packageManager.getLaunchIntentForPackage(pkgName)?.let { context.startActivity(it) }
        } catch (e: Throwable) {
            LogUtil.e("fail to launch game: $pkgName")
        }
        AppMethodBeat.o(35195)
    }

    private fun isExisted(context: Context, packageName: String): Boolean {
        AppMethodBeat.i(35196)
        // The empty check comes first, so getApplicationInfo is never asked about an empty name.
        if (TextUtils.isEmpty(packageName)) {
            AppMethodBeat.o(35196)
            return false
        }
        return try {
            // No flags, so packages uninstalled with their data kept do not match.
            context.packageManager.getApplicationInfo(packageName, 0)
            AppMethodBeat.o(35196)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            AppMethodBeat.o(35196)
            false
        }
    }

    private fun getGamePkgName(id: Long?): String {
        AppMethodBeat.i(35197)
        Log.e("LaunchGameDebug", "==========getGamePkgName $id")
        var packageName = ""
        // Only ids 81 and 80 map to a package. A null id or any other id, such as 5, returns the
        // empty default, and launchGame then shows the toast.
        id?.let {
            if (it == 81L) {
                packageName = "com.tencent.tmgp.pubgmhd"
            }else if (it == 80L) {
                packageName = "com.tencent.tmgp.sgame"
            }
        }
        AppMethodBeat.o(35197)
        return packageName
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(35198)
        h5EventFilter?.addEventName(PLAY_WITH_LAUNCH_GAME_PLUGIN)
        AppMethodBeat.o(35198)
    }

    companion object {
        const val PLAY_WITH_LAUNCH_GAME_PLUGIN = "yrlive_launchGame"
    }

}
