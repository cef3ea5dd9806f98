/*
 * Lists the component classes that make up the chat container; a remote config switch and the
 * running app decide which of them are included.
 */
package com.ixrovio.live.liveroom.chatcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.liveroom.chatcontainer.barrage.XYZBarrageComponent
import com.ixrovio.live.liveroom.chatcontainer.barrage.XYZNobleBarrageComponent
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.XYZChatMessageComponent
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.XYZBusinessPrivateMessageComponent
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.XYZPrivateMessageComponent
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.XYZInputWindowComponent
import com.velvatra.configservice.ConfigService

class XYZChatContainer : BaseContainer() {

    override fun components(): MutableList<Class<out BaseComponent>> {
        AppMethodBeat.i(32555)
        // The noble barrage component is added only when the nobilitySwitch config value is true;
        // the call's default is false.
        val nobleSwitch = ConfigService.getInstance().getBoolean("nobilitySwitch", false)
        return mutableListOf<Class<out BaseComponent>>().apply {
            add(XYZChatMessageComponent::class.java)
            add(XYZBarrageComponent::class.java)
            add(XYZInputWindowComponent::class.java)
            if(nobleSwitch) add(XYZNobleBarrageComponent::class.java)
            // Exactly one private-message component is added: the plain one in the main app and
            // the business one otherwise.
            if (CommonUtils.isMainApp()) {
                add(XYZPrivateMessageComponent::class.java)
            } else {
                add(XYZBusinessPrivateMessageComponent::class.java)
            }
        }.also {
            AppMethodBeat.o(32555)
        }
    }
}
