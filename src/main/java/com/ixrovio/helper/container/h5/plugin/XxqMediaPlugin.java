/*
 * Lets a web page pick one image from the album and receive the uploaded URL. handleEvent stores
 * the bridge context and event in fields. For openImageMemos it then asks for storage permission
 * and opens the album picker. The result listener installed in onInitialize passes the chosen path
 * to the upload, and the upload callback answers the page using the stored fields. The reply
 * therefore always targets the most recent event handled. Pages marked by an uploadImage param get
 * a JavaScript callback; all others get a bridge result.
 */
package com.ixrovio.helper.container.h5.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixrovio.album.photos.AlbumMediaImageNavigator;
import com.mivomex.common.toastview.SnackBarUtil;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.YppUploadManager;
import com.velvatra.fileupload.repository.model.UploadResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取图片，打开相册
 * openImageMemos:（备忘录，选择上传图片）
 */
public class XxqMediaPlugin extends H5SimplePlugin {
    /**
     * Overwritten on every handleEvent call and read when an upload finishes, by both
     * sendBridgeResult and sendToWeb.
     */
    private H5BridgeContext mBridgeContext;
    private H5Event mH5Event;

    //旧协议
    private boolean isOld = false;

    private static final String KEY_UPLOAD_IMAGE = "uploadImage";
    /**
     * Identifies the album picker's result in the listener; it must match the code passed to the
     * navigator.
     */
    private static final int REQUEST_CODE_CHOOSE = 101;

    @Override
    public void onPrepare(H5EventFilter filter) {
        AppMethodBeat.i(14996);
        filter.addEventName("openImageMemos");
        filter.addEventName("openAudioMemos");
        AppMethodBeat.o(14996);
    }

    @Override
    public void onInitialize(H5Context context) {
        AppMethodBeat.i(15000);
        super.onInitialize(context);
        // Registered once per initialization and called for every activity result of the context.
        // It acts only on RESULT_OK combined with REQUEST_CODE_CHOOSE.
        context.addResultListener((requestCode, resultCode, data) -> {
            AppMethodBeat.i(15020);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_CHOOSE) {
                    // The picker is started with a max count of one, so this single path extra
                    // holds the selection. An empty path is dropped in uploadToQiniu.
                    String path = data.getStringExtra("extra_result_selection_path");
                    uploadToQiniu(path);
                }
            }
            AppMethodBeat.o(15020);
        });
        AppMethodBeat.o(15000);
    }

    @Override
    public void handleEvent(H5BridgeContext bridgeContext, H5Event event) {
        AppMethodBeat.i(15004);

        this.mBridgeContext = bridgeContext;
        this.mH5Event = event;
        // Example: params {uploadImage: ...} make isOld true, so the reply goes through
        // uploadImgCallback. Null params, or params without that key, make it false.
        isOld = (event.getParams() != null && event.getParams().containsKey(KEY_UPLOAD_IMAGE));

        // openAudioMemos passes the filter, but for it only the stored fields and the isOld flag
        // are updated here.
        if(TextUtils.equals("openImageMemos",event.action)){
            showImagePermission(bridgeContext.getActivity());
        }

        AppMethodBeat.o(15004);
    }

    /**
     * 跳转访问相册界面
     */
    @SuppressLint("CheckResult")
    private void showImagePermission(Activity activity) {
        AppMethodBeat.i(15008);
        try {
            // The callback opens the album only when permission is granted; a denial sends no
            // reply to the page. Any exception while building or subscribing the request is caught
            // and ignored, and the method returns normally.
            new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            AppMethodBeat.i(16787);
                            handlePermission(granted);
                            AppMethodBeat.o(16787);
                        }

                        public void handlePermission(Boolean granted) throws Exception {
                            AppMethodBeat.i(16786);
                            if (granted) {
                                new AlbumMediaImageNavigator.Builder(activity)
                                        .setRequestCode(REQUEST_CODE_CHOOSE)
                                        .setMaxCount(1)
                                        .start();
                            }
                            AppMethodBeat.o(16786);
                        }
                    });
        } catch (Exception e) {
        }
        AppMethodBeat.o(15008);
    }

    /**
     * @param path 本地文件路径
     */
    private void uploadToQiniu(String path) {

        AppMethodBeat.i(15012);
        if (TextUtils.isEmpty(path)) {
            AppMethodBeat.o(15012);
            return;
        }

        // Uploads under the name bxUser on an IO thread and delivers callbacks on the main thread,
        // where the snackbar and bridge calls run.
        YppUploadManager.uploadFile("bxUser", path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadResultSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        AppMethodBeat.i(16241);
                        SnackBarUtil.showError("上传图片失败");
                        AppMethodBeat.o(16241);
                    }

                    @Override
                    public void onSuccess(UploadResult uploadResult) {
                        AppMethodBeat.i(16242);
                        // A success without a URL sends nothing to the page and shows no error.
                        if (uploadResult != null && uploadResult.url != null) {
                            if (isOld) {
                                sendToWeb(uploadResult.url);
                            } else {
                                sendBridgeResult(uploadResult.url);
                            }
                        }
                        AppMethodBeat.o(16242);
                    }

                    @Override
                    public void onFailure(UploadResult uploadResult) {
                        AppMethodBeat.i(16244);
                        SnackBarUtil.showError("上传图片失败");
                        AppMethodBeat.o(16244);
                    }
                });
        AppMethodBeat.o(15012);
    }

    /**
     * 上传照片成功后返回页面
     *
     * @param url
     */
    private void sendBridgeResult(String url) {
        AppMethodBeat.i(15015);
        // Reply shape for new pages: {key: url}, sent as the result of the stored event.
        JSONObject result = new JSONObject();
        try {
            result.put("key", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mBridgeContext.sendBridgeResult(mH5Event, result);
        AppMethodBeat.o(15015);
    }

    /**
     * 兼容老版本bridge
     * @param url
     */
    private void sendToWeb(String url) {
        AppMethodBeat.i(15019);
        // Reply shape for old pages: the string form of {idCardImg: url}, passed to the page's
        // uploadImgCallback function.
        JSONObject result = new JSONObject();
        try {
            result.put("idCardImg", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mBridgeContext.sendToWeb("uploadImgCallback", result.toString());
        AppMethodBeat.o(15019);
    }

}
