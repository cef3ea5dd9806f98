/*
 * Declares a logging contract at six levels, each taking a tag and a message; LogUtil forwards its
 * calls to an implementation of it.
 */
package com.velvatra.commonlib.utils.log;

public interface ILog {

    /**
     * debug更低一级
     */
    void verbose(String tag, String msg);

    /**
     * 用于调试的日志
     */
    void debug(String tag, String msg);

    /**
     * 一些关键信息，比如用户登录
     */
    void info(String tag, String msg);

    /**
     * 可恢复的错误
     */
    void warn(String tag, String msg);

    /**
     * 致命的错误
     */
    void error(String tag, String msg);

    void wtf(String tag, String msg);
}
