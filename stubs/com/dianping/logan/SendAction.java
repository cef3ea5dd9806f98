// Stand-in for Logan's (com.dianping.logan) send action: what the upload of one day's file carries.
package com.dianping.logan;

public class SendAction {
    /**
     * The day, yyyy-MM-dd.
     */
    public String b;
    /**
     * The trace id of the request.
     */
    public String e;
    /**
     * A remark sent with the file.
     */
    public String f;
    /**
     * Whether the server resolves the file.
     */
    public boolean g;
    /**
     * The business the log is sent for.
     */
    public Business h = Business.CLIENT_LOG;

    public enum Business {
        CLIENT_LOG("clientLog");

        public final String key;

        Business(String key) {
            this.key = key;
        }
    }
}
