package com.velvatra.monitor;

/**
 * sampleRate is a percentage from 0 to 100: 0 drops the event and 100 keeps it. Methods without
 * one report at 100. A ts of 0 means now, and a category of 0 means the current network type.
 */
public interface MonitorService {

    /**
     * 上报监控事件
     */
    void report(long ts, String errCode, int category, int subCategory,
                int level, long extCode, long start, int second);

    /**
     * 上报监控事件 (有采样率设置)
     *
     * @param errdesc    String 错误描述
     * @param sampleRate int 采样频率(0设置为不发送)
     */
    void reportSampled(long ts, String errCode, int category, int subCategory,
                       int level, int descIndex, int from, int seconds, String errdesc, int sampleRate);

    /**
     * 上报监控事件 (有采样率, msg, url设置)
     *
     * @param errdesc    String 错误描述
     * @param url        String 附加的url
     * @param sampleRate int 采样频率(0设置为不发送)
     */
    void reportFull(long ts, String errCode, int category, int subCategory,
                    int level, int descIndex, int from, int seconds, String errdesc, String url, int sampleRate);

    /**
     * 上报监控事件 (无采样率设置)
     *
     * @param errdesc String 错误描述
     */
    void reportWithNote(long ts, String errCode, int category, int subCategory,
                        int level, int descIndex, int from, int seconds, String errdesc);

    /**
     * 上报监控事件 (有 msg, url设置)
     *
     * @param errdesc String 错误描述
     */
    void reportWithDetail(long ts, String errCode, int category, int subCategory,
                          int level, int descIndex, int from, int seconds, String errdesc, String desc);

    /***
     *  立即上传缓存的记录
     */
    void flush();

    /**
     * 截取url中的文件名（去掉路径和查询串）
     */
    String getFileName(String url);

}
