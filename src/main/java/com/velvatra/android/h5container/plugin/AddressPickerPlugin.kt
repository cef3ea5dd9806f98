/*
 * Answers "ui_showAddressPicker" by reading a preset province and city from the event params. It
 * asks the city list module registered with H5Manager for the province list, turns the preset
 * names into picker positions with findSelectIndex, and opens a picker at those positions. When
 * the user picks, the chosen province and city names go back to the page through the bridge
 * context. A city list module must be registered before this action fires, otherwise handleEvent
 * throws.
 */
package com.velvatra.android.h5container.plugin

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.dialog.SelectCityPickerDialog
import com.velvatra.android.h5container.entity.H5City
import com.velvatra.android.h5container.module.H5CallbackCityListener
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData

/**
 * 上下滑动选择弹框
 */
class AddressPickerPlugin : H5SimplePlugin() {
    private var h5BridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null

    companion object {
        const val ACTION = "ui_showAddressPicker"
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION)
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        val action = h5Event?.action

        if (h5Event != null && ACTION == action) {
            h5Event.params?.let {
                // These casts throw if either key is missing or holds a non-string value.
                val province = it["province"] as String
                val city = it["city"] as String


                // With no module registered, this throws IllegalArgumentException instead of
                // replying to the page.
                val cityListModule = H5Manager.getCityListModule()
                    ?: throw IllegalArgumentException("first add H5CityListModule")
                // The list arrives only through this listener, so the dialog is built inside the
                // callback, which uses the province and city captured above.
                cityListModule.loadCityList(object : H5CallbackCityListener {
                    override fun onCityListReceived(list: ArrayList<H5City>) {
                        val selectedIndexes = findSelectIndex(list, province, city)
                        // The first two entries are read as the province and city positions.
                        val provinceIndex = selectedIndexes[0]
                        val cityIndex = selectedIndexes[1]

                        val selectAddressDialog =
                            SelectCityPickerDialog.newInstance(list, provinceIndex, cityIndex)
                        selectAddressDialog.setOnSelectCityListener(object :
                            SelectCityPickerDialog.OnSelectCityListener {
                            // The reply carries names, not indexes.
                            override fun onCitySelected(province: String, city: String) {
                                val jsonObject = JSONObject()
                                jsonObject.put("selectedProvince", province)
                                jsonObject.put("selectedCity", city)

                                val data = ResponseData(0, null, jsonObject)
                                bridgeContext?.sendBridgeResult(h5Event, data)
                            }

                        })
                        val fragmentManager = bridgeContext?.activity?.supportFragmentManager
                        selectAddressDialog.showDialog(fragmentManager)
                    }
                })
            }
        }
    }

    /**
     * A province entry matches when its name is contained in the requested province, so "Zhejiang
     * Province" matches an entry named "Zhejiang". A city must match exactly. For example, if
     * entry 2 is "Zhejiang" and its city at position 3 is "Hangzhou", a request for "Hangzhou"
     * returns [2, 3] at the first exact city match.
     */
    private fun findSelectIndex(cityBeans: ArrayList<H5City>, province: String, city: String) : ArrayList<Int> {
        val list = ArrayList<Int>()
        cityBeans.forEachIndexed { index, h5City ->
            val name = h5City.name

            if (province.contains(name)) {
                list.add(index)
                h5City.cities.forEachIndexed { index1, cityChild ->
                    if (city == cityChild.name) {
                        list.add(index1)
                        return list
                    }
                }
            }

        }
        // When no city matches, the picker opens on the first province and its first city.
        return arrayListOf(0,0)
    }
}
