/*
 * Starts Alipay and WeChat payments from one process-wide instance that holds a WeChat API handle
 * and a weak reference to the activity it was first built with. A WeChat request is filled from a
 * server-supplied package and handed to the WeChat API; no result comes back through this class.
 * An Alipay payment runs the SDK call on an io thread and delivers the parsed status to a callback
 * on the main thread, either as the status alone (OnPayResult) or as status and memo
 * (IAliPayResult). release() detaches the WeChat API and drops the singleton, so a later
 * getInstance binds to a new activity.
 */
package com.elralix.pay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elralix.pay.entity.AliParser;
import com.elralix.pay.entity.WxPackage;
import com.velvatra.util.log.LogUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * 支付工具类
 */
public class PayManager {
    private static final String TAG = PayManager.class.getSimpleName();

    //支付宝处理支付的状态
    public static final String CODE_SUCCESS = "9000";
    private static final String CODE_PROCESSING = "8000";
    private static final String CODE_FAILURE = "4000";
    private static final String CODE_CANCELLED = "6001";
    private static final String CODE_REPEAT = "5000";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PayManager instance = null;

    private IWXAPI wxApi;

    /**
     * Weak so the manager does not keep a finished activity alive; get() may return null at any
     * time, which is why each use goes through isActivityAlive first.
     */
    private WeakReference<Activity> activityRef;

    /**
     * 获取PayManager单例
     *
     * @return PayManager
     */
    public static PayManager getInstance(Activity activityRef) {
        // Only the first call constructs; later calls return the existing instance and ignore
        // their activity argument until release() sets instance back to null.
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager(activityRef);
                }
            }
        }
        return instance;
    }

    private PayManager(Activity activityRef) {
        // The app id passed here is null; the real id is registered on each WeChat payment in
        // registerWxApp.
        wxApi = WXAPIFactory.createWXAPI(activityRef, null);
        this.activityRef = new WeakReference<>(activityRef);
    }

    /**
     * 判断当前微信是否支持支付功能
     *
     * @return 是否支持
     */
    private boolean isWxApiSupported() {
        // Compares the API level reported by the installed WeChat against a fixed minimum;
        // anything lower makes payWithWx stop with a toast.
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 微信支付时的过程调用
     *
     * @param wxAppId 微信支付APPID
     */
    private void registerWxApp(String wxAppId) {
        wxApi.registerApp(wxAppId);
    }

    /**
     * 发起微信支付
     *
     * @param weixinPrepay 服务器传过来的微信支付参数
     * @param payNo        支付编号
     */
    public void payWithWx(WxPackage weixinPrepay, String wxAppId, String payNo) {
        LogUtil.info(TAG, "pay with Wx");
        // The id is registered on every call, before the support check, so the id from the latest
        // payment is the one in effect.
        registerWxApp(wxAppId);
        if (!isWxApiSupported()) {
            if (isActivityAlive()) {
                Toast.makeText(activityRef.get(), "暂不支持钱包", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A null package is only logged, and the caller gets no callback or toast; the
        // unsupported-WeChat toast is decided before this check.
        if (weixinPrepay == null) {
            LogUtil.info(TAG, "init wxPay error");
            return;
        }

        PayReq req = new PayReq();
        req.appId = weixinPrepay.appId;
        req.partnerId = weixinPrepay.partnerId;
        req.prepayId = weixinPrepay.prepayId;
        req.nonceStr = weixinPrepay.noncestr;
        req.timeStamp = weixinPrepay.timestamp;
        req.packageValue = weixinPrepay.packageValue;
        req.sign = weixinPrepay.sign;
        // joinStrings concatenates with no separator, so the "|" argument is the separator: payNo
        // "P1" and orderId "O2" give "P1|O2", and a null part is appended as the text "null".
        req.extData = joinStrings(payNo, "|", weixinPrepay.orderId);
        // The return value of sendReq is not checked here.
        wxApi.sendReq(req);
    }

    /***
     * 发起支付宝支付
     *
     * @param paySign 服务器返回用于调起自有支付宝的支付参数
     */
    public void payWithAli(final String paySign, final OnPayResult result) {
        LogUtil.info(TAG, "pay with Ali,paySign:" + paySign);
        // The Flowable moves the blocking Alipay call onto an io thread and brings its single
        // result to the callbacks on the main thread; the subscription is not kept, so it cannot
        // be cancelled from here.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) {
                // If the activity is gone, an error is signalled, so the result callback receives
                // two empty strings.
                if (!isActivityAlive()) {
                    emitter.onError(new IllegalStateException("activity is not available"));
                    return;
                }
                // Blocks until the Alipay flow ends and returns its raw result string, which is
                // emitted once before completing.
                String result = new PayTask(activityRef.get()).pay(paySign, true);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The cast holds because the source only ever emits String.
                        String aliResult = (String) o;
                        // The OnPayResult callback gets "" as channelId and the parsed status as
                        // its second argument.
                        handleAliResult(aliResult, result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A null callback is allowed; the payment still runs but nobody is told
                        // the outcome.
                        if (result != null) {
                            // On error both arguments are empty, so a caller comparing the status
                            // to CODE_SUCCESS "9000" sees a non-success.
                            result.onResult("", "");
                        }
                    }
                });
    }

    /**
     * 支付宝支付，并且返回result信息
     *
     * @param paySign
     * @param result
     */
    public void payWithAliCallback(final String paySign, final IAliPayResult result) {
        LogUtil.info(TAG, "pay with Ali,paySign:" + paySign);
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) {
                // Same as payWithAli: with no live activity, an error is signalled and the callback
                // receives two empty strings.
                if (!isActivityAlive()) {
                    emitter.onError(new IllegalStateException("activity is not available"));
                    return;
                }
                String result = new PayTask(activityRef.get()).pay(paySign, true);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        String prepayResult = (String) o;
                        // Unlike payWithAli, this path hands both the status and the memo to the
                        // callback.
                        AliParser aliParser = new AliParser(prepayResult);
                        String resultStatus = aliParser.getResultStatus();
                        LogUtil.info(TAG, "pay with Ali,return code:" + resultStatus);
                        if (result != null) {
                            result.onResult(resultStatus, aliParser.getMemo());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (result != null) {
                            result.onResult("", "");
                        }
                    }
                });
    }

    /**
     * Parses the raw result with AliParser and forwards only resultStatus, in the second argument;
     * channelId is always "".
     */
    private void handleAliResult(String result, final OnPayResult listener) {
        AliParser aliParser = new AliParser(result);
        String resultStatus = aliParser.getResultStatus();
        LogUtil.info(TAG, "pay with Ali,return code:" + resultStatus);
        if (listener != null) {
            listener.onResult("", resultStatus);
        }
    }

    /**
     * 释放相关资源
     */
    public void release() {
        if (this.wxApi != null) {
            this.wxApi.detach();
            this.activityRef = null;
            // Clearing the static lets the next getInstance build a fresh manager and WeChat API;
            // an old reference kept elsewhere now fails isActivityAlive, so its Alipay calls take
            // the error path.
            instance = null;
        }
    }

    private boolean isActivityAlive() {
        // False after release() nulls the reference or once the activity has been garbage
        // collected.
        return activityRef != null && activityRef.get() != null;
    }

    private static String joinStrings(String... text) {
        StringBuilder builder = new StringBuilder();
        for (String aText : text) {
            builder.append(aText);
        }
        return builder.toString();
    }

    /**
     * In this class channelId is always passed as "", and status is the Alipay resultStatus, or ""
     * when the payment could not start.
     */
    public interface OnPayResult {
        /**
         * 支付结果回调
         *
         * @param status    支付状态码
         */
        void onResult(String channelId, String status);
    }

    /**
     * 支付宝支付结果回调
     */
    public interface IAliPayResult {
        /**
         * 回调支付宝支付结果
         *
         * @param code   支付宝错误码
         * @param memo   错误描述
         */
        void onResult(String code, String memo);
    }
}
