package com.velvatra.fileupload.repository.model;

/** Qiniu's answer to a finished upload. */
public class QiniuResult {
    public String key;
    public String persistentId;
    public String rotate;
    public String w;
    public String h;
    public long size;
    public long length;
}
