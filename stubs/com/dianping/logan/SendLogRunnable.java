// Stand-in for Logan's (com.dianping.logan) SendLogRunnable: the app's uploader of one log file.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable {
    protected UploadModel model;

    void setModel(UploadModel model) {
        this.model = model;
    }

    /**
     * Uploads the file; runs on Logan's send thread.
     */
    public abstract void sendLog(File file);
}
