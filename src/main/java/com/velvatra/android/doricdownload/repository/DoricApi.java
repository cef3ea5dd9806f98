/*
 * Static entry points that get the DoricService proxy and map each ResponseResult into its data
 * with ResponseFunc. They then apply RxSchedulers.ioToMain() before returning the Flowable.
 */
package com.velvatra.android.doricdownload.repository;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.lift.RxSchedulers;
import com.elralix.net.response.ResponseFunc;

import io.reactivex.Flowable;

import java.util.List;

public interface DoricApi {

    /**
     * Each call builds a new Flowable, and the request is sent only when something subscribes to
     * it.
     */
    public static Flowable<ComponentDTO> getComponent(ComponentRequest request) {
        return ApiServiceManager.getInstance().obtainService(DoricService.class)
                .load(request)
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.ioToMain());
    }

    public static Flowable<Void> reportStatus(ReportRequest request) {
        return ApiServiceManager.getInstance().obtainService(DoricService.class)
                .reportStatus(request)
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.ioToMain());
    }

    public static Flowable<List<ComponentDTO>> getBatchComponents(BatchComponentRequest request){
        return ApiServiceManager.getInstance().obtainService(DoricService.class)
                .loadBatch(request)
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.ioToMain());
    }

}
