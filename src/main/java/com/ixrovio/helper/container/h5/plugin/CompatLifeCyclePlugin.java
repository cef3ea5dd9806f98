/*
 * Ties the web page's lifetime to account login events. On page_init the plugin registers itself
 * as an account listener. Inside an XxqH5Activity it also exposes a JavaScriptBridge to the page's
 * scripts under the name client. On page_destory it unregisters. While it is registered, a login
 * reloads the web view so the page picks up the new account; logout and profile updates do
 * nothing.
 */
package com.ixrovio.helper.container.h5.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.helper.container.h5.JavaScriptBridge;
import com.ixrovio.helper.container.h5.XxqH5Activity;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;

/**
 * 兼容二期H5页面一些通用逻辑
 */
public class CompatLifeCyclePlugin extends H5SimplePlugin implements AccountListener {

    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(16230);
        filter.addEventName("page_init");
        filter.addEventName("page_destory");
        AppMethodBeat.o(16230);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        AppMethodBeat.i(16232);
        if(TextUtils.equals(event.action, "page_init")){
            AccountService.getInstance().addListener(this);

            if(context.getActivity() instanceof XxqH5Activity){
                // Only activities of this type get the bridge; pages in other hosts see no client
                // object.
                context.getH5Context().getWebView().addJavascriptInterface(new JavaScriptBridge(context), "client");
            }
        }else if(TextUtils.equals(event.action, "page_destory")){
            AccountService.getInstance().removeListener(this);
        }
        AppMethodBeat.o(16232);
    }

    /**
     * 设置默认的导航栏样式
     */
    private void setTransparentNavbar(H5BridgeContext context) {
        AppMethodBeat.i(16234);
        // Builds a setNavbarType event whose params are type default and opacity 0, then
        // dispatches it through the given bridge context.
        H5Event event = new H5Event("setNavbarType");
        JSONObject param = new JSONObject();
        param.put("type", "default");
        param.put("opacity", 0);
        event.params = param;
        context.sendEvent(event);
        AppMethodBeat.o(16234);
    }

    @Override
    public void onLogin(IAccountService accountService, LoginType loginType) {
        AppMethodBeat.i(16236);
        // Reloads the whole page instead of sending it a bridge event. It uses the inherited
        // h5Context, not the bridge context passed to page_init.
        h5Context.getWebView().reloadPage();
        AppMethodBeat.o(16236);
    }

    @Override
    public void onLogout(IAccountService accountService) {

    }

    @Override
    public void onUpdated(IAccountService accountService) {

    }
}
