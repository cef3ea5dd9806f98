/*
 * Lets a web page in the H5 container ask for a dialog to close: the plugin subscribes to one
 * bridge action and turns it into a WebDialogCloseEvent posted on the default EventBus.
 */
package com.ixrovio.live.pages.common.dialog;

import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.plugin.page.WebDialogCloseEvent;
import com.velvatra.android.h5container.web.H5BridgeContext;

import org.greenrobot.eventbus.EventBus;

public class DialogClosePlugin extends H5SimplePlugin {

    private static final String ACTION_JUMP_CLOSE_DIALOG = "yrlive_closeActivityDialog";
    private static final String SCHEME = "scheme";

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName(ACTION_JUMP_CLOSE_DIALOG);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        if (ACTION_JUMP_CLOSE_DIALOG.equals(event.action)) {
            // The optional scheme parameter is passed on, or an empty string when params are
            // absent or lack that key.
            String scheme = (event.params != null && event.params.containsKey(SCHEME)) ? event.params.getString(SCHEME) : "";
            EventBus.getDefault().post(new WebDialogCloseEvent(scheme));
        }
    }
}
