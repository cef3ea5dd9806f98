/*
 * Looks up the IShareService provider through ARouter on every call and keeps no reference of its
 * own.
 */
package com.velvatra.share.share.callback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class YppShareService {

    public static IShareService getShareService() {
        AppMethodBeat.i(24038);
        IShareService iShareService = ARouter.getInstance().navigation(IShareService.class);
        AppMethodBeat.o(24038);
        return iShareService;
    }
}
