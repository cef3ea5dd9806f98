/*
 * Singleton bridge between SDK code and the app's event handling. postCode and postResponse wrap a
 * GYResponse in an SdkEvent and post it to EventCenter. Once register() has subscribed the bus,
 * its one listener feeds each event back into dispatch. dispatch hands the response to
 * GyCore.dispatchResponse when GYRuntimeInfo has an event handler. Otherwise it sends a broadcast
 * limited to this package, with an action ending in the app id, which GyCore.handleIntent accepts.
 * While no context is stored, events are dropped.
 */
package com.g.bratanix.runtime;

import android.content.Context;
import android.content.Intent;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.GYResponse;
import com.g.bratanix.event.EventCenter;
import com.g.bratanix.event.EventListener;
import com.g.bratanix.event.SdkEvent;
import com.g.bratanix.util.Logger2;

public class GYEventBus implements EventCenter.EventSubscriber {
    /**
     * Created lazily by getInstance.
     */
    private static GYEventBus instance = null;
    private final EventListener[] listeners;

    /**
     * Double-checked creation under the class lock. The catch closes the trace bracket before
     * rethrowing, so each AppMethodBeat.i still has a matching o.
     */
    public static GYEventBus getInstance() {
        AppMethodBeat.i(25110);
        if (instance == null) {
            synchronized (GYEventBus.class) {
                try {
                    if (instance == null) {
                        instance = new GYEventBus();
                    }
                } catch (Throwable e) {
                    AppMethodBeat.o(25110);
                    throw e;
                }
            }
        }
        GYEventBus bus = instance;
        AppMethodBeat.o(25110);
        return bus;
    }

    public GYEventBus() {
        AppMethodBeat.i(25108);
        // One listener that forwards to dispatch. EventCenter reads it through getListeners.
        listeners = new EventListener[]{new EventListener() {
            @Override
            public void onEvent(SdkEvent sdkEvent) {
                AppMethodBeat.i(25105);
                GYEventBus.this.dispatch(sdkEvent);
                AppMethodBeat.o(25105);
            }
        }};
        AppMethodBeat.o(25108);

    }

    /**
     * Returns quietly on a null context and ignores any failure. setPackage limits delivery to
     * this app's own package.
     */
    private void sendBroadcast(Context activity, GYResponse gyResponse) {
        AppMethodBeat.i(25117);
        if (activity == null) {
            AppMethodBeat.o(25117);
            return;
        }
        try {
            Intent intent = new Intent("com.getui.gy.action." + GYRuntimeInfo.getAppId());
            // Sent as an extra that GyCore.handleIntent reads back with getSerializableExtra.
            intent.putExtra("response", gyResponse);
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        } catch (Exception e) {

        }
        AppMethodBeat.o(25117);


    }

    public void postCode(final int code, final String what) {
        AppMethodBeat.i(25112);
        try {
            Logger2.debug("GYEventBus", "postEvent code" + code);
            Logger2.info("code:" + code + " msg:" + what);
            // Always built as a failure response, even for code 10000. GyCore.dispatchResponse
            // then sets the success flag per code, and for 10000 calls onInit(context, true)
            // whatever the flag says.
            GYResponse gyResponse = GYResponse.obtain(false, code, what);
            if (GYRuntimeInfo.isSdkEnabled()) {
                gyResponse.setGyuid(GYRuntimeInfo.getGyUid());
            }
            // The response code becomes the event's what field, and the response is carried as
            // obj.
            SdkEvent sdkEvent = SdkEvent.obtain(code, gyResponse);
            EventCenter.getInstance().post(sdkEvent);
        } catch (Exception e) {
            Logger2.error((Object) e);
        }
        AppMethodBeat.o(25112);

    }


    public void postResponse(GYResponse gyResponse) {
        AppMethodBeat.i(25114);
        try {
            // A null response throws at this point or at getCode, and the exception is caught and
            // logged below.
            if (GYRuntimeInfo.isSdkEnabled()) {
                gyResponse.setGyuid(GYRuntimeInfo.getGyUid());
            }
            SdkEvent sdkEvent = SdkEvent.obtain(gyResponse.getCode(), gyResponse);
            EventCenter.getInstance().post(sdkEvent);
        } catch (Exception e) {
            Logger2.error((Object) e);
        }
        AppMethodBeat.o(25114);
    }


    public void dispatch(SdkEvent message) {
        AppMethodBeat.i(25116);
        Logger2.debug("GYEventBus", "what:" + message.what);
        // Without a stored context the event is dropped.
        if (GYRuntimeInfo.getContext() != null) {
            if (GYRuntimeInfo.getEventHandler() == null) {
                try {
                    sendBroadcast(GYRuntimeInfo.getContext(), (GYResponse) message.obj);
                } catch (Exception e) {
                    Logger2.info(e);
                    GYResponse gyResponse = GYResponse.obtain(false, 10013, "未知错误");
                    sendBroadcast(GYRuntimeInfo.getContext(), gyResponse);
                }
            } else {
                GyCore.getInstance().dispatchResponse(GYRuntimeInfo.getContext(), (GYResponse) message.obj, GYRuntimeInfo.getEventHandler());
            }
        }
        AppMethodBeat.o(25116);

    }

    /**
     * Events posted before this call never reach dispatch. GyCore.init calls it before starting
     * Gtc.
     */
    public void register() {
        AppMethodBeat.i(25111);
        EventCenter.getInstance().register(this);
        AppMethodBeat.o(25111);

    }


    @Override
    public EventListener[] getListeners() {
        return this.listeners;
    }
}
