package com.ixrovio.helper.container.init

import android.app.Application

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.BuildConfig
import com.velvatra.doric.common.YPPDoricContainerDialogFragment
import com.velvatra.moduleinit.ModuleInit

/**
 * 路由初始化：注册编译期生成的路由表，再初始化 ARouter
 */
class YppRouterInit : ModuleInit() {

    override fun getModuleName(): String {
        return "YppRouter"
    }

    override fun init(app: Application?) {
        if (BuildConfig.DEBUG) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        // The tables are registered by name before init, as the register plugin would do; a
        // table that was not generated is skipped.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (module in ROUTE_MODULES) {
            for (kind in TABLE_KINDS) {
                val name = "com.alibaba.android.arouter.routes.ARouter$$$kind$$$module"
                try {
                    Class.forName(name)
                } catch (e: ClassNotFoundException) {
                    continue
                }
                register.invoke(null, name)
            }
        }
        ARouter.init(app)
        // The Doric dialog container (DoricRouterPlugin.openAsDialog) is an androidx fragment, which ARouter 1.5.2's
        // compiler takes as no route: its group goes in as the compiler writes a fragment's.
        ARouter.getInstance().addRouteGroup {
            it[DORIC_DIALOG] = RouteMeta.build(RouteType.FRAGMENT, YPPDoricContainerDialogFragment::class.java, DORIC_DIALOG, "doric", null, -1, Int.MIN_VALUE)
        }
    }

    override fun asyncInit(app: Application?) {
    }

    companion object {
        private val ROUTE_MODULES = arrayOf("arouterapi", "app")
        private val TABLE_KINDS = arrayOf("Root", "Providers", "Interceptors")
        private const val DORIC_DIALOG = "/doric/container/dialog"
    }
}
