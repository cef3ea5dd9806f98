/*
 * Demo screen with one button that starts a single-file upload of a fixed local image path, tagged
 * with the bxContent business type. The click handler builds an UploadRequestBean and passes it,
 * together with the path, to YppUploadManager.uploadFileWithBean. It then attaches an anonymous
 * UploadResultSubscriber whose overrides only call the base class. The base class's bookkeeping
 * and server report still run, but nothing about the upload is shown on screen.
 */
package com.velvatra.fileupload;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.fileupload.constant.UploadBusinessType;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.repository.model.request.UploadRequestBean;

import java.util.List;

public class UploadDemoActivity extends AppCompatActivity {

    /**
     * Fixed path on the device; the upload only has a file to send if one exists at this location
     * on the running device.
     */
    private String imagePath = "/storage/emulated/0/Pictures/CoolMarket/74309fd7ee1cd2c16f18830c5da7aeab.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(28326);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaddemo);
        // The method reference fits View.OnClickListener because onButtonClick takes a single
        // View, so clicks on the singleClick button start uploadFile.
        findViewById(R.id.singleClick).setOnClickListener(this::onButtonClick);
        AppMethodBeat.o(28326);
    }

    private void onButtonClick(View view) {
        AppMethodBeat.i(28332);
        uploadFile();
        AppMethodBeat.o(28332);
    }

    public void uploadFile() {
        AppMethodBeat.i(28329);
        UploadRequestBean uploadRequestBean = new UploadRequestBean();
        // The business type comes from UploadBusinessType; the bean's other fields keep their
        // defaults.
        uploadRequestBean.businessType = UploadBusinessType.bxContentType;
        // The upload starts here; RxSchedulers.ioToMain() is applied to the returned stream, and
        // the subscriber below receives each UploadResult.
        YppUploadManager.uploadFileWithBean(uploadRequestBean, imagePath)
                .a(RxSchedulers.ioToMain())
                .e(new UploadResultSubscriber() {
                    // Each of these overrides calls super, whose body in UploadResultSubscriber is
                    // empty, so they add no behaviour beyond the base class.
                    @Override
                    public void onSuccessCount(UploadResult resultModel, int currentSuccessCount) {
                        AppMethodBeat.i(28311);
                        super.onSuccessCount(resultModel, currentSuccessCount);
                        AppMethodBeat.o(28311);
                    }

                    @Override
                    public void onFailureCount(UploadResult resultModel, int currentFailureCount) {
                        AppMethodBeat.i(28313);
                        super.onFailureCount(resultModel, currentFailureCount);
                        AppMethodBeat.o(28313);
                    }

                    @Override
                    public void onUploading(UploadResult resultModel) {
                        AppMethodBeat.i(28316);
                        super.onUploading(resultModel);
                        AppMethodBeat.o(28316);
                    }

                    @Override
                    public void onProgress(UploadResult resultModel, int previousSuccessCount) {
                        AppMethodBeat.i(28318);
                        super.onProgress(resultModel, previousSuccessCount);
                        AppMethodBeat.o(28318);
                    }

                    @Override
                    public void onAllSuccess(List<UploadResult> successResultModels) {
                        AppMethodBeat.i(28321);
                        super.onAllSuccess(successResultModels);
                        AppMethodBeat.o(28321);
                    }

                    // onFailure, onSuccess and onError are abstract in UploadResultSubscriber
                    // and must be overridden even when unused.
                    @Override
                    public void onFailure(UploadResult failureResultModel) {

                    }

                    @Override
                    public void onSuccess(UploadResult successResultModel) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
        AppMethodBeat.o(28329);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

}
