/*
 * Declares a Koin module that registers ten live-room container classes as singletons, each built
 * with its no-argument constructor. Code that loads xyzModule and then asks Koin for one of these
 * types gets the same shared instance each time.
 */
package com.ixrovio.live.liveroom

import com.ixrovio.live.liveroom.activitycontainer.XYZActivityContainer
import com.ixrovio.live.liveroom.bottomcontainer.XYZBottomPanelContainer
import com.ixrovio.live.liveroom.chatcontainer.XYZChatContainer
import com.ixrovio.live.liveroom.corecontainer.XYZCoreContainer
import com.ixrovio.live.liveroom.dialogcontainer.XYZDialogContainer
import com.ixrovio.live.liveroom.gamecontainer.XYZGameContainer
import com.ixrovio.live.liveroom.giftcontainer.XYZGiftContainer
import com.ixrovio.live.liveroom.headercontainer.XYZHeaderContainer
import com.ixrovio.live.liveroom.pendantcontainer.XYZPendantContainer
import com.ixrovio.live.liveroom.playercontainer.XYZPlayContainer
import org.koin.dsl.module

/**
 * Koin creates each single lazily on first request, so these constructors run in the order the
 * containers are requested, not the order written.
 */
val xyzModule = module {
    /**
     * 核心容器
     */
    single{
         // The instance lives as long as the Koin context, so any state it holds outlasts a single
         // screen.
         XYZCoreContainer()
    }

    /**
     * 播放容器
     */
    single{
        XYZPlayContainer()
    }

    /**
     * 主题容器
     */
    single {
        XYZHeaderContainer()
    }

    /**
     * 操作容器
     */
    single {
        XYZBottomPanelContainer()
    }

    /**
     * 公屏容器
     */
    single {
        XYZChatContainer()
    }

    /**
     * 礼物容器
     */
    single {
        XYZGiftContainer()
    }
    /**
     * 活动挂件
     */
    single {
        XYZActivityContainer()
    }
    /**
     * 游戏挂件
     */
    single {
        XYZGameContainer()
    }
    /**
     * 弹窗挂件
     */
    single {
        XYZDialogContainer()
    }
    /**
     * 通用样式挂件
     */
    single {
        // Koin keys each entry by its class, so a request for XYZPendantContainer returns this
        // instance.
        XYZPendantContainer()
    }
}
