package com.ixrovio.helper.container.init

import android.app.Application

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.BuildConfig
import com.velvatra.moduleinit.ModuleInit

/**
 * 路由初始化：注册编译期生成的路由表，再初始化 ARouter
 */
class YppRouterInit : ModuleInit() {

    override fun getModuleName(): String {
        return "YppRouter"
    }

    override fun init2(app: Application?) {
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
    }

    override fun asyncInit(app: Application?) {
    }

    companion object {
        private val ROUTE_MODULES = arrayOf("arouterapi", "app")
        private val TABLE_KINDS = arrayOf("Root", "Providers", "Interceptors")
    }
}
