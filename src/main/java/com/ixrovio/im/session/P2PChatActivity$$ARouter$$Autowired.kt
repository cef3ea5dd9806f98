package com.ixrovio.im.session

import com.alibaba.android.arouter.facade.template.ISyringe
import com.velvatra.android.message.data.P2PChatExt

/**
 * Fills P2PChatActivity's @Autowired fields from its launch intent (the router's injector for it; the
 * build runs no Autowired processor). Missing extras keep the fields' defaults.
 */
class `P2PChatActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any?) {
        val substitute = target as P2PChatActivity
        val intent = substitute.intent
        substitute.p2pChatExt = intent.getSerializableExtra("p2pChatExt") as? P2PChatExt ?: substitute.p2pChatExt
        substitute.backToChatList = intent.getBooleanExtra("backToChatList", substitute.backToChatList)
        substitute.name = intent.getStringExtra("name") ?: substitute.name
        substitute.uid = intent.getStringExtra("uid") ?: substitute.uid
        substitute.accId = intent.getStringExtra("accId") ?: substitute.accId
    }
}
