/*
 * Hosts a one-to-one chat screen that is opened through the ARouter path /p2p/entry. In onCreate,
 * ARouter fills the @Autowired fields from the launch extras. initData then takes name, uid and
 * contact id from p2pChatExt when it is present, and otherwise uses the separate extras. It packs
 * them into a fresh P2PChatExt and places a P2PChatFragment in the container. On finish, a set
 * backToChatList first navigates to /main/entry with bottomIndex 2 before closing.
 */
package com.ixrovio.im.session

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.util.ActivityUtils
import com.velvatra.android.message.data.P2PChatExt
import com.velvatra.tracker.annotation.PageId

/**
 * P2P聊天页面
 */

@Route(path = "/p2p/entry")
@PageId(name = "PageId-93HC29GG")
class P2PChatActivity : UniverseBaseActivity() {

    private var chatFragment: P2PChatFragment? = null

    @JvmField
    @Autowired(name = "p2pChatExt")
    var p2pChatExt: P2PChatExt? = null

    @JvmField
    @Autowired(name = "backToChatList")
    var backToChatList: Boolean = false

    @JvmField
    @Autowired
    var name: String? = ""

    @JvmField
    @Autowired
    var uid: String? = ""

    @JvmField
    @Autowired
    var accId: String? = ""

    override fun getLayoutId(): Int = R.layout.im_activity_p2p_message

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(16524)
        // Injection runs before super.onCreate, so the extras are already in the fields for
        // anything the base onCreate calls.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(16524)
    }

    override fun finish() {
        AppMethodBeat.i(16526)
        // Defaults to false, so this extra navigation happens only when the caller passed true.
        if (backToChatList) {
            ARouter.getInstance().build("/main/entry")
                .withInt("bottomIndex", 2).navigation()
        }
        super.finish()
        AppMethodBeat.o(16526)
    }

    override fun initData() {
        AppMethodBeat.i(16527)
        super.initData()
        // When p2pChatExt is present, all three fields are overwritten, even with nulls that come
        // from it.
        if (p2pChatExt != null) {
            name = p2pChatExt?.name
            uid = p2pChatExt?.uid
            accId = p2pChatExt?.contactId
        }
        val args = Bundle().apply {
            putInt("form", 1)
            putSerializable(p2pChatExtKey, P2PChatExt().apply {
                contactId = accId
                uid = this@P2PChatActivity.uid
                name = this@P2PChatActivity.name
            })
        }
        chatFragment = P2PChatFragment.newInstance(args)
        // chatFragment was assigned on the line above, so the non-null assertion cannot fail here.
        ActivityUtils.replaceFragment(supportFragmentManager, chatFragment!!, R.id.message_fragment_container)
        AppMethodBeat.o(16527)
    }

    companion object {
        /**
         * This key must match the one P2PChatFragment reads the chat data from. Because it is a
         * var, reassigning it changes the key used for later screens.
         */
        @JvmField
        var p2pChatExtKey = "p2p_chat_ext"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}
