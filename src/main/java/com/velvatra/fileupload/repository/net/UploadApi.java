package com.velvatra.fileupload.repository.net;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.lift.RxSchedulers;
import com.velvatra.fileupload.repository.model.UploadPreModel;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.repository.model.request.UploadRequestBean;

import java.util.List;

import io.reactivex.Flowable;

/** The upload service's calls, answered on the main thread. */
public class UploadApi {

    /** The storage and credentials for one upload of the bean's business type, in the given mode. */
    public static Flowable<ResponseResult<UploadPreModel>> getUploadToken(UploadRequestBean requestBean, int mode) {
        return ApiServiceManager.getInstance().obtainService(UploadService.class).getUploadToken(requestBean, mode)
                .compose(RxSchedulers.ioToMain());
    }

    /** Reports the outcome of a finished batch. */
    public static Flowable<ResponseResult<Boolean>> reportUploadResults(List<UploadResult> results) {
        return ApiServiceManager.getInstance().obtainService(UploadService.class).reportUploadResults(results)
                .compose(RxSchedulers.ioToMain());
    }
}
