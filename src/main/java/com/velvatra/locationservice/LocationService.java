/*
 * Static ARouter lookups for the location service, either by interface type or by a route path.
 */
package com.velvatra.locationservice;

import com.alibaba.android.arouter.launcher.ARouter;

public class LocationService {
    public final static String LOCATION_PATH = "/amap/location";

    /**
     * 获取全局的定位服务
     */
    public static ILocationService getLocationService() {
        return ARouter.getInstance().navigation(ILocationService.class);
    }

    public static ILocationService getLocationServiceByPath(String path) {
        // The result is cast, so a path that resolves to something that is not an ILocationService
        // throws ClassCastException.
        return (ILocationService) ARouter.getInstance().build(path).navigation();
    }
}
