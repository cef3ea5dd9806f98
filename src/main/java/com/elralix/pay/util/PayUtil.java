/*
 * Runs the payment flow on static shared state. requestPayConfig loads the channel config for a
 * business type. startPay shows a loading dialog and polls the backend every 3 seconds until a
 * query reports success or the 30-second window runs out. release tears everything down. Because
 * the dialog and both disposable sets are static, all calls share one flow, and success, timeout
 * and release each end it by clearing resultDisposables.
 */
package com.elralix.pay.util;

import android.app.Activity;
import android.app.Dialog;

import com.elralix.net.lift.NetSubscriber;
import com.elralix.pay.SimpleSubscriber;
import com.elralix.pay.entity.PayRequestModel;
import com.elralix.pay.entity.QueryPayOrderBean;
import com.elralix.pay.listener.IPayConfigListener;
import com.elralix.pay.listener.IPayResultListener;
import com.elralix.pay.reposity.PayApi;
import com.elralix.pay.reposity.model.PayChannelConfig;
import com.elralix.pay.reposity.model.UnifyPayResponseBean;
import com.velvatra.lux.widget.toast.LuxToast;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

/**
 * Description: 支付流量管理类，涉及订单数据的支付统一接这里
 *
 * 使用说明：
 * 第一步：请求支付配置，启动支付SDK，如微信，支付宝,银联
 * 第二部：获取支付结果（查询后台）
 * 第三步：释放支付资源
 */
public class PayUtil {
    /**
     * Config requests and result polling live in separate sets, so stopping the poll does not
     * cancel a config load. The code uses clear rather than dispose, which keeps each set able to
     * take new subscriptions for the next payment.
     */
    private static CompositeDisposable configDisposables = new CompositeDisposable();
    private static CompositeDisposable resultDisposables = new CompositeDisposable();

    /**
     * 请求订单支付渠道配置
     *
     * @param listener 支付渠道
     */
    public static void requestPayConfig(String payBizType, IPayConfigListener listener) {
        configDisposables.add(
                PayApi.getPayChannelConfig(payBizType)
                        .subscribeWith(new NetSubscriber<PayChannelConfig>() {
                            @Override
                            protected void onSuccess(PayChannelConfig config) {
                                super.onSuccess(config);
                                // A null or empty config is dropped without calling the listener,
                                // so the caller gets no callback in that case, unlike the error
                                // path.
                                if (config == null || config.payTypes == null || config.payTypes.isEmpty()) {
                                    //数据错误
                                    return;
                                }

                                //清除配置请求
                                configDisposables.clear();

                                // The clear just above disposes every pending config request,
                                // including those started by other calls, so if requestPayConfig
                                // runs twice only the first valid response reaches a listener.
                                if (listener != null) {
                                    listener.onConfigLoaded(config);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (listener != null) {
                                    // On any error the listener receives null, so onConfigLoaded
                                    // must handle a missing config.
                                    listener.onConfigLoaded(null);
                                }
                            }
                        }));
    }

    /**
     * 支付加载框
     */
    private static Dialog loadingDialog;

    /**
     * 轮询次数，也用于计算剩余时间
     */
    private static int pollIntervalSeconds = 30;

    /**
     * 调起支付后开启轮询，每3秒请求后台支付结果，剩余时间不大于0时支付超时
     *
     * @param activity 当前页面
     * @param listener 支付结果回调
     */
    public static void startPay(Activity activity, PayRequestModel model, IPayResultListener listener) {
        // A null model returns before any dialog is shown, so nothing is polled and no callback
        // fires.
        if (model == null) {
            return;
        }

        loadingDialog = LuxToast.showDefaultLoadingToast(activity);
        loadingDialog.show();

        // intervalRange(0, 30, 0, 3, SECONDS) emits 0 at once and then one value every 3 seconds.
        // The lambda maps these to 30, 27, ... 3, so a query runs on each of the first ten ticks,
        // and the tick after 30 seconds maps to 0 and reaches the timeout branch.
        resultDisposables.add(Flowable.intervalRange(0, pollIntervalSeconds, 0, 3, TimeUnit.SECONDS)
                .map(l -> pollIntervalSeconds - l * 3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleSubscriber<Long>() {
                    // observeOn delivers each tick on the main thread, so the listener and dialog
                    // calls below run there.
                    @Override
                    public void onNext(Long l) {
                        super.onNext(l);
                        // Clearing resultDisposables here stops the interval and disposes any
                        // query still in flight along with it.
                        if (l <= 0L) {
                            //支付超时
                            if (listener != null) {
                                listener.onTimeout();
                            }
                            //支付超时停止轮询
                            resultDisposables.clear();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            return;
                        }

                        // isOrder picks the endpoint: order payments are looked up by payId,
                        // others by orderNo and payNo. Each tick adds a new query without
                        // cancelling the previous one, so slow responses can overlap, and the
                        // first success clears them all.
                        if (model.isOrder) {
                            pollQueryPayOrder(model.payId, listener);
                        } else {
                            pollUnifyPayResult(model.orderNo, model.payNo, listener);
                        }
                    }
                }));
    }

    /**
     * 轮询统一下单的支付结果
     */
    private static void pollUnifyPayResult(String orderNo, String payNo, IPayResultListener listener) {
        //轮询下单支付结果
        resultDisposables.add(
                PayApi.queryUnifyPayResult(orderNo, payNo)
                        .subscribeWith(new NetSubscriber<UnifyPayResponseBean>() {
                            @Override
                            protected void onSuccess(UnifyPayResponseBean bean) {
                                super.onSuccess(bean);
                                // A null payload, or a state other than COMPLETE, does nothing
                                // here, which leaves the interval to send the next query.
                                if (bean == null) {
                                    return;
                                }
                                //支付成功
                                if (bean.hasPaySuccess()) {
                                    // The listener is told first. The clear that follows stops the
                                    // interval, so no later tick reaches onNext to call onTimeout,
                                    // and it also disposes the other pending queries.
                                    if (listener != null) {
                                        listener.onPaySuccess();
                                    }
                                    //轮询停止
                                    resultDisposables.clear();
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error is swallowed so that one failed query does not end
                                // polling; only a success or the timeout tick stops it.
                                super.onError(e);
                                //接口报错，忽略，继续轮询
                            }
                        }));
    }

    /**
     * 轮询订单支付查询的支付结果
     */
    private static void pollQueryPayOrder(String payId, IPayResultListener listener) {
        //轮询下单支付结果
        resultDisposables.add(
                PayApi.queryPayOrder(payId)
                        .subscribeWith(new NetSubscriber<QueryPayOrderBean>() {
                            @Override
                            protected void onSuccess(QueryPayOrderBean bean) {
                                super.onSuccess(bean);
                                // Same handling as pollUnifyPayResult, except that success is
                                // decided by QueryPayOrderBean.isSuccess.
                                if (bean == null) {
                                    return;
                                }
                                //支付成功
                                if (bean.isSuccess()) {
                                    if (listener != null) {
                                        listener.onPaySuccess();
                                    }
                                    //轮询停止
                                    resultDisposables.clear();
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // As above, a failed query is ignored and the next tick retries.
                                super.onError(e);
                                //接口报错，忽略，继续轮询
                            }
                        }));
    }


    /**
     * 释放资源
     */
    public static void release() {
        // Dismissing the dialog and then clearing both sets cancels the poll and any config
        // request without firing a listener callback, so a page that leaves mid-payment gets
        // neither success nor timeout.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (resultDisposables != null) {
            resultDisposables.clear();
        }
        if (configDisposables != null) {
            configDisposables.clear();
        }
    }

}
