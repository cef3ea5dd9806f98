/*
 * The arguments read in onCreate decide which layout initViews shows and which fields every report
 * carries. The shared FaceVerifyManager instance supplies the listener, the order number and the
 * retry count. Control runs through onCreate, then the base onCreateView, which calls initContent,
 * then onResume, which attaches a back-key listener. The complete and exit buttons, the back key
 * and onStop each build a WbFaceVerifyResult from the same fields and pass it to the listener's
 * onFinish. The retry button reports nothing; it raises the shared retry count and switches the
 * activity to the live fragment.
 */
package com.webank.facelight.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.webank.facelight.R;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.net.model.result.RiskInfo;
import com.webank.facelight.process.FaceVerifyManager;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.normal.tools.WLogger;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsService;

/**
 * Result page of a verification. It shows one of three layouts and reports the outcome to the
 * listener held by FaceVerifyManager. Reporting happens from the buttons, the back key, or when
 * the page stops before either has reported, for any reason other than a retry.
 */
public class FaceResultFragment extends FaceBaseFragment {
    private ImageView successIcon;
    private ImageView failIcon;
    private TextView tipText;
    private TextView reasonText1;
    private TextView reasonText2;
    private TextView reasonText3;
    private LinearLayout reasonLayout;
    private TextView completeButton;
    private TextView retryButton;
    private TextView exitButton;
    /**
     * With localError false, true picks the success layout and false picks the remote error
     * layout; it also picks the success result in onStop and for the back key.
     */
    private boolean uploadSuccess;
    /**
     * Takes precedence over uploadSuccess when choosing the layout, and gives the native-process
     * error domain on exit and in onStop.
     */
    private boolean localError;
    private int errorCode;
    /**
     * Text shown for a local error, split at semicolons into up to three reason lines, and sent as
     * the error description for local errors.
     */
    private String showMsg;
    private String faceCode;
    private String faceMsg;
    private String sign;
    private RiskInfo riskInfo;
    private String liveRate;
    private String similarity;
    /**
     * The value "0" hides the retry button on both error layouts; any other value shows it until
     * the retry count reaches 3.
     */
    private String isRetry;
    private String userImage;

    /**
     * Set by the complete, retry and exit buttons and by the back key before they act. Once set,
     * the buttons and onStop report nothing, and the back key falls through to default handling.
     */
    private boolean finished;
    /**
     * Set only by the retry button, so onStop does not report or finish while this page leaves for
     * the live fragment.
     */
    private boolean retrying;
    /**
     * Shared singleton read by every reporting path and written by retry, through setRetryCount,
     * and by the final paths, through setVerifyFinished.
     */
    private FaceVerifyManager verifyProcess;
    @Override
    public void initContent() {
        AppMethodBeat.i(6363);
        // The result layout must be in the base container before initViews looks up its children.
        inflateAndAddView(R.layout.wbcf_verify_result_layout);
        hideTitleBar();
        initViews();
        AppMethodBeat.o(6363);
    }
    private void initViews() {
        AppMethodBeat.i(6364);
        successIcon = findView(R.id.verify_result_sucess);
        failIcon = findView(R.id.verify_result_fail);
        tipText = findView(R.id.tip_type);
        reasonLayout = findView(R.id.reasonLl);
        //故障1
        reasonText1 = findView(R.id.reason);
        //故障2
        reasonText2 = findView(R.id.reason2);
        //故障3
        reasonText3 = findView(R.id.reason3);
        // Each of these registers this fragment as the click listener, so taps on the three
        // buttons reach onClick below.
        completeButton = findClickableView(R.id.complete_button);
        retryButton = findClickableView(R.id.retry_button);
        exitButton = findClickableView(R.id.exit_button);
        // uploadSuccess is checked only when localError is false, so a local error always shows
        // the local layout.
        if (localError) {
            showLocalErrorView();
        } else {
            if (uploadSuccess) {
                showSuccessView();
            } else {
                showRemoteErrorView();
            }
        }
        AppMethodBeat.o(6364);
    }
    private void showSuccessView() {
        AppMethodBeat.i(6365);
        tipText.setText(R.string.wbcf_verify_success);
        successIcon.setVisibility(View.VISIBLE);
        // The success layout hides the whole reason block, so the three reason lines are not set
        // here.
        reasonLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
        AppMethodBeat.o(6365);
    }
    private void showLocalErrorView() {
        AppMethodBeat.i(6366);
        tipText.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        // With isRetry "0" no retry is offered, and the exit button takes white text and the
        // button background.
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorSafe(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            //已重试3次后不再显示重试按钮
            if (verifyProcess.getRetryCount() >= 3) {
                retryButton.setVisibility(View.GONE);
            } else {
                retryButton.setVisibility(View.VISIBLE);
            }
        }
        // Exit is shown on both error layouts, whatever the retry decision.
        exitButton.setVisibility(View.VISIBLE);
        WLogger.d("FaceResultFragment","本地错误！errorCode="+faceCode+"; errorMsg=" + faceMsg + "; showMsg=" + showMsg);


        //故障分段显示
        if (showMsg.contains(";")) {
            // For example, "a;b;c" gives reason1 "a" and temp "b;c", and the inner branch then
            // gives reason2 "b" and reason3 "c". "a;b" goes to the else branch: "a", then "b", and
            // the third line is hidden.
            int i = showMsg.indexOf(";");
            String reason1 = showMsg.substring(0, i);
            String temp = showMsg.substring(i+1);
            WLogger.d("FaceResultFragment","i="+i+" ;reason1="+reason1+" ;"+"temp="+temp);
            if(temp.contains(";")){
                i = temp.indexOf(";");
                String reason2 = temp.substring(0,i);
                temp = temp.substring(i+1);
                WLogger.d("FaceResultFragment","i="+i+" ;reason2="+reason2+" ;"+"temp="+temp);
                // Semicolons after the second one are removed, not split, so "a;b;c;d" shows "cd"
                // on the third line.
                String reason3 = temp.replaceAll(";", "");
                WLogger.d("FaceResultFragment","i="+i+" ;reason3="+reason3);
                reasonText1.setText(reason1);
                reasonText2.setText(reason2);
                reasonText3.setText(reason3);
            }else {
                WLogger.d("FaceResultFragment","no more msg! reason2="+temp);
                reasonText1.setText(reason1);
                reasonText2.setText(temp);
                reasonText3.setVisibility(View.GONE);
            }

        } else {
            // With no semicolon the whole message goes on the first line and the other two lines
            // are hidden.
            reasonText1.setText(showMsg);
            reasonText2.setVisibility(View.GONE);
            reasonText3.setVisibility(View.GONE);
        }
        AppMethodBeat.o(6366);
    }

    private void showRemoteErrorView() {
        AppMethodBeat.i(6367);
        tipText.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorSafe(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            // Same rule as the local layout: retry stays hidden once the shared count reaches 3.
            if(verifyProcess.getRetryCount()>= 3){
                retryButton.setVisibility(View.GONE);
            }else
                retryButton.setVisibility(View.VISIBLE);
        }
        exitButton.setVisibility(View.VISIBLE);

        // With a null faceCode no code comparison is made, and the generic error text is shown.
        if (faceCode != null) {
            // These two codes show the fixed request-fail text in place of faceMsg, and they
            // select the network domain when a result is reported.
            if (faceCode.equals("51100") || faceCode.equals("51200")) {
                WLogger.d("FaceResultFragment","faceCode="+faceCode+";faceMsg="+faceMsg);
                reasonText1.setText(getStringSafe(R.string.wbcf_request_fail));
                reasonText2.setVisibility(View.GONE);
                reasonText3.setVisibility(View.GONE);
            } else {
                if(faceMsg !=null) {
                    WLogger.d("FaceResultFragment","faceMsg="+faceMsg);
                    // Uses the same split into up to three lines as showLocalErrorView, but on
                    // faceMsg, not showMsg.
                    if (faceMsg.contains(";")) {
                        int i = faceMsg.indexOf(";");
                        String reason1 = faceMsg.substring(0, i);
                        String temp = faceMsg.substring(i + 1);
                        WLogger.d("FaceResultFragment","i="+i+" ;reason1="+reason1+" ;"+"temp="+temp);
                        if (temp.contains(";")) {
                            i = temp.indexOf(";");
                            String reason2 = temp.substring(0, i);
                            temp = temp.substring(i + 1);
                            WLogger.d("FaceResultFragment","i="+i+" ;reason2="+reason2+" ;"+"temp="+temp);
                            String reason3 = temp.replaceAll(";", "");
                            WLogger.d("FaceResultFragment","i="+i+" ;reason3="+reason3);
                            reasonText1.setText(reason1);
                            reasonText2.setText(reason2);
                            reasonText3.setText(reason3);
                        } else {
                            WLogger.d("FaceResultFragment","no more msg! reason2="+temp);
                            reasonText1.setText(reason1);
                            reasonText2.setText(temp);
                            reasonText3.setVisibility(View.GONE);
                        }

                    } else {
                        reasonText1.setText(faceMsg);
                        reasonText2.setVisibility(View.GONE);
                        reasonText3.setVisibility(View.GONE);
                    }
                }else {
                    // A null faceMsg under a non-null code falls back to the same generic error
                    // text as a null code.
                    WLogger.e("FaceResultFragment", "faseMsg is null！");
                    reasonText1.setText(getStringSafe(R.string.wbcf_error_msg));
                    reasonText2.setVisibility(View.GONE);
                    reasonText3.setVisibility(View.GONE);
                }

            }
        } else {
            WLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
            reasonText1.setText(getStringSafe(R.string.wbcf_error_msg));
            reasonText2.setVisibility(View.GONE);
            reasonText3.setVisibility(View.GONE);
        }
        AppMethodBeat.o(6367);
    }
    @Override
    public void onClick(View view) {
        AppMethodBeat.i(6368);
        // The bundle is filled and passed on only by the retry branch.
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id == R.id.complete_button) {
                WLogger.d("FaceResultFragment","complete_button click:"+finished);
                //防止结果页连击重复回调
                if(!finished) {
                    // Set before reporting, so the back key and onStop also skip their own report
                    // after this tap.
                    finished = true;
                    // Marks the shared manager finished before the listener is called.
                    verifyProcess.setVerifyFinished(true);
                    if(verifyProcess.getVerifyListener()!=null){
                        WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                        verifyResult.setIsSuccess(true);
                        verifyResult.setOrderNo(verifyProcess.getOrderNo());
                        verifyResult.setSign(sign);
                        verifyResult.setRiskInfo(riskInfo);
                        verifyResult.setLiveRate(liveRate);
                        verifyResult.setSimilarity(similarity);
                        verifyResult.setUserImage(userImage);
                        // A success result carries a null error and, unlike the failure results,
                        // the user image.
                        verifyResult.setError((WbFaceError)null);
                        verifyProcess.getVerifyListener().onFinish(verifyResult);
                    }
                    // The activity is finished even when no listener is set.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
        } else if (id == R.id.retry_button) {
                WLogger.d("FaceResultFragment","retry_button click:"+finished);
                if(!finished) {
                    finished = true;
                    // Both flags are set: finished blocks the other buttons and the back key, and
                    // retrying keeps onStop from reporting during the switch.
                    retrying = true;
                    // The count grows by one per retry click; from 2 it becomes 3, and the next
                    // result page then hides its retry button.
                    int count = verifyProcess.getRetryCount();
                    WLogger.d("FaceResultFragment", "origin retryCount=" + count);
                    count++;
                    WLogger.d("FaceResultFragment", "after click retryCount=" + count);
                    verifyProcess.setRetryCount(count);
                    WBSimpleAnalyticsService.trackCustomKVEvent(getActivity(), "resultpage_retry_clicked", "retryCount=" + count, null);
                    // The host activity must be a FaceVerifyActivity for the cast below; the
                    // bundle carries isTryAgain set to true into the live fragment switch.
                    bundle.putBoolean("isTryAgain", true);
                    ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceLiveFragment, bundle);
                }
        } else if (id == R.id.exit_button) {
                WLogger.d("FaceResultFragment","exit_button click:"+finished);
                if(!finished) {
                    finished = true;
                    // When no activity is attached, finished is already set, so this page reports
                    // nothing later through the buttons, the back key or onStop.
                    if (getActivity() != null) {
                        verifyProcess.setVerifyFinished(true);
                        // A local error reports the native-process domain with showMsg as
                        // description. A remote error picks a domain from faceCode below.
                        if(localError){
                            if(verifyProcess.getVerifyListener()==null){
                                getActivity().finish();
                                // This early return repeats the closing trace call, so it stays
                                // paired with the one at the start of onClick.
                                AppMethodBeat.o(6368);
                                return;
                            }
                            WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                            verifyResult.setIsSuccess(false);
                            verifyResult.setOrderNo(verifyProcess.getOrderNo());
                            verifyResult.setSign(sign);
                            verifyResult.setRiskInfo(riskInfo);
                            verifyResult.setLiveRate(liveRate);
                            verifyResult.setSimilarity(similarity);
                            WbFaceError error = new WbFaceError();
                            error.setDomain("WBFaceErrorDomainNativeProcess");
                            error.setCode(faceCode);
                            error.setDesc(showMsg);
                            error.setReason(faceMsg);
                            verifyResult.setError(error);
                            verifyProcess.getVerifyListener().onFinish(verifyResult);
                        }else {
                            if(verifyProcess.getVerifyListener()==null){
                                getActivity().finish();
                                AppMethodBeat.o(6368);
                                return;
                            }
                            WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                            verifyResult.setIsSuccess(false);
                            verifyResult.setOrderNo(verifyProcess.getOrderNo());
                            verifyResult.setSign(sign);
                            verifyResult.setRiskInfo(riskInfo);
                            verifyResult.setLiveRate(liveRate);
                            verifyResult.setSimilarity(similarity);
                            WbFaceError error = new WbFaceError();
                            // The two codes give the network domain and the fixed request-fail
                            // text. Any other code, null included, gives the server domain with
                            // faceMsg as description.
                            if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                                error.setDomain("WBFaceErrorDomainCompareNetwork");
                                error.setCode(faceCode);
                                error.setDesc(getStringSafe(R.string.wbcf_request_fail));
                            } else {
                                error.setDomain("WBFaceErrorDomainCompareServer");
                                error.setCode(faceCode);
                                error.setDesc(faceMsg);
                            }
                            // In both domains the reason is faceMsg.
                            error.setReason(faceMsg);
                            verifyResult.setError(error);
                            verifyProcess.getVerifyListener().onFinish(verifyResult);
                        }
                        getActivity().finish();
                    }
                }
        }
        AppMethodBeat.o(6368);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(6362);
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();
            // A missing key leaves false, 0 or null in the field, as Bundle getters return those
            // defaults.
            uploadSuccess = args.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            localError = args.getBoolean("faceLocalError");
            showMsg = args.getString("faceShowMsg");
            errorCode = args.getInt("errorCode");
            faceCode = args.getString("faceCode");
            faceMsg = args.getString("faceMsg");
            sign = args.getString("sign");
            riskInfo = (RiskInfo)args.getSerializable("riskInfo");
            liveRate = args.getString("liveRate");
            similarity = args.getString("similiraty");
            isRetry = args.getString("isRetry");
            userImage = args.getString("userImage");
        }
        // Fetched on every creation, so each result page reads the manager's current retry count
        // and listener.
        verifyProcess = FaceVerifyManager.getInstance();
        AppMethodBeat.o(6362);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(6372);
        super.onDestroy();
        WLogger.d("FaceResultFragment","onDestroy");
        AppMethodBeat.o(6372);
    }
    @Override
    public void onPause() {
        AppMethodBeat.i(6370);
        super.onPause();
        WLogger.d("FaceResultFragment","onPause");
        AppMethodBeat.o(6370);
    }
    @Override
    public void onResume() {
        AppMethodBeat.i(6369);
        super.onResume();
        WLogger.d("FaceResultFragment","onResume");
        // Registered on every resume, so the key listener is attached to the current view.
        registerKeyListener();
        AppMethodBeat.o(6369);
    }
    @Override
    public void onStop() {
        AppMethodBeat.i(6371);
        super.onStop();
        WLogger.d("FaceResultFragment","onStop");
        //不是点击重试离开时,回调结果并关闭页面
        if(!retrying && !finished)
        {
            // Reached when no button, back key or retry has acted, so the page still reports once
            // as it stops.
            verifyProcess.setVerifyFinished(true);
            // The branches match the buttons: a local error gives the native-process domain, a
            // success gives a result with userImage, and other failures give the compare domains.
            // Each branch is skipped when no listener is set.
            if (localError) {
                if(verifyProcess.getVerifyListener()!=null){
                    WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                    verifyResult.setIsSuccess(false);
                    verifyResult.setOrderNo(verifyProcess.getOrderNo());
                    verifyResult.setSign(sign);
                    verifyResult.setRiskInfo(riskInfo);
                    verifyResult.setLiveRate(liveRate);
                    verifyResult.setSimilarity(similarity);
                    WbFaceError error = new WbFaceError();
                    error.setDomain("WBFaceErrorDomainNativeProcess");
                    error.setCode(faceCode);
                    error.setDesc(showMsg);
                    error.setReason(faceMsg);
                    verifyResult.setError(error);
                    verifyProcess.getVerifyListener().onFinish(verifyResult);
                }

            } else {
                if (uploadSuccess) {
                    if(verifyProcess.getVerifyListener()!=null) {
                        WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                        verifyResult.setIsSuccess(true);
                        verifyResult.setOrderNo(verifyProcess.getOrderNo());
                        verifyResult.setSign(sign);
                        verifyResult.setRiskInfo(riskInfo);
                        verifyResult.setLiveRate(liveRate);
                        verifyResult.setSimilarity(similarity);
                        verifyResult.setUserImage(userImage);
                        verifyResult.setError((WbFaceError) null);
                        verifyProcess.getVerifyListener().onFinish(verifyResult);
                    }
                } else {
                        if(verifyProcess.getVerifyListener()!=null){
                            WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                            verifyResult.setIsSuccess(false);
                            verifyResult.setOrderNo(verifyProcess.getOrderNo());
                            verifyResult.setSign(sign);
                            verifyResult.setRiskInfo(riskInfo);
                            verifyResult.setLiveRate(liveRate);
                            verifyResult.setSimilarity(similarity);
                            WbFaceError error = new WbFaceError();
                            if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                                error.setDomain("WBFaceErrorDomainCompareNetwork");
                                error.setCode(faceCode);
                                error.setDesc(getStringSafe(R.string.wbcf_request_fail));
                            } else {
                                error.setDomain("WBFaceErrorDomainCompareServer");
                                error.setCode(faceCode);
                                error.setDesc(faceMsg);
                            }
                            error.setReason(faceMsg);
                            verifyResult.setError(error);
                            verifyProcess.getVerifyListener().onFinish(verifyResult);
                        }
                }
            }
            // The activity is finished here even when no listener received a result.
            if (getActivity() != null)
                getActivity().finish();
        }else {
            WLogger.d("FaceResultFragment","click retry,no onStop");
        }
        AppMethodBeat.o(6371);
    }
    private void registerKeyListener() {
        AppMethodBeat.i(6373);
        // The view must be focusable in touch mode and focused to receive key events from the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AppMethodBeat.i(6361);
                // Only the release of the back key is handled; the key press and other keys return
                // false below.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (finished){
                        AppMethodBeat.o(6361);
                        return false;
                    }
                    // Set before any report, so the buttons and onStop skip reporting after the
                    // back key.
                    finished = true;

                    // Only uploadSuccess is checked here, so any other outcome reports through the
                    // compare domains in the else branch.
                    if (uploadSuccess) {
                        verifyProcess.setVerifyFinished(true);
                        if(verifyProcess.getVerifyListener()!=null) {
                            WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                            verifyResult.setIsSuccess(true);
                            verifyResult.setOrderNo(verifyProcess.getOrderNo());
                            verifyResult.setSign(sign);
                            verifyResult.setRiskInfo(riskInfo);
                            verifyResult.setLiveRate(liveRate);
                            verifyResult.setSimilarity(similarity);
                            // Like the complete button, the user image is attached to this
                            // success result.
                            verifyResult.setUserImage(userImage);
                            verifyResult.setError((WbFaceError) null);
                            verifyProcess.getVerifyListener().onFinish(verifyResult);
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // For a failure, nothing is reported or finished while no activity is
                        // attached, although finished is already set.
                        if (getActivity() != null) {
                            verifyProcess.setVerifyFinished(true);
                            if(verifyProcess.getVerifyListener()!=null){
                                WbFaceVerifyResult verifyResult = new WbFaceVerifyResult();
                                verifyResult.setIsSuccess(false);
                                verifyResult.setOrderNo(verifyProcess.getOrderNo());
                                verifyResult.setSign(sign);
                                verifyResult.setRiskInfo(riskInfo);
                                verifyResult.setLiveRate(liveRate);
                                verifyResult.setSimilarity(similarity);
                                WbFaceError error = new WbFaceError();
                                if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                                    error.setDomain("WBFaceErrorDomainCompareNetwork");
                                    error.setCode(faceCode);
                                    error.setDesc(getStringSafe(R.string.wbcf_request_fail));
                                } else {
                                    error.setDomain("WBFaceErrorDomainCompareServer");
                                    error.setCode(faceCode);
                                    error.setDesc(faceMsg);
                                }
                                error.setReason(faceMsg);
                                verifyResult.setError(error);
                                verifyProcess.getVerifyListener().onFinish(verifyResult);
                            }
                            getActivity().finish();
                        }
                    }
                    AppMethodBeat.o(6361);
                    // Returning true consumes the back event.
                    return true;
                }
                AppMethodBeat.o(6361);
                return false;
            }
        });
        AppMethodBeat.o(6373);
    }
}
