/*
 * Contract for loading the city list and delivering it to the listener.
 */
package com.velvatra.android.h5container.module;

public interface H5CityListModule {

    /**
     * 加载及处理城市列表。
     */
    void loadCityList(H5CallbackCityListener callbackCityListener);
}
