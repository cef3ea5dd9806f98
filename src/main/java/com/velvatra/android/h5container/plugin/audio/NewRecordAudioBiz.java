/*
 * Runs audio recording for an H5 page. handleAction maps the request's actionType to start, stop,
 * pause toggle, re-record or upload on an AudioController created on first use. An upload goes to
 * the scene picked from contentType, and its URL goes back both as a bridge result for the event
 * and through resultCallback. release stops recording and drops the controller and callback; the
 * next handleAction builds a fresh controller.
 */
package com.velvatra.android.h5container.plugin.audio;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.util.ImageGalleryUtils;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.YppUploadManager;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.h5container.R;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.permission.YppPermission;
import com.velvatra.util.base.JsonUtil;
import com.velvatra.util.base.ResourceUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class NewRecordAudioBiz {

    private H5BridgeContext bridgeContext;
    private H5Event event;
    private Activity activity;
    /**
     * Mapped through getUploadScene; if never set it stays 0, which uploads to "bxContent".
     */
    private int contentType;
    private AudioController audioController;
    private Function2<? super String, ? super String, Unit> resultCallback;

    public NewRecordAudioBiz(Activity activity) {
        this.activity = activity;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setBridgeContext(H5BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    public void setEvent(H5Event event) {
        this.event = event;
    }

    public void setResultCallback(Function2<? super String, ? super String, Unit> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Nothing happens when parsing yields null or no actionType, and unknown codes are ignored.
     */
    public void handleAction(JSONObject requestJSON) {
        AppMethodBeat.i(904);
        if (audioController == null) {
            audioController = new AudioController(activity);
        }
        GetYppRecordDataModel data = JsonUtil.parseJavaObject(requestJSON, GetYppRecordDataModel.class);
        if (data != null && data.actionType != null) {
            switch (data.actionType) {
                case GetYppRecordDataModel.TYPE_RECORD_START:
                    startRecording();
                    break;
                case GetYppRecordDataModel.TYPE_RECORD_FINISH:
                    finishRecording();
                    break;
                case GetYppRecordDataModel.TYPE_RECORD_TOGGLE_PAUSE:
                    togglePause();
                    break;
                // Re-recording stops and then deletes the file at the record path; it does not
                // start a new recording.
                case GetYppRecordDataModel.TYPE_RECORD_RESTART:
                    finishRecording();
                    previewAudio();
                    break;
                case GetYppRecordDataModel.TYPE_RECORD_UPLOAD:
                    // An empty path means nothing is uploaded and the page gets no reply.
                    String audioPath = audioController.getRecordPath();
                    if (!TextUtils.isEmpty(audioPath)) {
                        uploadAudio(audioPath);
                    }
                    break;
                default:
                    break;
            }
        }
        AppMethodBeat.o(904);
    }

    private void startRecording() {
        AppMethodBeat.i(905);
        if (audioController != null) {
            // A recording in progress is reset before permission is asked, so a second start
            // throws away the first take.
            if (audioController.isRunning()) {
                audioController.reset();
            }
            // The permission prompt needs a live activity; while finishing, neither recording nor
            // the toast happens.
            if (activity != null && !activity.isFinishing()) {
                YppPermission.INSTANCE.requestRecordAudio(activity, "h5", new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        AppMethodBeat.i(900);
                        Unit unit = onPermissionResult(aBoolean);
                        AppMethodBeat.o(900);
                        return unit;
                    }

                    public Unit onPermissionResult(Boolean aBoolean) {
                        AppMethodBeat.i(899);
                        if (aBoolean) {
                            // Checked again because release may null the controller while the
                            // permission dialog is open.
                            if (audioController != null) {
                                audioController.startRecord();
                            }
                        } else {
                            LuxToast.show(ResourceUtils.getString(R.string.bx_h5_container_open_recorder_permission));
                        }
                        AppMethodBeat.o(899);
                        return null;
                    }
                });
            }
        }
        AppMethodBeat.o(905);
    }

    private void finishRecording() {
        AppMethodBeat.i(906);
        if (audioController != null) {
            audioController.stopRecord();
        }
        AppMethodBeat.o(906);
    }

    private void togglePause() {
        AppMethodBeat.i(907);
        if (audioController != null) {
            audioController.togglePause();
        }
        AppMethodBeat.o(907);
    }

    /**
     * Deletes the file at the controller's current record path.
     */
    public void previewAudio() {
        AppMethodBeat.i(908);
        if (audioController != null) {
            ImageGalleryUtils.deleteFile(audioController.getRecordPath());
        }
        AppMethodBeat.o(908);
    }

    /**
     * 上传语音
     */
    protected void uploadAudio(String filePath) {
        AppMethodBeat.i(909);
        // The upload runs on an IO thread and the callbacks arrive on the main thread.
        YppUploadManager.uploadFileMode3(getUploadScene(contentType), filePath).compose(RxSchedulers.ioToMain()).subscribe(new UploadResultSubscriber() {
            @Override
            public void onSuccess(UploadResult result) {
                AppMethodBeat.i(902);
                LuxToast.show("音频上传成功");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", result.url);
                // The bridge result needs both context and event; the callback is sent
                // independently, with an empty first argument.
                if (bridgeContext != null && event != null) {
                    bridgeContext.sendBridgeResult(event, jsonObject);
                }
                if (resultCallback != null) {
                    resultCallback.invoke("", result.url);
                }
                AppMethodBeat.o(902);
            }

            @Override
            public void onError(Throwable e) {
                // Errors and failures only show a toast; neither the page nor resultCallback hears
                // about them.
                AppMethodBeat.i(901);
                LuxToast.show("音频上传失败");
                AppMethodBeat.o(901);
            }

            @Override
            public void onFailure(UploadResult result) {
                AppMethodBeat.i(903);
                LuxToast.show("音频上传失败");
                AppMethodBeat.o(903);
            }
        });
        AppMethodBeat.o(909);
    }

    public void release() {
        AppMethodBeat.i(910);
        if (audioController != null) {
            audioController.stopRecord();
            audioController = null;
        }
        if (resultCallback != null) {
            resultCallback = null;
        }
        AppMethodBeat.o(910);
    }

    /**
     * Values without a case fall to the default, so contentType 1 or 7 gives "bxUser".
     */
    private static String getUploadScene(int i) {
        switch (i) {
            case 0:
                return "bxContent";
            case 2:
                return "xxqContent";
            case 3:
                return "xxqUser";
            case 4:
                return "xxqLive";
            case 5:
                return "yuerUser";
            case 6:
                return "yuerContent";
            default:
                return "bxUser";
        }
    }
}
