/*
 * Holds one process-wide network type string that isWifi compares, case-sensitively, against
 * lowercase "wifi".
 */
package com.ixrovio.network;

import com.bx.soraka.trace.core.AppMethodBeat;

public class NetWorkStore {

    /**
     * Until setNetworkType is called, isWifi returns false.
     */
    public static String networkType = "";

    public static void setNetworkType(String networkType) {
        NetWorkStore.networkType = networkType;
    }

    public static boolean isWifi() {
        AppMethodBeat.i(31423);
        boolean equals = "wifi".equals(networkType);
        AppMethodBeat.o(31423);
        return equals;
    }
}
