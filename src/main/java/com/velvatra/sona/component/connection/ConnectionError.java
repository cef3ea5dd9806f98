/*
 * Holds code 30001, which the Netease chat-room connection dispatches as ERROR_MSG after entry
 * fails.
 */
package com.velvatra.sona.component.connection;

public class ConnectionError {
    public static final int connectionErrorCode = 30001;
}
