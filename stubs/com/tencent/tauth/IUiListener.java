// Stand-in for the QQ open SDK (com.tencent.tauth, not served): the answer of a QQ share or sign-in.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    /** A warning from the SDK (code); nothing by default. */
    default void onWarning(int code) {
    }
}
