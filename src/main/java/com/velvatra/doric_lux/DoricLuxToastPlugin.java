/*
 * Exposes toast and loading-dialog calls to Doric scripts under the name luxToast, each running on
 * the UI thread. Plain, success and failure toasts are fire-and-forget. Each loading dialog is
 * kept in a list, so a later dismiss call closes every dialog opened since the previous dismiss.
 */
package com.velvatra.doric_lux;

import android.app.Dialog;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSString;
import com.github.pengfeizhou.jscore.JSValue;
import com.velvatra.lux.widget.toast.LuxToast;

import java.util.ArrayList;
import java.util.List;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.plugin.DoricJavaPlugin;
import pub.doric.utils.ThreadMode;

/**
 * @description: LuxToast 的 js 封装
 */
@DoricPlugin(name = "luxToast")
public class DoricLuxToastPlugin extends DoricJavaPlugin {
    /**
     * Dialogs opened by showLoading and not yet dismissed; it is read and changed only by the
     * UI-thread methods of this plugin.
     */
    private List<Dialog> loadingDialogs;
    public DoricLuxToastPlugin(DoricContext doricContext) {
        super(doricContext);
        AppMethodBeat.i(10063);
        loadingDialogs = new ArrayList<>();
        AppMethodBeat.o(10063);
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void show(JSObject jsObject) {
        AppMethodBeat.i(10065);
        String message = jsObject.a("message").u().a();
        LuxToast.show(message);
        AppMethodBeat.o(10065);
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void showSuccess(JSObject jsObject) {
        AppMethodBeat.i(10066);
        JSValue message = jsObject.a("message");
        // Any message value that is not a JSString falls back to the default success toast.
        if (message instanceof JSString) {
            LuxToast.showSuccess(message.u().a());
        } else {
            LuxToast.showDefaultSuccess();
        }
        AppMethodBeat.o(10066);
    }


    @DoricMethod(thread = ThreadMode.UI)
    public void showFail(JSObject jsObject) {
        AppMethodBeat.i(10068);
        JSValue message = jsObject.a("message");
        // Same fallback rule as showSuccess: a message that is not a JSString shows the default
        // failure toast.
        if (message instanceof JSString) {
            LuxToast.showFailure(message.u().a());
        } else {
            LuxToast.showDefaultFailure();
        }
        AppMethodBeat.o(10068);
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void showLoading(JSObject jsObject) {
        AppMethodBeat.i(10070);
        JSValue message = jsObject.a("message");
        if (message instanceof JSString) {
            // The returned dialog is recorded so dismiss can close it; calling showLoading twice
            // leaves two dialogs open and both are tracked.
            loadingDialogs.add(LuxToast.showLoadingToast(getDoricContext().f(), message.u().a()));
        } else {
            loadingDialogs.add(LuxToast.showDefaultLoadingToast(getDoricContext().f()));
        }
        AppMethodBeat.o(10070);
    }

    @DoricMethod(thread = ThreadMode.UI)
    public void dismiss() {
        AppMethodBeat.i(10071);
        for (Dialog dialog:
                loadingDialogs) {
            dialog.dismiss();
        }
        // Clearing after the loop drops the references, so a second dismiss does nothing and
        // dialogs opened later start a fresh list.
        loadingDialogs.clear();
        AppMethodBeat.o(10071);
    }
}
