/*
 * Drives the container's title bar from bridge events. update_title sets the page title.
 * init_title installs the default right button with this plugin as its click listener, and a click
 * on that button is sent to the page as a rightButtonClick event. The title bar is optional: with
 * the no-argument constructor it stays null and every title operation is skipped.
 */
package com.velvatra.android.h5container.plugin;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.widget.H5TitleBar;
import com.velvatra.android.h5container.widget.TypeIcon;
import com.velvatra.h5container.R;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

public class PageLoadPlugin extends H5SimplePlugin implements View.OnClickListener {

    public static final String ACTION_UPDATE_TITLE = "update_title";
    public static final String ACTION_UPDATE_PROGRESS = "update_progress";
    public static final String ACTION_INIT_TITLE = "init_title";

    public static final String TITLE = "title";
    public static final String PROGRESS = "progress";

    /**
     * Null when built with the no-argument constructor.
     */
    private H5TitleBar h5TitleBar;
    /**
     * Holds the context of the latest event, so right-button clicks reach the page only after at
     * least one event has been handled.
     */
    private H5BridgeContext bridgeContext;

    public PageLoadPlugin() {

    }

    public PageLoadPlugin(H5TitleBar h5TitleBar) {
        this.h5TitleBar = h5TitleBar;
        // Wires the close button to finish the host activity through closeH5Page.
        h5TitleBar.setCloseButtonListener((view) -> {
            closeH5Page();
        });
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName(ACTION_UPDATE_TITLE);
        filter.addEventName(ACTION_INIT_TITLE);
        filter.addEventName("enablePullToRefresh");

    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        bridgeContext = context;

        String action = event.getAction();
        JSONObject params = event.getParams();
        if (ACTION_UPDATE_TITLE.equals(action) && params != null) {
            String title = params.getString(TITLE);
            if (!TextUtils.isEmpty(title) && !title.startsWith("http") && h5TitleBar != null) {
                //标题为链接时不设置
                h5TitleBar.setTitle(title);
            }
        } else if (ACTION_INIT_TITLE.equals(event.action)) {
            initTitleBar();
        } else if ("enablePullToRefresh".equals(event.action)) {
        }
    }

    private void initTitleBar() {
        if(h5TitleBar != null) {
            h5TitleBar.setRightButton(TypeIcon.DEFAULT, null, null);
            h5TitleBar.setRightButtonListener(this);
        }
    }

    private void closeH5Page() {
        if(h5Context != null) {
            FragmentActivity activity = h5Context.getActivity();
            // Skips a missing activity or one already finishing, so finish is not called on it
            // again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.right_button) {
            if(bridgeContext != null) {
                bridgeContext.sendEvent(new H5Event("rightButtonClick"));
            }
        }
        // Every click is reported to the tracker, not only clicks on the right button.
        AutoTrackerHelper.trackViewSelected(view);
    }

}
