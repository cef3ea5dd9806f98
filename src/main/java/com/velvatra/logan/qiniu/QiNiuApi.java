/*
 * Builds Flowables for two POST calls through ApiServiceManager. One asks for an upload token by
 * business type and file type; the other reports an uploaded log file with its size and metadata.
 * Both bodies come from RequestParam, and both streams are composed with RxSchedulers.ioToMain
 * before being returned.
 */
package com.velvatra.logan.qiniu;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.lift.RxSchedulers;
import com.elralix.net.params.RequestParam;
import com.elralix.net.response.ResponseFunc;
import com.velvatra.logan.model.UnifyTokenMo;

import io.reactivex.Flowable;

public class QiNiuApi {

    /**
     * Short form that passes null for duration and seekStart to the full overload.
     */
    public static Flowable<UnifyTokenMo> getToken(String businessType, int fileType) {
        AppMethodBeat.i(12895);
        Flowable<UnifyTokenMo> flowable = getToken(businessType, fileType, null, null);
        AppMethodBeat.o(12895);
        return flowable;
    }

    /**
     * 获取七牛token信息
     */
    public static Flowable<UnifyTokenMo> getToken(String businessType, int fileType, String duration, String seekStart) {
        AppMethodBeat.i(12896);
        // The map step with ResponseFunc turns each ResponseResult<UnifyTokenMo> from QiNiuService
        // into the bare UnifyTokenMo, as the return type shows.
        Flowable<UnifyTokenMo> flowable = ApiServiceManager.getInstance().obtainService(QiNiuService.class)
                .getToken(RequestParam.paramBuilder()
                        .putParam("businessType", businessType)
                        .putParam("fileType", fileType)
                        .putParam("duration", duration)
                        .putParam("seekStart", seekStart)
                        .build().getRequestBody())
                .map(new ResponseFunc<UnifyTokenMo>())
                .compose(RxSchedulers.ioToMain());
        AppMethodBeat.o(12896);
        return flowable;
    }


    public static Flowable<ResponseResult<String>> reportLog(String filePath, long fileSize, String traceId, String logDate,
                                                             String remark, String businessId, String resolveFile) {
        AppMethodBeat.i(12897);
        // Unlike getToken there is no map step, so callers get the whole ResponseResult<String>
        // with its code, message and data. fileSize goes in as a long and resolveFile as a string.
        Flowable<ResponseResult<String>> flowable = ApiServiceManager.getInstance().obtainService(LoganService.class)
                .reportLog(RequestParam.paramBuilder()
                        .putParam("filePath", filePath)
                        .putParam("fileSize", fileSize)
                        .putParam("traceId", traceId)
                        .putParam("logDate", logDate)
                        .putParam("remark", remark)
                        .putParam("businessId", businessId)
                        .putParam("resolveFile", resolveFile)
                        .build().getRequestBody())
                .compose(RxSchedulers.ioToMain());
        AppMethodBeat.o(12897);
        return flowable;
    }
}
