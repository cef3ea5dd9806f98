package com.bx.jrich;

/**
 * <pre>
 *     desc   : LinkActionSpan 回调监听接口
 * </pre>
 */
public interface LinkActionListener {
    /**
     * Implemented by the view that holds the text. params is null when no text was given.
     */
    void onLinkAction(String text, String action, String params);
}
