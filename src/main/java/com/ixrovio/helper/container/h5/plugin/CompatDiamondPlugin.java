/*
 * Gates a legacy right-button callback behind a flag that the page itself switches. The page sends
 * DIAMOND_ENABLE or DIAMOND_DISABLE to set or clear the flag. While the flag is set, each
 * rightButtonClick event makes the plugin call the page's toDiamondDetailCallback function with an
 * empty payload.
 */
package com.ixrovio.helper.container.h5.plugin;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;

/**
 * 钻石详情兼容插件
 */
public class CompatDiamondPlugin extends H5SimplePlugin {
    public static final String DIAMOND_ENABLE = "DIAMOND_ENABLE";
    public static final String DIAMOND_DISABLE = "DIAMOND_DISABLE";

    /**
     * Starts false, so rightButtonClick is ignored until the page sends DIAMOND_ENABLE. The value
     * lasts as long as this plugin instance.
     */
    boolean enable = false;
    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(13303);
        filter.addEventName("rightButtonClick");
        filter.addEventName(DIAMOND_ENABLE);
        filter.addEventName(DIAMOND_DISABLE);
        AppMethodBeat.o(13303);
    }

    @Override
    public void handleEvent(H5BridgeContext context,H5Event event) {
        AppMethodBeat.i(13304);
        if(TextUtils.equals(event.action, "rightButtonClick") && enable){
            //兼容老页面
            context.sendToWeb("toDiamondDetailCallback", "");
        }else if(TextUtils.equals(event.action, DIAMOND_ENABLE)){
            enable = true;
        }else if(TextUtils.equals(event.action, DIAMOND_DISABLE)){
            enable = false;
        }
        AppMethodBeat.o(13304);
    }
}
