/*
 * Runs a payment in two steps. startPayment asks the server to create an order through
 * XxqPayApi.pay. For the BALANCE channel it then reports success directly; for other channels it
 * builds a PayRequestModel from the returned prepay data and hands it to BxPayManager along with
 * the activity. Other outcomes funnel into onPayResult, which calls the stored callback and, on
 * success, may query the balance and broadcast it through PaySubject. The activity and callback
 * are held as soft references, so a result can go unreported once they are collected; reset drops
 * them and disposes pending requests.
 */
package com.velvatra.pay

import android.app.Activity
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.pay.BxPayManager
import com.elralix.pay.entity.PayRequestModel
import com.elralix.pay.listener.IPayResultListener
import com.velvatra.pay.api.XxqPayApi
import com.velvatra.pay.api.model.AccountBalance
import com.velvatra.pay.api.model.PayParams
import com.velvatra.pay.api.model.PayResultInfo
import com.velvatra.pay.listener.PayCallBack
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.SoftReference

class XxqPayManager {
    /**
     * Soft references let the activity and callback be reclaimed under memory pressure; every use
     * goes through get() and skips the call when it returns null.
     */
    private var activityRef: SoftReference<Activity?>? = null
    private var callbackRef: SoftReference<PayCallBack?>? = null
    /**
     * Read by refreshBalanceIfNeeded after a success. startPaymentWithRequest does not set it, so
     * a refresh then uses whatever an earlier startPayment left, or nothing after reset.
     */
    private var payParams: PayParams? = null
    private val disposables = CompositeDisposable()

    fun startPayment(activity: Activity, payParams: PayParams, payCallback: PayCallBack) {
        this.payParams = payParams
        this.activityRef = SoftReference(activity)
        this.callbackRef = SoftReference(payCallback)
        disposables.add(XxqPayApi.pay(payParams).subscribeWith(object : XxqResultSubscriber<PayResultInfo?>() {
            override fun onSuccesses(t: PayResultInfo?) {
                super.onSuccesses(t)
                // A successful request with a null body is reported as RESULT_ORDER_ERROR, the
                // same as a request error.
                if (t == null) {
                    onPayResult(PayConstant.RESULT_ORDER_ERROR)
                } else {
                    val payChannel = payParams.payChannel
                    // For BALANCE the server call settles the payment. The passed callback is
                    // called directly, which bypasses onPayResult and therefore the balance
                    // refresh.
                    if ("BALANCE" == payChannel) {
                        payCallback.onSuccess()
                    } else {
                        launchPay(buildPayRequest(payChannel, t))
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onPayResult(PayConstant.RESULT_ORDER_ERROR)
            }
        }))
    }

    /**
     * Skips order creation and leaves payParams untouched, launching the SDK with a ready-made
     * request.
     */
    fun startPaymentWithRequest(activity: Activity, payRequestModel: PayRequestModel, payCallback: PayCallBack) {
        activityRef = SoftReference<Activity?>(activity)
        callbackRef = SoftReference(payCallback)
        launchPay(payRequestModel)
    }

    /**
     * Success calls onSuccess and then may refresh the balance. Any other code calls onFailure
     * with that code: for example, RESULT_CANCELED (3) gets an empty message, while
     * RESULT_ORDER_ERROR (4) gets the order-creation failure text.
     */
    fun onPayResult(result: Int) {
        when (result) {
            PayConstant.RESULT_SUCCESS -> {
                callbackRef?.get()?.onSuccess()
                refreshBalanceIfNeeded()
            }
            else -> {
                val msg = when (result) {
                    PayConstant.RESULT_ORDER_ERROR -> "充值订单生成失败"
                    else -> ""
                }
                callbackRef?.get()?.onFailure(result, Throwable(msg))
            }
        }
    }

    /**
     * Only onSuccesses is overridden here, and a null balance dispatches nothing; results reach
     * balance observers only, not the payment callback.
     */
    fun updateAccountBalance(type: Int) {
        disposables.add(XxqPayApi.queryAccountBalance(type).subscribeWith(object : XxqResultSubscriber<AccountBalance?>() {
            override fun onSuccesses(t: AccountBalance?) {
                super.onSuccesses(t)
                if (t != null) {
                    PaySubject.instance.dispatchBalance(t)
                }
            }
        }))
    }

    fun reset() {
        activityRef = null
        callbackRef = null
        // clear disposes in-flight order and balance requests so their subscribers stop receiving,
        // and the manager stays usable for the next payment.
        disposables.clear()
        payParams = null
    }

    private fun buildPayRequest(payChannel: String, t: PayResultInfo): PayRequestModel {
        return PayRequestModel.Builder()
                .setPayChannel(payChannel)
                .setWeixinPrepay(t.weixinPrepay)
                .setAlipayPrepay(t.alipayPrepay)
                .setUnionPrepay(t.unionPayPrepay)
                .build()
    }

    /**
     * Refreshes only when params exist and isEnabled is true; mode is passed as the balance query
     * type.
     */
    private fun refreshBalanceIfNeeded() {
        val params: PayParams? = payParams

        //充值成功更新余额
        if (params != null && params.isEnabled) {
            updateAccountBalance(params.mode)
        }
    }

    private fun launchPay(model: PayRequestModel) {
        val activity = activityRef?.get()

        // With no live activity the SDK is never called and no result is reported, so the callback
        // does not fire for this attempt.
        if (activity == null || activity.isFinishing) {
            return
        }
        BxPayManager.getInstance().pay(activity, model, object : IPayResultListener {
            override fun onPaySuccess() {
                onPayResult(PayConstant.RESULT_SUCCESS)
            }

            override fun onPayFailure() {
                onPayResult(PayConstant.RESULT_FAILED)
            }

            override fun onPayCancel() {
                onPayResult(PayConstant.RESULT_CANCELED)
            }
        })
    }

    companion object {
        /**
         * One shared manager, so starting a new payment overwrites the activity, callback and
         * params of any earlier one.
         */
        val instance: XxqPayManager by lazy {
            XxqPayManager()
        }
    }
}
