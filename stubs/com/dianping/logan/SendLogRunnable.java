// Stand-in for Logan's (com.dianping.logan) SendLogRunnable: the app's uploader of one log file.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable {
    /**
     * The send of the current file: its day, trace id, remark, business and server-side resolving.
     */
    protected SendAction c;
    private int fileCount;
    private int totalFileCount;

    void start(SendAction action, int fileCount, int totalFileCount) {
        this.c = action;
        this.fileCount = fileCount;
        this.totalFileCount = totalFileCount;
    }

    /**
     * Uploads the file; runs on Logan's send thread and ends with {@link #a(boolean)}.
     */
    public abstract void a(File file);

    /**
     * The files of this send handed to the uploader so far, the current one included.
     */
    protected int a() {
        return fileCount;
    }

    /**
     * The files in this send.
     */
    protected int b() {
        return totalFileCount;
    }

    /**
     * Ends the current file's send; Logan keeps its day files either way, and goes on to the next.
     */
    protected void a(boolean success) {
    }
}
