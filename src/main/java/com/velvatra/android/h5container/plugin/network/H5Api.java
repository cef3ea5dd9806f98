/*
 * Static helpers that turn a URL, optional headers and, for POST, a body map into a Flowable from
 * the H5ApiService obtained through ApiServiceManager. Each Flowable is composed with
 * RxSchedulers.ioToMain() before being returned, and nothing is sent until the caller subscribes.
 */
package com.velvatra.android.h5container.plugin.network;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.lift.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Map;

public class H5Api {

    public static Flowable<Object> requestGet(String url, Map<String, String> headerMap) {
        AppMethodBeat.i(911);
        // A null header map selects the header-less service method. Any non-null map, even an
        // empty one, goes to the WithHeaders variant.
        if (headerMap == null) {
            Flowable<Object> flowable = ApiServiceManager.getInstance().obtainService(H5ApiService.class)
                    .get(url)
                    .compose(RxSchedulers.ioToMain());
            // Every exit calls AppMethodBeat.o with the same id that was passed to AppMethodBeat.i
            // on entry.
            AppMethodBeat.o(911);
            return flowable;
        } else {
            Flowable<Object> flowable = ApiServiceManager.getInstance().obtainService(H5ApiService.class)
                    .getWithHeaders(url, headerMap)
                    .compose(RxSchedulers.ioToMain());
            AppMethodBeat.o(911);
            return flowable;
        }
    }

    public static Flowable<Object> requestPost(String url, Map<String, Object> paramsMap, Map<String, String> headerMap) {
        AppMethodBeat.i(912);
        if (headerMap == null) {
            Flowable<Object> flowable = ApiServiceManager.getInstance().obtainService(H5ApiService.class)
                    .post(url, paramsMap)
                    .compose(RxSchedulers.ioToMain());
            AppMethodBeat.o(912);
            return flowable;
        } else {
            Flowable<Object> flowable = ApiServiceManager.getInstance().obtainService(H5ApiService.class)
                    .postWithHeaders(url, paramsMap, headerMap)
                    .compose(RxSchedulers.ioToMain());
            AppMethodBeat.o(912);
            return flowable;
        }
    }
}
