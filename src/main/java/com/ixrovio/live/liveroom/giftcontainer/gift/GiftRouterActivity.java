/*
 * Acts as a pass-through routing target. On creation it receives the gift parameters through
 * ARouter injection and posts an OpenGiftPanelEvent built from them onto the live event bus. It
 * then finishes itself as soon as it resumes, so it never stays on screen.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.livebus.LiveEvent;
import com.ixrovio.baselive.livebus.LiveHelper;
import com.velvatra.util.log.LogUtil;

public class GiftRouterActivity extends Activity {

    /**
     * tab类型
     */
    public int tabId;

    /**
     * 礼物数量
     */
    public int giftNum;

    /**
     * 礼物号
     */
    public int giftId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(26541);
        // Injection runs first, so the log line and the posted event see the intent values rather
        // than the defaults.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        LogUtil.log("[GiftRouterActivity]-> tabId = " + tabId + "  giftNum = " + giftNum + "  giftId = " + giftId);
        // The first argument is fixed at 0 and the last at an empty string; only giftId, tabId and
        // giftNum come from the intent.
        LiveHelper.INSTANCE.postEvent(new LiveEvent.OpenGiftPanelEvent(0, giftId, tabId, giftNum, ""));
        AppMethodBeat.o(26541);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(26542);
        finish();
        super.onResume();
        AppMethodBeat.o(26542);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //监听activity是否有焦点
        AppMethodBeat.at(this, hasFocus);
    }
}
