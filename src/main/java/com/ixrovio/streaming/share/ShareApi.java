/*
 * Requests a live room's mini-program share info: the id string becomes a long, the service call
 * is mapped through ResponseFunc and given the shared scheduler transformer.
 */
package com.ixrovio.streaming.share;

import com.mivomex.common.util.NumberConvertUtils;
import com.mivomex.common.util.RxSchedulers;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.response.ResponseFunc;

import io.reactivex.Flowable;

public class ShareApi {

    public static Flowable<MiniProgramInfo> getMiniProgramInfo(String liveId) {
        ShareApiService shareApiService = ApiServiceManager.getInstance().obtainService(ShareApiService.class);
        Flowable flowable = shareApiService.getMiniProgramInfo(NumberConvertUtils.toLong(liveId))
                    .map(new ResponseFunc())
                    .compose(RxSchedulers.getSchedulersTransformer());
        return flowable;
    }
}
