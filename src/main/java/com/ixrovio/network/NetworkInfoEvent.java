/*
 * Wraps a connection type string set once in the constructor; the constants give uppercase type
 * names and a disconnect value.
 */
package com.ixrovio.network;

public class NetworkInfoEvent {

    public static final String TYPE_WIFI = "WIFI";
    public static final String TYPE_MOBILE = "MOBILE";
    public static final String DISCONNECT = "disconnect";//无网络

    private String type;

    public String getType() {
        return type;
    }

    public NetworkInfoEvent(String type) {
        this.type = type;
    }
}
