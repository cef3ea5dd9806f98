/*
 * Lets subclasses launch the image picker for images, with the camera enabled, a 4-column grid and
 * crop mode, then hands the chosen file paths to onImagesSelected. Any result with code 121 and
 * data is read as a string list under "extra_result_bundle", whatever the request code.
 */
package com.velvatra.android.luxalbum.ui;

import android.content.Intent;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.android.luxalbum.helper.ImagePicker;
import com.velvatra.android.luxalbum.helper.MimeType;
import com.velvatra.android.luxalbum.helper.SelectionSpec;

import java.util.ArrayList;

public class BaseImagePickerAppCompatActivity extends BaseAppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(3838);
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker started from this activity arrives here; the list may be null if the extra
        // is absent or is not a string list.
        if (resultCode == 121 && data != null) {
            // 图片选择回调
            onImagesSelected(data.getStringArrayListExtra("extra_result_bundle"));
        }
        AppMethodBeat.o(3838);
    }

    /**
     * Does nothing by default; subclasses override it to receive the selected file paths.
     */
    protected void onImagesSelected(ArrayList<String> result) {

    }

    /**
     * 拉起图片选择
     *
     * @param requestCode 请求码
     */
    protected void startPicker(int requestCode) {
        AppMethodBeat.i(3839);
        startPickerWithRatio(requestCode, 0f);
        AppMethodBeat.o(3839);
    }

    /**
     * 拉起图片选择(指定输出图片比例)
     *
     * @param requestCode 请求码
     * @param ratio       图片宽高比
     */
    protected void startPickerWithRatio(int requestCode, float ratio) {
        AppMethodBeat.i(3840);
        ImagePicker.fromActivity(this).createSelectionCreator(MimeType.ofImage(), false)
                .capture(true)
                .spanCount(4)
                                .cropRatio(ratio)
                .cropMode(SelectionSpec.MODE_CROP)
                .forResult(requestCode);
        AppMethodBeat.o(3840);
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

}
