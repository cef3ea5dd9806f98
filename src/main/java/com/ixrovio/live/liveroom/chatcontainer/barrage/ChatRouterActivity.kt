/*
 * An intermediate screen opened when a barrage is tapped. On creation it posts a chat-click live
 * event, and it closes itself as soon as it resumes, so it never stays on screen.
 */
package com.ixrovio.live.liveroom.chatcontainer.barrage

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.util.log.LogUtil

/**
 * 描述：弹幕跳转中间页
 */
class ChatRouterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(32556)
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        LogUtil.i("[ChatRouterActivity]")
        LiveHelper.postEvent(LiveEvent.ChatClickEvent)
        AppMethodBeat.o(32556)
    }

    /**
     * finish() runs before super.onResume(), so the screen completes its resume and is then torn
     * down, leaving the previous screen in front.
     */
    override fun onResume() {
        AppMethodBeat.i(32557)
        // 跳转完成后关闭中间页
        finish()
        super.onResume()
        AppMethodBeat.o(32557)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
