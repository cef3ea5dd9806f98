/*
 * Base RxJava subscriber that shows an optional loading dialog while a request runs, passes each
 * value to onData, and turns errors into on-screen feedback before calling onFailure. onStart
 * shows the dialog; onNext, onComplete and most onError paths dismiss it. For ApiException the
 * server code picks the route: a success code becomes onData(null), a consumption-limit code goes
 * to the limit handler, a non-empty ext map can drive a server-described popup whose buttons
 * navigate by route, and particular codes trigger login-expired callbacks, the follow-limit dialog
 * or an alert. Other throwables map to fixed messages by exception type.
 */
package com.ixrovio.network;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ParseException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.mivomex.common.dialog.EnterLoadingDialog;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.util.FollowLimitManager;
import com.mivomex.common.util.NetworkUtils;
import com.mivomex.common.util.SpanUtils;
import com.elralix.net.exception.ApiException;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.widget.dialog.LuxAlertDialog;
import com.velvatra.util.app.AppLifecycleManager;
import com.velvatra.util.base.ConvertUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONException;

/**
 * 接口订阅类，用来统一处理api结果
 */
@Deprecated
public class ApiSubscriber<T> extends DisposableSubscriber<T> {

    /**
     * Gates every message sent through showMessage; dialogs and popups are not affected by it.
     */
    private boolean showToast = true;
    /**
     * Set only by the constructors that also create loadingDialog; onStart needs it to show that
     * dialog.
     */
    private FragmentManager fragmentManager;
    /**
     * Non-null only when a FragmentManager constructor was used; when it is null, all show and
     * dismiss calls are skipped.
     */
    private EnterLoadingDialog loadingDialog;
    /**
     * When false and the error carries a non-empty ext map, no popup and no message appear for
     * that error; only onFailure runs.
     */
    private boolean showPopup = true;

    /**
     * Toast and popup stay on, and no loading dialog is created.
     */
    protected ApiSubscriber() {
    }

    protected ApiSubscriber(FragmentManager fragmentManager) {
        this(fragmentManager, true, "");
    }

    protected ApiSubscriber(FragmentManager fragmentManager, String loadingDialogContent){
        this(fragmentManager, true, loadingDialogContent);
    }

    protected ApiSubscriber(boolean showToast) {
        this.showToast = showToast;
    }

    protected ApiSubscriber(boolean showToast, boolean showPopup) {
        this.showToast = showToast;
        this.showPopup = showPopup;
    }

    /**
     * The dialog is built here but only shown in onStart, once the subscription begins.
     */
    protected ApiSubscriber(FragmentManager fragmentManager, boolean showToast, String loadingDialogContent) {
        AppMethodBeat.i(31411);
        this.showToast = showToast;
        this.fragmentManager = fragmentManager;
        this.loadingDialog = EnterLoadingDialog.newInstanceWithContent(loadingDialogContent);
        AppMethodBeat.o(31411);
    }

    @Override
    public void onStart() {
        AppMethodBeat.i(31412);
        // DisposableSubscriber.onStart issues the default unbounded request, so skipping super
        // would leave upstream waiting for demand.
        super.onStart();
        if (loadingDialog != null){
            loadingDialog.show(this.fragmentManager);
        }
        AppMethodBeat.o(31412);
    }

    @Override
    public void onComplete() {
        AppMethodBeat.i(31413);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppMethodBeat.o(31413);
    }

    @Override
    public void onNext(T t) {
        AppMethodBeat.i(31414);
        // The dialog is dismissed after every item, so in a multi-item stream it closes after the
        // first one.
        onData(t);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppMethodBeat.o(31414);
    }

    @Override
    public void onError(Throwable e) {
        AppMethodBeat.i(31415);
        //业务接口返回错误
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            String code = apiException.getCode();
            int codeInt = ConvertUtils.toInt(code);
            // A success code delivered as an error becomes a null result; this return dismisses
            // the dialog and skips onFailure.
            if (codeInt == ResponseCode.CODE_SUCCESS) {
                onData(null);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                AppMethodBeat.o(31415);
                return;
            }
            // Dismisses the dialog and returns before onFailure, like the success case.
            if (codeInt == ResponseCode.CODE_LIMIT_CONSUMPTION) {
                LimitConsumptionManagerKt.handleLimitResponse(apiException.ext, apiException.getMessage());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                AppMethodBeat.o(31415);
                return;
            }
            // A non-empty ext map takes priority over the code checks below, so for example a
            // login-required code that carries ext never reaches the login callbacks.
            Map<String, String> ext = apiException.ext;
            if (ext != null && ext.size() > 0) {
                if (showPopup) {
                    // Only the exact string "true" opens the popup; any other value falls through
                    // to onApiError. If popupMsg is empty, nothing is shown.
                    if ("true".equals(ext.get("popupTip"))) {
                        String leftBtnMsg = ext.get("popupLeftBtnMsg");
                        String rightBtnMsg = ext.get("popupRightBtnMsg");
                        if (!TextUtils.isEmpty(ext.get("popupMsg"))) {
                            // With exactly one button label, a single positive button is shown:
                            // the left label opens popupLeftBtnUrl, and otherwise the right label
                            // opens popupRightBtnUrl.
                            if (TextUtils.isEmpty(leftBtnMsg) || TextUtils.isEmpty(rightBtnMsg)) {
                                if (TextUtils.isEmpty(leftBtnMsg) && TextUtils.isEmpty(rightBtnMsg)) {
                                    onApiError(apiException);
                                } else {
                                    if (!TextUtils.isEmpty(leftBtnMsg)) {
                                        new LuxAlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity())
                                                .setMessage(ext.get("popupMsg"))
                                                .setPositiveButton(leftBtnMsg, (dialog, which) -> openPopupUrl(ext.get("popupLeftBtnUrl"), dialog, which))
                                                .show();
                                    } else {
                                        new LuxAlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity())
                                                .setMessage(ext.get("popupMsg"))
                                                .setPositiveButton(rightBtnMsg, (dialog, which) -> openPopupUrl(ext.get("popupRightBtnUrl"), dialog, which))
                                                .show();
                                    }

                                }
                            } else {
                                // With both labels present, left becomes the negative button and
                                // right becomes the positive one, and each navigates to its own
                                // URL.
                                new LuxAlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity())
                                        .setMessage(ext.get("popupMsg"))
                                        .setNegativeButton(leftBtnMsg, (dialog, which) -> openLeftPopupUrl(ext, dialog, which))
                                        .setPositiveButton(rightBtnMsg, (dialog, which) -> openRightPopupUrl(ext, dialog, which))
                                        .show();
                            }
                        }
                    } else {
                        onApiError(apiException);
                    }
                }
            } else if (ResponseCode.isLoginRequired(codeInt)) {
                // Each registered callback gets a TYPE_LOGIN_EXPIRED event with the server
                // message; no snackbar is shown on this path.
                for (ServerStatusCallback callback : ServerStatusManger.callbacks) {
                    callback.onLoginEvent(new LoginEvent(LoginEvent.TYPE_LOGIN_EXPIRED, e.getMessage()));
                }
            } else if (codeInt == ResponseCode.CODE_FOLLOW_LIMIT) {
                showFollowLimit(e.getMessage());
            } else if (codeInt == ResponseCode.CODE_ALERT) {
                // Shows the message in black inside a modal dialog whose single button closes it
                // without any other action.
                SpannableStringBuilder spannableString = new SpanUtils()
                        .append((CharSequence) apiException.getMessage())
                        .setForegroundColor(Color.BLACK).create();
                new AlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity())
                        .setMessage(spannableString)
                        .setPositiveButton("知道了", null).show();
            } else {
                // Any remaining code shows its message unless shouldShowToast filters it out.
                if (shouldShowToast(code)) {
                    onApiError(apiException);
                }
            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //数据解析错误
            showMessage("数据解析出错啦，请稍后再试");
        } else if (e instanceof UnknownHostException) {
            //本地DNS解析失败
            showMessage("服务器连接失败");
        } else if (e instanceof SocketTimeoutException) {
            //网络连接超时
            showMessage("网络连接超时,请重试");
        } else if (e instanceof ConnectException) {
            //服务器拒绝连接
            if (NetworkUtils.isNetworkConnected()) {
                showMessage("服务器连接失败");
            } else {
                showMessage("网络已断开，请检查网络连接");
            }
        } else if (!(e instanceof MalformedJsonException) || EnvironmentService.getInstance().isLogEnabled()) {
            showMessage(e.getMessage());
        }
        // Reached by every path except the two early returns, which dismiss the dialog themselves.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
        /**
         * 失败回调 {@link #onFailure(Throwable)}
         */
        try {
            // Exceptions thrown by a subclass override are caught and printed so they do not
            // escape onError.
            onFailure(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AppMethodBeat.o(31415);
    }

    /**
     * Navigates only when the left URL is non-empty; with no URL, the click just closes the
     * dialog.
     */
    private static void openLeftPopupUrl(Map<String, String> ext, DialogInterface dialog, int which) {
        AppMethodBeat.i(31422);
        if (!TextUtils.isEmpty(ext.get("popupLeftBtnUrl"))) {
            ARouter.getInstance().build(ext.get("popupLeftBtnUrl")).navigation();
        }
        AppMethodBeat.o(31422);
    }

    private static void openRightPopupUrl(Map<String, String> ext, DialogInterface dialog, int which) {
        AppMethodBeat.i(31421);
        if (!TextUtils.isEmpty(ext.get("popupRightBtnUrl"))) {
            ARouter.getInstance().build(ext.get("popupRightBtnUrl")).navigation();
        }
        AppMethodBeat.o(31421);
    }

    /**
     * Used by both single-button cases; the caller has already picked the left or right URL.
     */
    private static void openPopupUrl(String popupLeftBtnUrl, DialogInterface dialog, int which) {
        AppMethodBeat.i(31420);
        if (!TextUtils.isEmpty(popupLeftBtnUrl)) {
            ARouter.getInstance().build(popupLeftBtnUrl).navigation();
        }
        AppMethodBeat.o(31420);
    }

    /**
     * 失败回调
     */
    protected void onFailure(Throwable e) {
    }

    /**
     * 获取返回数据
     */
    protected void onData(T t) {

    }

    /**
     * 是否应该展示吐司
     */
    private boolean shouldShowToast(String code) {
        // Returns false for the conflict code, matched as the raw string "8500", and for 9003 and
        // 8020 after int conversion. For example, "9003" gives false and "9000" gives true.
        AppMethodBeat.i(31416);
        int codeInt = ConvertUtils.toInt(code);
        boolean result = !(TextUtils.equals(code, ResponseCode.CODE_CONFLICT_TEXT)
                || codeInt == ResponseCode.CODE_NO_TOAST
                || codeInt == ResponseCode.CODE_SILENT_ERROR);
        AppMethodBeat.o(31416);
        return result;
    }

    /**
     * 展示消息，可重写
     */
    protected void onApiError(ApiException
                                      apiException) {
        // The default passes through showMessage, so showToast still applies; an override replaces
        // this message entirely.
        AppMethodBeat.i(31417);
        showMessage(apiException.getMessage());
        AppMethodBeat.o(31417);
    }

    private void showMessage(String msg) {
        AppMethodBeat.i(31418);
        if (showToast) {
            SnackBarUtil.show(msg);
        }
        AppMethodBeat.o(31418);
    }

    private void showFollowLimit(String msg) {
        AppMethodBeat.i(31419);
        FollowLimitManager.INSTANCE.showFollowLimitDialog(msg);
        AppMethodBeat.o(31419);
    }
}
