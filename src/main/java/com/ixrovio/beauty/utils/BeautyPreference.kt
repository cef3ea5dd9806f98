package com.ixrovio.beauty.utils

import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService

/**
 * The saved beauty styles (BeautySaveInfo as JSON), in the beauty module's own preference file.
 */
class BeautyPreference private constructor() : BaseSPUtil(EnvironmentService.getInstance().context, FILE_NAME) {

    fun saveString(json: String?) {
        put(KEY_SAVE_INFO, json ?: "")
    }

    fun getString(): String = get(KEY_SAVE_INFO, "")

    companion object {
        private const val FILE_NAME = "beauty_setting"
        private const val KEY_SAVE_INFO = "beauty_save_info"
        private val preference by lazy { BeautyPreference() }

        @JvmStatic
        fun getInstance(): BeautyPreference = preference
    }
}
