/*
 * Callback that receives the loaded list of H5City objects.
 */
package com.velvatra.android.h5container.module;

import com.velvatra.android.h5container.entity.H5City;

import java.util.ArrayList;

public interface H5CallbackCityListener {

    /**
     * 收到城市列表后的处理。
     * @param cityList 城市列表
     */
    void onCityListReceived(ArrayList<H5City> cityList);
}
