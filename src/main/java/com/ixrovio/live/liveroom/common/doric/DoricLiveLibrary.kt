/*
 * Collects the live room's Doric extensions into one DoricComponent library. The override hands
 * each plugin class to registry.a and the picker node class to registry.b. The Xxq common and
 * dialog plugins are added only after a lookup, and every other class is added unconditionally, in
 * source order.
 */
package com.ixrovio.live.liveroom.common.doric

import com.ixrovio.doric.plugin.XxqAccountPlugin
import com.ixrovio.doric.plugin.XxqCommonPlugin
import com.ixrovio.doric.plugin.XxqDialogPlugin
import com.ixrovio.doric.plugin.XxqDoricDataCenterPlugin
import com.ixrovio.doric.widget.XxqPickerNode
import com.ixrovio.live.liveroom.gamecontainer.bokepet.doric.BokePetPlugin
import com.ixrovio.live.liveroom.pendantcontainer.box.doric.TimeBoxPlugin
import pub.doric.DoricComponent
import pub.doric.DoricLibrary
import pub.doric.DoricRegistry

/**
 * 自定义doric插件库
 */
@DoricComponent
class DoricLiveLibrary : DoricLibrary() {
    override fun a(registry: DoricRegistry) {
        // 仅在尚未注册时注册通用插件
        if (registry.getPluginClass("XxqCommonBridge") == null) {
            registry.a(XxqCommonPlugin::class.java)
        }
        if (registry.getPluginClass("XxqDialogBridge") == null) {
            registry.a(XxqDialogPlugin::class.java)
        }

        // 数据插件
        registry.a(XxqDoricDataCenterPlugin::class.java)
        // CommonPlugin is the CommonBridge plugin in this package; like the rest of this group, it
        // is passed without a prior lookup.
        registry.a(CommonPlugin::class.java)
        registry.a(AppInfoPlugin::class.java)
        registry.a(LivePlugin::class.java)
        registry.a(VoiceLinkPlugin::class.java)

        registry.a(StrawberryPlugin::class.java)
        registry.a(AdventurePlugin::class.java)
        registry.a(PartsActivityPlugin::class.java)
        registry.a(FlappybokePlugin::class.java)
        registry.a(DrawGuessPlugin::class.java)
        registry.a(TimeBoxPlugin::class.java)
        registry.a(BokePetPlugin::class.java)
        registry.a(AppConfigPlugin::class.java)
        registry.a(RoundRoomPlugin::class.java)

        // 帐户信息
        registry.a(XxqAccountPlugin::class.java)
        // 选择器节点
        registry.b(XxqPickerNode::class.java)
        //陪伴派对
        registry.a(AccompanyPlugin::class.java)

    }
}
