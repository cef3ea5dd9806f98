/*
 * Sends a payment request to one of several payment SDKs, chosen by the model's channel string,
 * and routes the outcome back to the caller. pay stores the listener and the model in fields and
 * registers the singleton on EventBus. Early validation failures go to the stored listener, while
 * the Alipay path reports to the listener captured for that call. A union-channel payment finishes
 * either in handleUnionAlipayCallback or, if no callback arrives before the app returns to the
 * foreground, in appStatusListener calling PayUtil.startPay. QQ wallet problems are posted as
 * QQWalletPayEvent on EventBus instead, and release resets the cached QQ api, the serial counter
 * and both registrations.
 */
package com.elralix.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.unionpay.UPPayAssistEx;
import com.elralix.pay.entity.AliParser;
import com.elralix.pay.entity.PayRequestModel;
import com.elralix.pay.entity.QQWalletPayItem;
import com.elralix.pay.entity.WxPackage;
import com.elralix.pay.event.QQWalletPayEvent;
import com.elralix.pay.event.UnionAlipayResult;
import com.elralix.pay.listener.IPayConfigListener;
import com.elralix.pay.listener.IPayResultListener;
import com.elralix.pay.util.PayConvertUtil;
import com.elralix.pay.util.PayUtil;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.util.app.AppLifecycleManager;
import com.velvatra.util.base.AppUtil;
import com.velvatra.util.log.LogUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton that sends a PayRequestModel to the matching payment SDK. Results go to the listener
 * and model stored by the latest pay call, which later callbacks also read.
 */
public class BxPayManager {
    /**
     * Checked against AliParser's resultStatus together with ALIPAY_SUCCESS_CODE; any other
     * status, null included, is reported as a failure.
     */
    private static final String ALIPAY_CANCEL_CODE = "6001";
    public static final String ALIPAY_SUCCESS_CODE = "9000";
    private static final String TAG = BxPayManager.class.getSimpleName();
    /**
     * Created once by getOpenApi and reused for every later app id until release sets it back to
     * null.
     */
    private IOpenApi openApi;
    /**
     * Overwritten by each pay call and read by the notify helpers, the lifecycle listener and the
     * EventBus callback, so a newer pay redirects all of their results.
     */
    private IPayResultListener resultListener;
    private PayRequestModel payRequestModel;
    /**
     * Source of QQ wallet serial numbers: each call post-increments it, giving "1", "2" and so on,
     * and release sets it back to 1.
     */
    private int serialCounter = 1;
    /**
     * Cleared just before a union-channel request is sent and set by handleUnionAlipayCallback;
     * onForeground retries only while it is still false.
     */
    private boolean unionCallbackReceived = false;
    private IWXAPI wxApi;

    /**
     * Holder idiom: the instance is built when Inner is first initialised, which happens on the
     * first getInstance call, and JVM class initialisation does this only once.
     */
    private static class Inner {
        private static BxPayManager instance = new BxPayManager();
    }

    /**
     * EnvironmentService must already hold a context by the first getInstance call, because the
     * WeChat api is created here without an app id.
     */
    private BxPayManager() {
        AppMethodBeat.i(33710);
        // 通过wxapi工厂来获取wxapi实例，发起请求前再注册进微信平台
        this.wxApi = WXAPIFactory.createWXAPI(EnvironmentService.getInstance().getContext(), null);
        AppMethodBeat.o(33710);
    }

    public static BxPayManager getInstance() {
        AppMethodBeat.i(33711);
        BxPayManager bxPayManager = Inner.instance;
        AppMethodBeat.o(33711);
        return bxPayManager;
    }

    /**
     * Called right before each WeChat request, so the api is registered under the app id of the
     * current prepay package.
     */
    private void registerWxApp(final String appId) {
        AppMethodBeat.i(33712);
        if (wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(EnvironmentService.getInstance().getContext(), null);
        }
        this.wxApi.registerApp(appId);
        AppMethodBeat.o(33712);
    }

    public void initPayConfig(String channel, IPayConfigListener listener) {
        AppMethodBeat.i(33713);
        PayUtil.requestPayConfig(channel, listener);
        AppMethodBeat.o(33713);
    }

    /**
     * The stored listener and model are replaced before the null check, so a null model also
     * clears the model that later union callbacks read. Channel names are matched exactly, and an
     * unrecognised channel returns without any callback. For example, "UNION_WEIXIN" goes to
     * payWithUnionChannel.
     */
    public void pay(Activity activity, PayRequestModel payRequestModel, final IPayResultListener resultListener) {
        AppMethodBeat.i(33714);
        // Registering only when absent lets pay be called repeatedly; EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.resultListener = resultListener;
        this.payRequestModel = payRequestModel;
        if (payRequestModel == null) {
            if (resultListener != null) {
                resultListener.onPayFailure();
            }
            AppMethodBeat.o(33714);
            return;
        }
        if ("ALIPAY".equals(payRequestModel.getPayChannel())) {
            payWithAlipay(activity, payRequestModel.getAlipayPrepay(), resultListener);
        } else if ("WEIXIN".equals(payRequestModel.getPayChannel())) {
            payWithWeixin(payRequestModel.getWeixinPrepay());
        } else if ("UNION_ALIPAY".equals(payRequestModel.getPayChannel()) || "UNION_WEIXIN".equals(payRequestModel.getPayChannel())) {
            payWithUnionChannel(activity, payRequestModel, resultListener);
        } else if ("UNION_PAY".equals(payRequestModel.getPayChannel())) {
            payWithUnionPay(activity, payRequestModel, resultListener);
        } else if ("QQ".equals(payRequestModel.getPayChannel())) {
            // The QQ path reports problems through EventBus events, not through resultListener.
            payWithQQWallet(activity, payRequestModel);
        }
        AppMethodBeat.o(33714);
    }

    /**
     * 注册应用前后台状态监听
     */
    private void registerAppStatusListener() {
        AppMethodBeat.i(33715);
        AppLifecycleManager.getInstance().registerAppStatusListener(appStatusListener);
        AppMethodBeat.o(33715);
    }

    /**
     * Reads the "tn" entry from unionAppPrepay and passes it, with the fixed mode string, to
     * UPPayAssistEx; once that screen is started, this method reports no outcome.
     */
    private void payWithUnionPay(Activity activity, PayRequestModel payRequestModel, final IPayResultListener resultListener) {
        AppMethodBeat.i(33716);
        String mode = "00";
        String tn = null;
        // A missing union prepay object or unionAppPrepay map is reported as a failure here.
        if (payRequestModel.getUnionPrepay() != null && payRequestModel.getUnionPrepay().unionAppPrepay != null) {
            tn = payRequestModel.getUnionPrepay().unionAppPrepay.get("tn");
            UPPayAssistEx.startPay(activity, "", "", tn, mode);
        } else if (resultListener != null) {
            resultListener.onPayFailure();
        }
        AppMethodBeat.o(33716);
    }

    /**
     * 使用微信原生sdk支付（使用腾讯提供的步骤和页面进行支付）
     */
    private void payWithWeixin(final WxPackage wp) {
        AppMethodBeat.i(33717);
        LogUtil.info(TAG, "pay with Wx");
        // Needs a package with a non-empty appId and a live api; anything else is reported as a
        // configuration failure in the else branch.
        if (wp != null && !TextUtils.isEmpty(wp.appId) && this.wxApi != null) {
            // Installation and API level are checked before registering, so a failed check reports
            // failure at once and leaves the api unregistered.
            if (!this.wxApi.isWXAppInstalled()) {
                notifyFailure();
                LuxToast.show("请先安装微信后完成支付");
                AppMethodBeat.o(33717);
                return;
            }
            // getWXAppSupportAPI gives the installed app's supported API level; any value below
            // the constant here is treated as too old.
            if (this.wxApi.getWXAppSupportAPI() < 0x22000001) {
                notifyFailure();
                LuxToast.show("请升级微信至最新版本后完成支付");
                AppMethodBeat.o(33717);
                return;
            }
            registerWxApp(wp.appId);
            PayReq request = new PayReq();
            request.appId = wp.appId;
            request.partnerId = wp.partnerId;
            request.prepayId = wp.prepayId;
            request.nonceStr = wp.noncestr;
            request.timeStamp = wp.timestamp;
            request.packageValue = wp.packageValue;
            request.sign = wp.sign;
            request.extData = wp.extra;
            // The return value of sendReq is not checked, and no listener call follows it in this
            // class.
            this.wxApi.sendReq(request);
        } else {
            notifyFailure();
            LuxToast.show("请检查参数配置");
        }
        AppMethodBeat.o(33717);
    }

    /**
     * 使用支付宝原生SDK支付，通过 {@link IPayResultListener } 回调支付结果
     *
     * @param activity
     * @param payInfo  支付串
     */
    private void payWithAlipay(final Activity activity, final String payInfo, final IPayResultListener listener) {
        AppMethodBeat.i(33718);
        LogUtil.info(TAG, "pay with Ali,paySign:" + payInfo);
        // An empty pay string fails before any thread work, through the stored listener; pay has
        // just set that field to the same listener.
        if (TextUtils.isEmpty(payInfo)) {
            notifyFailure();
            LuxToast.show("请检查参数配置");
            AppMethodBeat.o(33718);
            return;
        }
        // PayTask.pay blocks until the Alipay flow ends, so it runs on an io thread and the result
        // is observed on the main thread. The emitter yields at most one string before completing.
        Flowable.<String>create(emitter -> {
            doAlipayPay(activity, payInfo, emitter);
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        AppMethodBeat.i(33708);
                        handleAliResult(o);
                        AppMethodBeat.o(33708);
                    }

                    // Uses the listener captured for this call, not the field, so a later pay
                    // cannot redirect this result.
                    public void handleAliResult(String result) {
                        AppMethodBeat.i(33706);
                        super.onNext(result);
                        if (listener == null) {
                            AppMethodBeat.o(33706);
                            return;
                        }
                        // For example, a result whose resultStatus equals ALIPAY_SUCCESS_CODE
                        // calls onPaySuccess, ALIPAY_CANCEL_CODE calls onPayCancel, and anything
                        // else calls onPayFailure.
                        AliParser parser = new AliParser(result);
                        String resultStatus = parser.getResultStatus();
                        if (ALIPAY_SUCCESS_CODE.equals(resultStatus)) {
                            listener.onPaySuccess();
                        } else if (ALIPAY_CANCEL_CODE.equals(resultStatus)) {
                            listener.onPayCancel();
                        } else {
                            listener.onPayFailure();
                        }
                        AppMethodBeat.o(33706);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppMethodBeat.i(33707);
                        super.onError(e);
                        if (listener != null) {
                            listener.onPayFailure();
                        }
                        AppMethodBeat.o(33707);
                    }
                });
        AppMethodBeat.o(33718);
    }

    /**
     * Runs on the io scheduler; being static, it touches no manager state and reports only through
     * the emitter.
     */
    private static void doAlipayPay(final Activity activity, final String payInfo, FlowableEmitter emitter) throws Exception {
        AppMethodBeat.i(33728);
        // With no live activity an error is signalled, so the listener is told of a failure.
        if (activity == null || activity.isFinishing()) {
            emitter.onError(new IllegalStateException("activity is not available"));
            AppMethodBeat.o(33728);
            return;
        }
        PayTask payTask = new PayTask(activity);
        // Blocking call; the raw result string is emitted for AliParser to read on the main
        // thread.
        String result = payTask.pay(payInfo, true);
        emitter.onNext(result);
        emitter.onComplete();
        AppMethodBeat.o(33728);
    }

    /**
     * For UNION_ALIPAY, the Alipay app must be installed, and the lifecycle listener is registered
     * before the request goes out so that the return to this app is noticed. Invalid configuration
     * unregisters that listener again so that it cannot trigger a retry later.
     */
    private void payWithUnionChannel(Activity activity, final PayRequestModel payRequestModel, final IPayResultListener listener) {
        AppMethodBeat.i(33719);
        if ("UNION_ALIPAY".equals(payRequestModel.getPayChannel())) {
            if (!AppUtil.isAlipayInstalled(activity)) {
                notifyFailure();
                LuxToast.show("请先安装支付宝后完成支付");
                AppMethodBeat.o(33719);
                return;
            }
            registerAppStatusListener();
        }
        if (payRequestModel.getUnionPrepay() == null || TextUtils.isEmpty(payRequestModel.getPayChannel())) {
            AppLifecycleManager.getInstance().unregisterAppStatusListener(appStatusListener);
            notifyFailure();
            LuxToast.show("请检查参数配置");
            AppMethodBeat.o(33719);
        } else {
            final UnifyPayRequest unifyPayRequest = new UnifyPayRequest();
            unifyPayRequest.payChannel = PayConvertUtil.toChannelCode(payRequestModel.getPayChannel());
            // With a non-empty qrCode, the whole union prepay object is serialised with fastjson
            // as payData; otherwise only the unionAppPrepay map is sent.
            if (!TextUtils.isEmpty(payRequestModel.getUnionPrepay().qrCode)) {
                unifyPayRequest.payData = JSON.toJSONString(payRequestModel.getUnionPrepay());
            } else if (payRequestModel.getUnionPrepay() != null) {
                unifyPayRequest.payData = JSON.toJSONString(payRequestModel.getUnionPrepay().unionAppPrepay);
            }
            // Cleared before sending, so a callback from an earlier request cannot suppress the
            // foreground retry for this one.
            unionCallbackReceived = false;
            UnifyPayPlugin.getInstance(activity).sendPayRequest(unifyPayRequest);
            AppMethodBeat.o(33719);
        }
    }

    /**
     * Completes UNION_ALIPAY payments that come back without a plugin callback. For example, the
     * user is sent to Alipay and onBackground sets inBackground; on return, if
     * handleUnionAlipayCallback has not run, onForeground calls PayUtil.startPay with the stored
     * model and listener. In every case it then unregisters itself, so it acts at most once per
     * registration.
     */
    private AppLifecycleManager.AppStatusListener appStatusListener = new AppLifecycleManager.AppStatusListener() {
        // If the app never went to the background, onForeground skips the retry, because the user
        // never left the app.
        boolean inBackground = false;

        @Override
        public void onForeground() {
            AppMethodBeat.i(33705);
            if (inBackground && !unionCallbackReceived) {
                PayUtil.startPay(AppLifecycleManager.getInstance().getCurrentActivity(), payRequestModel, resultListener);
            }
            AppLifecycleManager.getInstance().unregisterAppStatusListener(appStatusListener);
            AppMethodBeat.o(33705);
        }

        @Override
        public void onBackground() {
            inBackground = true;
        }

        @Override
        public void onExit() {

        }
    };

    /**
     * 获得QQOpenApi，当调起QQ钱包收银台进行支付的时候需要使用到OpenApi的execApi方法。具体请参见 {@link BxPayManager#payWithQQWallet(Activity, PayRequestModel)}
     */
    private IOpenApi getOpenApi(Activity activity, String appId) {
        AppMethodBeat.i(33720);
        // The appId is used only when the api is first created; later calls with other ids get the
        // cached instance.
        if (openApi == null) {
            openApi = OpenApiFactory.getInstance(activity, appId);
        }
        AppMethodBeat.o(33720);
        return openApi;
    }

    /**
     * Runs on the main thread. The flag is set before the null checks, so even a null result stops
     * the foreground retry. A successful result passes the stored model and listener to
     * PayUtil.startPay, and an unsuccessful one is reported as a cancellation, not a failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUnionAlipayCallback(UnionAlipayResult result) {
        AppMethodBeat.i(33721);
        unionCallbackReceived = true;
        if (result == null || payRequestModel == null) {
            AppMethodBeat.o(33721);
            return;
        }
        if (result.isSuccess()) {
            PayUtil.startPay(AppLifecycleManager.getInstance().getCurrentActivity(), payRequestModel, resultListener);
        } else {
            notifyCancel();
        }
        AppMethodBeat.o(33721);
    }

    /**
     * 通知监听者支付成功
     */
    private void notifySuccess() {
        AppMethodBeat.i(33722);
        // With no stored listener, the result is dropped silently; notifyCancel and notifyFailure
        // behave the same way.
        if (resultListener != null) {
            resultListener.onPaySuccess();
        }
        AppMethodBeat.o(33722);
    }

    /**
     * 通知监听者用户取消了支付
     */
    private void notifyCancel() {
        AppMethodBeat.i(33723);
        if (resultListener != null) {
            resultListener.onPayCancel();
        }
        AppMethodBeat.o(33723);
    }

    /**
     * 通知监听者支付失败
     */
    private void notifyFailure() {
        AppMethodBeat.i(33724);
        if (resultListener != null) {
            resultListener.onPayFailure();
        }
        AppMethodBeat.o(33724);
    }

    public boolean isQQPayAvailable(Activity activity, final String appId) {
        AppMethodBeat.i(33725);
        // Both checks go through the same cached api: QQ must be installed and must support the
        // "pay" api.
        boolean numPay = getOpenApi(activity, appId).isMobileQQInstalled()
                && getOpenApi(activity, appId).isMobileQQSupportApi("pay");
        AppMethodBeat.o(33725);
        return numPay;
    }

    /**
     * 拉起QQ钱包
     *
     * @param activity
     * @param payRequestModel 支付的参数，具体参见 {@link PayRequestModel}
     */
    public void payWithQQWallet(final Activity activity, PayRequestModel payRequestModel) {
        AppMethodBeat.i(33726);
        if (payRequestModel != null && payRequestModel.getQqWalletPayItem() != null) {
            final QQWalletPayItem payItem = payRequestModel.getQqWalletPayItem();
            // When QQ pay is unavailable, the event code gives the cause, -2 for not installed and
            // -3 for no pay support, and the method returns without calling resultListener.
            if (!isQQPayAvailable(activity, payItem.appId)) {
                QQWalletPayEvent walletPayEvent = new QQWalletPayEvent();
                if (!getOpenApi(activity, payItem.appId).isMobileQQInstalled()) {
                    walletPayEvent.stateCode = -2;
                    walletPayEvent.errorMsg = "QQ 未安装";
                } else if (!getOpenApi(activity, payItem.appId).isMobileQQSupportApi("pay")) {
                    walletPayEvent.stateCode = -3;
                    walletPayEvent.errorMsg = "QQ 版本低于5.3.0";
                }
                LogUtil.error(TAG, walletPayEvent.toString());
                EventBus.getDefault().post(walletPayEvent);
                AppMethodBeat.o(33726);
                return;
            }

            PayApi api = new PayApi();
            // Seconds since the epoch, taken from the millisecond clock divided by 1000.
            api.timeStamp = System.currentTimeMillis() / 1000;
            api.callbackScheme = payItem.callbackScheme;
            api.appId = payItem.appId;
            api.appId = payItem.appId;
            api.nonce = payItem.nonceStr;
            api.tokenId = payItem.prepayId;
            api.bargainorId = payItem.mchId;
            api.sig = payItem.sign;
            api.sigType = payItem.signType;
            api.pubAcc = payItem.pubAcc;
            api.pubAccHint = payItem.pubAccHint;
            //用于区分不同的支付请求
            api.serialNumber = serialCounter++ + "";
            // If checkParams rejects the fields, control falls through to the -1 event below.
            if (api.checkParams()) {
                getOpenApi(activity, payItem.appId).execApi(api);
                AppMethodBeat.o(33726);
                return;
            }
        }
        // Reached with a null model or a null QQ item, or when checkParams fails.
        QQWalletPayEvent walletPayEvent = new QQWalletPayEvent(-1, "支付参数异常");
        EventBus.getDefault().post(walletPayEvent);
        AppMethodBeat.o(33726);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Besides PayUtil cleanup, clears the cached QQ api so the next getOpenApi uses a fresh
        // app id, restarts serial numbers at 1, and detaches from EventBus and the lifecycle
        // manager; the next pay call registers EventBus again.
        AppMethodBeat.i(33727);
        PayUtil.release();
        openApi = null;
        serialCounter = 1;
        EventBus.getDefault().unregister(this);
        AppLifecycleManager.getInstance().unregisterAppStatusListener(appStatusListener);
        AppMethodBeat.o(33727);
    }
}
