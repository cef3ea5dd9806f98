/*
 * The upload backend's Retrofit interface, reached through UploadApi. One POST asks for the
 * storage target and credentials for a business type, with mode sent as a query parameter. The
 * other sends a batch of UploadResult records.
 */
package com.velvatra.fileupload.repository.net;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;
import com.velvatra.fileupload.repository.model.UploadPreModel;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.repository.model.request.UploadRequestBean;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Host("https://api.service.example")
public interface UploadService {
    @POST("fileupload/v1/token")
    Flowable<ResponseResult<UploadPreModel>> getUploadToken(@Body UploadRequestBean requestBean, @Query("mode") int mode);

    /**
     * The list of UploadResult objects goes as one request body, one call per batch.
     */
    @POST("fileupload/v1/report")
    Flowable<ResponseResult<Boolean>> reportUploadResults(@Body List<UploadResult> results);
}
