/*
 * Adapts the NIM SDK's log-upload request to the app's IIMiscManager interface, as one lazily
 * created shared instance. uploadFile starts the upload through MiscService and returns at once.
 * The SDK later reports the outcome asynchronously, and this class relays it to the caller's
 * RequestCallback.
 */
package com.velvatra.nimlib;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.misc.MiscService;
import com.velvatra.imservice.base.IIMiscManager;
import com.velvatra.imservice.sdk.RequestCallback;

public class IMMiscManager implements IIMiscManager {

    /**
     * Holder-class idiom: the JVM builds INSTANCE during class initialization the first time
     * getInstance reads it, so creation is lazy and happens once without explicit locking.
     */
    private static class Holder {
        private static final IMMiscManager INSTANCE;

        static {
            AppMethodBeat.i(1066);
            INSTANCE = new IMMiscManager();
            AppMethodBeat.o(1066);
        }
    }

    private IMMiscManager() {
    }

    public static IMMiscManager getInstance() {
        AppMethodBeat.i(1067);
        IMMiscManager manager = IMMiscManager.Holder.INSTANCE;
        AppMethodBeat.o(1067);
        return manager;
    }

    @Override
    public void uploadFile(boolean self, String url, String desc, RequestCallback<String> cb) {
        AppMethodBeat.i(1068);
        NIMClient.getService(MiscService.class)
                .getSdkLogUpload(self, url, desc)
                .setCallback(new com.netease.nimlib.sdk.RequestCallback() {

                    @Override
                    public void onSuccess(Object param) {
                        AppMethodBeat.i(1063);
                        // The SDK callback here is raw, so the payload arrives as Object and is
                        // cast to String before it reaches cb.
                        notifySuccess((String) param);
                        AppMethodBeat.o(1063);
                    }

                    private void notifySuccess(String url) {
                        AppMethodBeat.i(1059);
                        if (cb != null)
                        {
                            cb.onSuccess(url);
                        }
                        AppMethodBeat.o(1059);
                    }

                    @Override
                    public void onFailed(int code) {
                        AppMethodBeat.i(1061);
                        if (cb != null)
                        {
                            cb.onFailed(code);
                        }
                        AppMethodBeat.o(1061);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        AppMethodBeat.i(1062);
                        if (cb != null)
                        {
                            cb.onException(exception);
                        }
                        AppMethodBeat.o(1062);
                    }
                });
        AppMethodBeat.o(1068);
    }
}
