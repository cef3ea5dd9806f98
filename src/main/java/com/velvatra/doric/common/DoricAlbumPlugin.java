/*
 * Lets Doric scripts pick images from the album and save files to the gallery. open stores the
 * script's promise and launches the image picker with request code 1; onActivityResult later
 * settles that promise with the chosen paths or rejects it. saveToAlbum asks for storage
 * permission on the UI thread and, once granted, copies each listed image or video file into the
 * gallery before resolving.
 */
package com.velvatra.doric.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.android.h5container.util.ImageGalleryUtils;
import com.velvatra.android.luxalbum.helper.ImagePicker;
import com.velvatra.android.luxalbum.helper.MimeType;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.util.permission.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

/**
 * 打开相册
 */
@DoricPlugin(name = "album")
public class DoricAlbumPlugin extends DoricJavaPlugin {

    private int REQUEST_CODE_GET_PHOTO = 1;
    /**
     * Pending promise from the latest open call; a second open before the result arrives replaces
     * it, so only the newest one is settled.
     */
    private DoricPromise promise;

    public DoricAlbumPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (promise == null) {
            return;
        }

        // Results for other request codes leave the pending promise in place for the picker's own
        // result.
        if (requestCode != REQUEST_CODE_GET_PHOTO) return;
        DoricPromise promise = this.promise;
        // Cleared before settling so a repeated result for the same request cannot settle it
        // twice.
        this.promise = null;

        // Only result code 121 counts as a completed pick; any other code, including a cancel,
        // rejects.
        if (resultCode == 121) {
            List<String> selectList = data.getStringArrayListExtra("extra_result_bundle");
            if (selectList == null) {
                promise.reject(null);
                return;
            }
            // Empty paths are dropped, so a selection of two paths where one is empty yields a
            // one-element array of the form [{imagePath: path}].
            List<JSONObject> resultList = new ArrayList<>();
            for (String path : selectList) {
                if (!TextUtils.isEmpty(path)) {
                    JSONObject itemObject = new JSONObject();
                    try {
                        itemObject.put("imagePath", path);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultList.add(itemObject);
                }
            }
            JSONArray dataJSONArray = new JSONArray(resultList);
            promise.resolve(new JavaValue(dataJSONArray));
        } else {
            promise.reject();
        }
    }

    @DoricMethod
    public void saveToAlbum(JSObject object, DoricPromise promise) {
        Activity activity = YPPDoricUtility.getActivity(getDoricContext().f());
        // A missing or finishing activity cannot show the permission prompt, so the promise is
        // rejected at once.
        if (activity != null && !activity.isFinishing()) {
            // Granting storage permission runs the save; denying it rejects the promise.
            activity.runOnUiThread(() ->
                    Permissions.INSTANCE.requestStorage(activity, () -> saveMediaToGrally(object, promise),
                            () -> promise.reject()));
        } else {
            promise.reject();
        }
    }

    /**
     * 打开相册
     */
    @DoricMethod
    public void open(JSObject object, DoricPromise promise) {
        // Stored before launching the picker so onActivityResult can find it when the result
        // returns with REQUEST_CODE_GET_PHOTO.
        this.promise = promise;

        int maxPickCount = object.a("maxPickCount").s().c();
        float aspectRatio = object.a("aspectRatio").s().d();
        // Negated below because the builder takes capture and rotatable flags, so true here hides
        // the camera or rotate option.
        boolean hideCamera = object.a("hideCamera").t().a();
        boolean hideRotate = object.a("hideRotate").t().a();
        //打开相册
        ImagePicker.fromActivity(YPPDoricUtility.getActivity(getDoricContext().f()))
                .createSelectionCreator(MimeType.ofImage(), false) //图片格式
                .compress(true) //压缩图像
                .spanCount(4)  //配置四列
                .maxSelectable(maxPickCount) //配置最大选择张数
                .aspectRatio(aspectRatio)  //宽高比
                .capture(!hideCamera) //是否有拍照
                .rotatable(!hideRotate) //是否有旋转
                .forResult(REQUEST_CODE_GET_PHOTO); //请求码
    }

    private void saveMediaToGrally(JSObject object, DoricPromise promise) {
        JSValue infos = object.a("infos");
        if (!infos.q()) {
            return;
        }
        JSValue[] infos0 = infos.w().d();
        for (JSValue info : infos0) {
            JSObject item = info.v();
            JSValue path = item.a("path");
            JSValue type = item.a("type");
            // Entries failing the path or type check, whose file does not exist, or whose type is
            // neither 1 nor 2 are skipped without error.
            if (path.o() && type.m()) {
                int type0 = type.s().c();
                File file = new File(path.toString());
                if (file.exists()) {
                    if (type0 == 1) {
                        //图片
                        ImageGalleryUtils.saveImageToGallery(getDoricContext().f(), file);
                    } else if (type0 == 2) {
                        //video
                        ImageGalleryUtils.saveVideoToGallery(getDoricContext().f(), file, ".mp4");
                    }

                }
            }
        }
        // The toast and resolve run after the loop however many entries were actually saved.
        LuxToast.show("保存完成");
        promise.resolve();
    }
}
