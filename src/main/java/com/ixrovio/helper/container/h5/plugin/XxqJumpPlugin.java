/*
 * Handles page requests that end or affect the current web page. A remind dialog request shows an
 * optional tip and finishes the hosting activity. A login status request runs the login check, and
 * a face certification result refreshes the stored auth info. A close dialog request currently
 * does nothing.
 */
package com.ixrovio.helper.container.h5.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.userinfo.api.AuthInfoStore;
import com.ixrovio.userinfo.provider.LoginManager;
import com.mivomex.common.toastview.SnackBarUtil;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;

/**
 * 关闭页面并红提示语提示
 */
public class XxqJumpPlugin extends H5SimplePlugin {

    public static final String ACTION_LOGIN_STATUS ="loginStatus";
    public static final String ACTION_ALICERT_RESULT ="alifaceCertResult";
    public static final String ACTION_REMIND_DIALOG ="remindDialog";
    public static final String PARAM_TIP_CONTENT ="tip";
    public static final String ACTION_CLOSE_DIALOG ="yrlive_closeActivityDialog";
    public static final String ACTION_JUMP_USERPROFILE = "startUserDetail";

    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(15032);
        filter.addEventName(ACTION_JUMP_USERPROFILE);
        filter.addEventName(ACTION_REMIND_DIALOG);
        filter.addEventName(ACTION_LOGIN_STATUS);
        filter.addEventName(ACTION_ALICERT_RESULT);
        filter.addEventName(ACTION_CLOSE_DIALOG);
        AppMethodBeat.o(15032);
    }
    @Override
    public void handleEvent(H5BridgeContext bridgeContext, H5Event event) {

        AppMethodBeat.i(15034);
        if (TextUtils.equals(ACTION_REMIND_DIALOG, event.action)) {
            // Reads the tip from the event params. A missing or empty tip skips the snackbar, but
            // the page is still closed.
            String toastTip = event.getParams().getString(PARAM_TIP_CONTENT);
            if(!TextUtils.isEmpty(toastTip))
            SnackBarUtil.showTip(toastTip);
            closeH5Page();
        }else if(TextUtils.equals(ACTION_LOGIN_STATUS, event.action)) {
            // Passes null to ensureLoggedIn, and this branch sends no bridge result back to the
            // page.
            LoginManager.ensureLoggedIn(null);
        }else if(TextUtils.equals(ACTION_ALICERT_RESULT, event.action)) {
            AuthInfoStore.INSTANCE.fetchAuthInfo();
        }else if(TextUtils.equals(ACTION_CLOSE_DIALOG, event.action)) {
            closeDialog();
        }
        AppMethodBeat.o(15034);

    }

    private void closeDialog() {
        // 目前不做任何处理
        H5Context h5Context = this.h5Context;
    }

    /**
     * Finishes the activity behind the inherited h5Context. It skips the call when the context or
     * activity is absent or the activity is already finishing, so repeated close requests finish
     * it at most once.
     */
    private void closeH5Page() {
        AppMethodBeat.i(15038);
        if (null != h5Context) {
            FragmentActivity activity = h5Context.getActivity();
            if (null != activity && !activity.isFinishing()) {
                activity.finish();
            }
        }
        AppMethodBeat.o(15038);
    }

}
