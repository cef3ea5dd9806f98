/*
 * Hooks the app into the live module. init installs an initializer, asyncInit starts the live
 * modules and the streaming SDK, and shouldInit limits both to the main process.
 */
package com.ixrovio.helper.container.init

import android.app.Application
import android.content.Context
import android.text.TextUtils

import com.ixrovio.live.ILiveInitializer
import com.ixrovio.live.LiveModule
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveShareData
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.share.LiveShareManager
import com.velvatra.abtestservice.AbTestManager
import com.velvatra.moduleinit.ModuleInit

class LiveInit : ModuleInit() {
    override fun getModuleName(): String {
        return "Live"
    }

    /**
     * 主进程初始化
     */
    override fun init(app: Application) {
        LiveModule.installInitializer(object : ILiveInitializer {
            // setUserId, setPeopleInfo and initialize are empty, so these calls from the live
            // module have no effect here.
            override fun setUserId(userId: String?) {

            }

            override fun setPeopleInfo(info: LivePeopleInfo?) {

            }

            override fun initialize() {

            }

            override fun setShareData(context: Context, data: LiveShareData) {
                // The share dialog gets the fixed tag "live" along with the caller's context and
                // data.
                LiveShareManager.showShareDialog(context, data, "live")
            }

            override fun resolveUrl(shortener: String): String {
                // The shortener string is used as an A/B test key, and the group it returns is
                // handed back as the resolved URL.
                return AbTestManager.getInstance().getTestGroup(shortener)
            }

        })
    }

    override fun asyncInit(app: Application) {
        LiveModule.initModules()
        StreamingModule.initSdk()
    }

    override fun shouldInit(app: Application, processName: String): Boolean {
        // This is true only when the process name equals the package name. A process named
        // "<package>:push" returns false.
        return TextUtils.equals(app.packageName, processName)
    }
}
