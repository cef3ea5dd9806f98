/*
 * Stores one PassResponse per login account as a JSON string in a preference file whose name is a
 * fixed prefix plus the account. It reads the response back, and returns null when nothing has
 * been saved.
 */
package com.ixrovio.userinfo.preference

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.ixrovio.userinfo.bean.PassResponse
import com.ixrovio.userinfo.provider.UserManager
import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.base.JsonUtil

class AccountPreference(fileName: String) : BaseSPUtil(EnvironmentService.getInstance().context, fileName) {

    fun savePassResult(passResponse: PassResponse) {
        put(PASS_RESULT_KEY, JsonUtil.toJson(passResponse))
    }

    fun getPassResult(): PassResponse? {
        val json = get(PASS_RESULT_KEY, "")
        return if (!TextUtils.isEmpty(json)) {
            JsonUtil.fromJsonType(json, object : TypeToken<PassResponse?>() {}.type) as PassResponse?
        } else null
    }

    companion object {
        private const val ACCOUNT_PREFIX = "universe_account_"
        private const val PASS_RESULT_KEY = "PASS_RESULT"
        @Synchronized
        fun getInstance(): AccountPreference {
            // Builds a new instance on each call, so the file follows whichever account
            // UserManager.getLoginAccount() returns at that moment.
            return AccountPreference(ACCOUNT_PREFIX + UserManager.getLoginAccount())
        }
    }
}
