package com.velvatra.preload;

import java.io.File;
import java.security.MessageDigest;

/**
 * One file to fetch ahead of use: the url, the folder it is saved in and the name it gets there
 * (the MD5 hex of the url unless a subclass names it). A file already there is not fetched again
 * unless isForceLoad says so. Callbacks run on the preload thread.
 */
public abstract class PreloadTask {

    public abstract String getUrl();

    public abstract String getSaveDir();

    public String getFileName() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(getUrl().getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(getUrl().hashCode());
        }
    }

    public String getFilePath() {
        return getSaveDir() + File.separator + getFileName();
    }

    public boolean isForceLoad() {
        return false;
    }

    public void onLoadSuccess(String filePath) {
    }

    public void onLoadError(Exception exception) {
    }

    public void onLoadProgress(long current, long total) {
    }
}
