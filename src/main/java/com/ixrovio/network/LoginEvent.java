/*
 * Carries a login-related event type and optional message to status callbacks, plus a mutable
 * handled flag that receivers can set.
 */
package com.ixrovio.network;

public class LoginEvent {
    /** 需要重新登录 */
    public static final int TYPE_LOGIN_EXPIRED = 1;

    private int type;
    private String message;
    /**
     * Starts false and changes only through setHandled.
     */
    private boolean handled;

    public LoginEvent(int type) {
        this.type = type;
    }

    public LoginEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }


    public String getMessage() {
        return message;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
