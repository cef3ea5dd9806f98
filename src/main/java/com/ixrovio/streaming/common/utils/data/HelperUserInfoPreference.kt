/*
 * Saves the fan-club icon list as one JSON string under a single key, with one lazily created
 * shared instance. The getter parses that string back into a list.
 */
package com.ixrovio.streaming.common.utils.data

import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.user.model.FansMaterialBean
import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.base.JsonUtil

class HelperUserInfoPreference private constructor() :
    BaseSPUtil(EnvironmentService.getInstance().context, preferenceName) {

    var fansClubIcon: List<FansMaterialBean>
        get() {
            val json = get(fansClubIconKey, "")
            // The anonymous TypeToken subclass keeps the generic List<FansMaterialBean?> type at
            // runtime, which erasure would otherwise lose.
            return JsonUtil.fromJsonType(json,
                object : TypeToken<List<FansMaterialBean?>?>() {}.type)
        }
        set(newData) = put(fansClubIconKey, JsonUtil.toJson(newData))

    companion object {
        private val preferenceName = "xxq_helper"

        // Changing this key leaves previously saved icons unread.
        private val fansClubIconKey = "fans_clu_icon"

        private val instanceLazy: Lazy<HelperUserInfoPreference> =
            lazy { HelperUserInfoPreference() }

        fun getInstance() = instanceLazy.value
    }
}
