/*
 * Abstract result of a login attempt: public fields that callers and subclasses fill in, a summary
 * that subclasses must supply, and a debug string.
 */
package com.velvatra.imservice.base;

/**
 * 鉴权信息
 */

public abstract class BaseIMLoginInfo {
    public boolean success;

    public String account;

    public String token;

    /**
     * Starts at -1 until a code is assigned.
     */
    public int errorCode = -1;

    public String errorMsg;

    public Throwable throwable;

    /**
     * toString does not call this method.
     */
    public abstract String getSummary();


    @Override
    public String toString() {
        return "BaseIMLoginInfo{" +
                "success=" + success +
                ", account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", throwable=" + throwable +
                '}';
    }
}
