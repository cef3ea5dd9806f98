/*
 * Doric plugin registered as "uploader" that lets script code upload an image file. uploadImage
 * reads a numeric businessType and an imagePath from the passed object, turns the number into a
 * business name string, and hands both to YppUploadManager.uploadFile. The result goes back
 * through the DoricPromise from the subscriber callbacks. On success the result's url is wrapped
 * in a JavaValue, while error and failure both pass null.
 */
package com.velvatra.doric.common;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.YppUploadManager;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.util.base.rx.RxSchedulers;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

/**
 * 文件上传
 */

@DoricPlugin(name = "uploader")
public class DoricUploadPlugin extends DoricJavaPlugin {
    public DoricUploadPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    @DoricMethod
    public void uploadImage(JSObject obj, DoricPromise doricPromise){
        AppMethodBeat.i(23273);
        int type=obj.a("businessType").s().c();
        // Numbers 0 through 10 each map to one fixed name, for example 3 gives "xxqUser". Any
        // other value, including negatives, falls through to an empty name, which is still passed
        // to uploadFile.
        String businessType;
        if (type == 0) {
            businessType = "bxContent";
        } else if (type == 1) {
            businessType = "bxUser";
        } else if (type == 2) {
            businessType = "xxqContent";
        } else if (type == 3) {
            businessType = "xxqUser";
        } else if (type == 4) {
            businessType = "xxqLive";
        } else if (type == 5) {
            businessType = "yuerUser";
        } else if (type == 6) {
            businessType = "yuerContent";
        } else if (type == 7) {
            businessType = "dubbingVideo";
        } else if(type==8){
            businessType="bxIm";
        } else if(type==9){
            businessType="user";
        } else if(type==10){
            businessType="bxKefu";
        } else {
            businessType = "";
        }

        String filePath=obj.a("imagePath").toString();
        // The returned subscription is not kept, so the upload cannot be cancelled from here, and
        // its outcome arrives only through the callbacks below.
        YppUploadManager.uploadFile(businessType,filePath)
                .compose(RxSchedulers.getFlowableTransformer())
                .subscribe(new UploadResultSubscriber() {
                    @Override
                    public void onError(Throwable throwable) {
                        AppMethodBeat.i(23266);
                        doricPromise.b(null);
                        AppMethodBeat.o(23266);
                    }

                    @Override
                    public void onSuccess(UploadResult uploadResult) {
                        AppMethodBeat.i(23268);
                        doricPromise.a(new JavaValue(uploadResult.url));
                        AppMethodBeat.o(23268);
                    }

                    @Override
                    public void onFailure(UploadResult uploadResult) {
                        AppMethodBeat.i(23269);
                        doricPromise.b(null);
                        AppMethodBeat.o(23269);
                    }
                });
        AppMethodBeat.o(23273);
    }
}
