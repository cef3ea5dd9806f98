/*
 * Builds the mock registration request from the MockService obtained through ApiServiceManager,
 * then applies the shared scheduler transformer.
 */
package com.velvatra.debug.menu.mock;

import com.elralix.net.ApiServiceManager;
import com.velvatra.util.base.rx.RxSchedulers;

import io.reactivex.Flowable;

public class MockApi {

    public static Flowable<Object> register(String url) {
        return ApiServiceManager.getInstance().obtainService(MockService.class).register(url).compose(
                RxSchedulers.getFlowableTransformer());
    }
}
