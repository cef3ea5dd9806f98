/*
 * Keeps a static set of ServerStatusCallback instances that ApiSubscriber iterates to deliver
 * login-expired events; registerCallback adds an observer or removes it depending on the register
 * flag.
 */
package com.ixrovio.network;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.Set;

/**
 * 服务器状态回调管理
 *
 */
public class ServerStatusManger {

    /**
     * A HashSet, so registering the same observer twice stores it once.
     */
    static final Set<ServerStatusCallback> callbacks;

    static {
        AppMethodBeat.i(31425);
        callbacks = new HashSet<>();
        AppMethodBeat.o(31425);
    }

    public static void registerCallback(ServerStatusCallback observer, boolean register) {
        AppMethodBeat.i(31424);
        // A null observer is ignored for both register and unregister.
        if (observer == null) {
            AppMethodBeat.o(31424);
            return;
        }

        if (register) {
            callbacks.add(observer);
        } else {
            callbacks.remove(observer);
        }
        AppMethodBeat.o(31424);
    }
}
