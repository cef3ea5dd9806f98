package com.elralix.pay.listener;

/**
 * The outcome of one payment.
 */
public interface IPayResultListener {

    void onPaySuccess();

    void onPayFailure();

    void onPayCancel();

    /**
     * The result poll ran out of time before the server saw the payment.
     */
    default void onTimeout() {
        onPayFailure();
    }
}
