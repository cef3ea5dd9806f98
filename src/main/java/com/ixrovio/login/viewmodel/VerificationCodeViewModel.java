/*
 * Drives the SMS-code step of login: sending a code, checking an entered code, and a resend
 * countdown that ticks once per second, each published through its own LiveData for the screen to
 * observe. Every Rx subscription is registered with addDisposable on the RxViewModel base. Both
 * send methods fill a SendCodeResult on success and on API error. A code check publishes a
 * CommonResult on success or API error and sets requestError on other failures.
 */
package com.ixrovio.login.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.login.data.api.LoginApi;
import com.ixrovio.login.data.response.CodeSmsInfo;
import com.ixrovio.login.data.response.SendCodeModel;
import com.ixrovio.login.tools.LoginTools;
import com.ixrovio.network.ApiSubscriber;
import com.mivomex.common.SimpleSubscriber;
import com.elralix.net.exception.ApiException;
import com.elralix.ui.viewmodel.RxViewModel;
import com.velvatra.util.base.ConvertUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Description: ViewModel for sending and verifying SMS codes and the resend countdown
 */
public class VerificationCodeViewModel extends RxViewModel {
  /**
   * Seconds left, counting down to 0.
   */
  private MutableLiveData<Long> countDown;
  private MutableLiveData<SendCodeResult> sendCodeResult;
  private MutableLiveData<CommonResult<CodeSmsInfo>> commonResult;
  private MutableLiveData<Boolean> requestError;
  /**
   * Holds only the latest countdown; an earlier one is overwritten here, still emits into
   * countDown, and can no longer be stopped by cancelCountDown.
   */
  private SimpleSubscriber<Long> countDownSubscriber;

  public VerificationCodeViewModel(Application application) {
    super(application);
    AppMethodBeat.i(1214);
    countDown = new MutableLiveData<>();
    sendCodeResult = new MutableLiveData<>();
    commonResult = new MutableLiveData<>();
    requestError = new MutableLiveData<>();
    AppMethodBeat.o(1214);
  }

  //Begin CountDown
  public void startCountDown(Long seconds) {
    AppMethodBeat.i(1215);
    // intervalRange emits 1..seconds, the first value after one second, and the map turns each
    // into seconds remaining: for 60 the values are 59, 58, …, 0, the last after 60 s. A count of
    // 0 emits nothing, a negative one throws IllegalArgumentException, and a null seconds throws
    // on unboxing.
    countDownSubscriber = Flowable.intervalRange(1L, seconds, 1L, 1L, TimeUnit.SECONDS)
        .map(aLong -> seconds - aLong)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new SimpleSubscriber<Long>() {
          // Runs on the main thread because of observeOn, which LiveData.setValue requires.
          @Override protected void onResult(boolean success, Long aLong) {
            AppMethodBeat.i(1189);
            countDown.setValue(aLong);
            AppMethodBeat.o(1189);
          }
        });
    addDisposable(countDownSubscriber);
    AppMethodBeat.o(1215);
  }

  //Send Request and deal with the result
  public void sendCode(FragmentActivity activity, String type, String mobile, String bizType,
      String sendMode, String showType, String businessType, String deviceId, int codeType, String mobileEnc) {
    AppMethodBeat.i(1216);
    // The number sent to the API has its spaces stripped, but the results below carry mobile
    // exactly as the caller passed it. forceBind is always false here; sendCodeForceBind is the
    // variant that sets it.
    Disposable disposable = LoginApi.instance.sendSmsCode(type, LoginTools.trimSpaces((CharSequence) mobile),
        bizType, sendMode, showType, deviceId, codeType, false, mobileEnc).subscribeWith(new ApiSubscriber<SendCodeModel>(
        activity.getSupportFragmentManager(), "验证码获取中…") {
      @Override protected void onData(SendCodeModel data) {
        AppMethodBeat.i(1195);
        SendCodeResult result = new SendCodeResult();
        result.isResult = true;
        // -1 marks no error on the success path.
        result.errorCode = -1;
        result.bizType = sendMode;
        result.sendMode = bizType;
        result.exist = data.exist;
        result.businessType = businessType;
        result.mobile = mobile;
        // A non-empty caller value wins; otherwise the server's encrypted number is used, e.g.
        // caller "" and server value X gives X.
        result.mobileEnc = TextUtils.isEmpty(mobileEnc) ? data.mobileEnc : mobileEnc;
        sendCodeResult.setValue(result);
        AppMethodBeat.o(1195);
      }

      @Override
      protected void onApiError(ApiException e) {
        AppMethodBeat.i(1196);
        SendCodeResult result = new SendCodeResult();
        result.isResult = false;
        // The API code is converted to int, with -1 as the default.
        result.errorCode = ConvertUtils.toInt(e.getCode(), -1);
        result.errorMessage = e.getMessage();
        result.bizType = sendMode;
        result.sendMode = bizType;
        // exist stays null on error, while the success path copies the server's flag.
        result.exist = null;
        result.businessType = businessType;
        result.mobile = mobile;
        // The server model comes from the exception; its mobileEnc is read only when the caller
        // passed no encrypted number.
        SendCodeModel resultModel = (SendCodeModel) e.getObject();
        result.mobileEnc = TextUtils.isEmpty(mobileEnc) ? resultModel.mobileEnc : mobileEnc;
        sendCodeResult.setValue(result);
        AppMethodBeat.o(1196);
      }
    });
    addDisposable(disposable);
    AppMethodBeat.o(1216);
  }

  /**
   * Same flow as sendCode, but forwards forceBind to the API and copies it into both the success
   * and the error result. Both methods publish to the same sendCodeResult, so observers can tell
   * them apart only by that flag.
   */
  public void sendCodeForceBind(FragmentActivity activity, String type, String mobile, String bizType,
      String sendMode, String showType, String businessType, String deviceId, int codeType, boolean forceBind, String mobileEnc) {
    AppMethodBeat.i(1218);
    Disposable disposable = LoginApi.instance.sendSmsCode(type, LoginTools.trimSpaces((CharSequence) mobile),
        bizType, sendMode, showType, deviceId, codeType, forceBind, mobileEnc).subscribeWith(new ApiSubscriber<SendCodeModel>(
        activity.getSupportFragmentManager(), "验证码获取中…") {
      @Override protected void onData(SendCodeModel data) {
        AppMethodBeat.i(1201);
        SendCodeResult result = new SendCodeResult();
        result.isResult = true;
        result.errorCode = -1;
        result.bizType = sendMode;
        result.sendMode = bizType;
        result.exist = data.exist;
        result.businessType = businessType;
        result.mobile = mobile;
        result.forceBind = forceBind;
        result.mobileEnc = TextUtils.isEmpty(mobileEnc) ? data.mobileEnc : mobileEnc;
        sendCodeResult.setValue(result);
        AppMethodBeat.o(1201);
      }

      @Override
      protected void onApiError(ApiException e) {
        AppMethodBeat.i(1204);
        SendCodeResult result = new SendCodeResult();
        result.isResult = false;
        result.errorCode = ConvertUtils.toInt(e.getCode(), -1);
        result.errorMessage = e.getMessage();
        result.bizType = sendMode;
        result.sendMode = bizType;
        result.exist = null;
        result.businessType = businessType;
        result.mobile = mobile;
        SendCodeModel resultModel = (SendCodeModel) e.getObject();
        result.mobileEnc = TextUtils.isEmpty(mobileEnc) ? resultModel.mobileEnc : mobileEnc;
        result.forceBind = forceBind;
        sendCodeResult.setValue(result);
        AppMethodBeat.o(1204);
      }
    });
    addDisposable(disposable);
    AppMethodBeat.o(1218);
  }


  //Send Request and deal with the result
  public void requestSmsInfo(String smsType, String mobile, String code, String loginType,
      String businessType) {
    AppMethodBeat.i(1220);
    Disposable disposable = LoginApi.instance.verifySmsCode(smsType, mobile, code, loginType, businessType)
        .subscribeWith(new ApiSubscriber<CodeSmsInfo>() {
          @Override
          protected void onData(CodeSmsInfo data) {
            AppMethodBeat.i(1207);
            super.onData(data);
            // A success always carries an empty message and errorCode -1.
            commonResult.setValue(new CommonResult<>(true, data, "", -1));
            AppMethodBeat.o(1207);
          }

          @Override
          protected void onApiError(ApiException e) {
            AppMethodBeat.i(1210);
            commonResult.setValue(
                new CommonResult<>(false, null, e.getMessage(), ConvertUtils.toInt(e.getCode(), -1)));
            AppMethodBeat.o(1210);
          }

          @Override
          protected void onFailure(Throwable t) {
            AppMethodBeat.i(1211);
            super.onFailure(t);
            // Non-API failures leave commonResult untouched and set requestError to false instead.
            requestError.setValue(false);
            AppMethodBeat.o(1211);
          }
        });
    addDisposable(disposable);
    AppMethodBeat.o(1220);
  }

  //Cancel the Count down
  public void cancelCountDown() {
    AppMethodBeat.i(1221);
    // No countdown has been started yet, so there is nothing to stop.
    if (countDownSubscriber == null) {
      AppMethodBeat.o(1221);
      return;
    }
    // Stops further ticks; the last value stays in countDown.
    countDownSubscriber.dispose();
    AppMethodBeat.o(1221);
  }

  /**
   * Handed out as mutable LiveData, so callers can also set values on it.
   */
  public MutableLiveData<Long> getCountDown() {
    return countDown;
  }

  public MutableLiveData<CommonResult<CodeSmsInfo>> getCommonResult() {
    return commonResult;
  }

  public MutableLiveData<SendCodeResult> getSendCodeResult() {
    return sendCodeResult;
  }

  public MutableLiveData<Boolean> getRequestError() {
    return requestError;
  }
}
