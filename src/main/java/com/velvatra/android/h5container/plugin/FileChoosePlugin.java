/*
 * Lets the web view's file input pick a file through the system chooser. A single or multiple
 * choose event stores the web callback passed under choose_file and opens a chooser with request
 * code 100. The result listener added in onInitialize then answers the stored callback with the
 * picked URI, or with null on cancel. Each callback is cleared after it is answered, so it
 * receives at most one value.
 */
package com.velvatra.android.h5container.plugin;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.core.H5ResultListener;
import com.velvatra.android.h5container.web.H5BridgeContext;

public class FileChoosePlugin extends H5SimplePlugin {

    public final static String FILE_CHOOSE_ONE = "file_choose_one";
    public final static String FILE_CHOOSE_MORE = "file_choose_MORE";
    public final static String CHOOSE_FILE="choose_file";

    /**
     * Matched in the result listener; a RESULT_OK for any other request code does not reach
     * chooseSuccess.
     */
    public final static int OPEN_INPUT_FILE = 100;

    /**
     * Pending web callbacks, one for single and one for array results; both can be set if both
     * events arrive before a result, and then both get the same URI.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName(FILE_CHOOSE_ONE);
        filter.addEventName(FILE_CHOOSE_MORE);
    }

    @Override
    public void onInitialize(H5Context context) {
        super.onInitialize(context);

        h5Context.addResultListener(new H5ResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED; a cancel with any request
                // code clears pending callbacks, while other result codes leave them waiting.
                if (resultCode == -1 && requestCode == OPEN_INPUT_FILE) {
                        chooseSuccess(data);
                } else {
                    if (resultCode == 0) {
                        chooseFail();
                    }
                }
            }
        });
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        String  action = event.getAction();
        JSONObject params = event.getParams();
        if (params ==null)
            return;
        try {
            if (FILE_CHOOSE_ONE.equals(action)) {
                // If the value under choose_file is not a ValueCallback, the cast throws, the
                // catch below prints it, and no chooser opens.
                uploadFile =(ValueCallback) params.get(CHOOSE_FILE);
                openFileChooseProcess();

            } else if (FILE_CHOOSE_MORE.equals(action)){
                uploadFiles =(ValueCallback) params.get(CHOOSE_FILE);
                openFileChooseProcess();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*"); //设置类型
        h5Context.getActivity().startActivityForResult(Intent.createChooser(intent, "选择一个文件"), OPEN_INPUT_FILE);
    }

    public void chooseSuccess(Intent data) {
        if (uploadFile != null) {
            Uri result = data == null ? null : data.getData();
            uploadFile.onReceiveValue(result);
            uploadFile = null;
        }

        if (uploadFiles != null) {
            // Only the single URI from getData is delivered, wrapped in a one-element array; null
            // data gives an array holding null.
            Uri result = data == null ? null : data.getData();
            uploadFiles.onReceiveValue(new Uri[]{result});
            uploadFiles = null;
        }
    }

    public void chooseFail() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }

        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }


}
