// Stand-in for Logan's (com.dianping.logan) upload request: the day to send and its trace id.
package com.dianping.logan;

public class UploadModel {
    /**
     * The day, yyyy-MM-dd.
     */
    public String a;
    /**
     * The trace id of the request.
     */
    public String b;
}
