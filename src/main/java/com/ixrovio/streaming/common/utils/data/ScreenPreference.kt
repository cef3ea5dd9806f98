/*
 * Keeps streaming-helper settings in the preference file named by HELPER_PREF_NAME, using
 * BaseSPUtil's put and get. Five keys end with the current user's uid, so each logged-in user has
 * separate values. The live type key ends with a uid the caller passes in. The car-mode flag and
 * screen quality are shared by all users. Screen quality is stored as JSON and falls back to a
 * built-in default, and callers reach the single instance through getInstance.
 */
package com.ixrovio.streaming.common.utils.data

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.base.JsonUtil

class ScreenPreference : BaseSPUtil(EnvironmentService.getInstance().context, HELPER_PREF_NAME) {

    //是否已进入过车载模式
    fun markAboardCar() {
        put(ABOARD_CAR_KEY, true)
    }

    fun isAboardCar(): Boolean {
        // Stays false until markAboardCar has been called once, since nothing in this class resets
        // it.
        return get(ABOARD_CAR_KEY, false)
    }

    fun setLiveType(liveType: Int, uid: String) {
        put(LIVE_TYPE_KEY + uid, liveType)
    }

    fun getLiveType(uid: String): Int {
        // -1 means no live type has been stored for this uid.
        return get(LIVE_TYPE_KEY + uid, -1)
    }

    fun saveScreenQuality(screenQuality: ScreenQuality) {
        put(SCREEN_QUALITY_KEY, JsonUtil.toJson(screenQuality))
    }

    /**
     * 读取已保存的清晰度，没有保存时返回默认清晰度
     *
     * @return ScreenQuality
     */
    fun getScreenQuality(): ScreenQuality {
        // An absent value reads as empty, which selects the default quality below.
        val qualityStr = get(SCREEN_QUALITY_KEY, "")
        return if (!TextUtils.isEmpty(qualityStr)) {
            // The anonymous TypeToken subclass captures ScreenQuality as the target type handed to
            // JsonUtil.
            JsonUtil.fromJsonType<ScreenQuality>(qualityStr, object : TypeToken<ScreenQuality>() {

            }.type)
        } else createDefaultScreenQuality()
    }

    fun createDefaultScreenQuality(): ScreenQuality {
        // Builds a new object on each call and does not save it, so getScreenQuality keeps
        // returning a fresh default until saveScreenQuality runs.
        return ScreenQuality("高清", 1L, 1L, "20", "1200", "720P", "", "大于1.2Mbps", true)
    }

    fun markPlayWithTipActivity(anchorId: String) {
        // The key joins anchorId and the current uid, so the flag is kept per anchor for each
        // user.
        put(PLAY_WITH_TIP_ACTIVITY_KEY + anchorId + currentUid, true)
    }

    fun isPlayWithTipActivity(anchorId: String): Boolean {
        return get(PLAY_WITH_TIP_ACTIVITY_KEY + anchorId + currentUid, false)
    }

    fun setLiveNetToast(toast: Boolean) {
        put(LIVE_NET_TOAST_KEY + currentUid, toast)
    }

    fun isLiveNetToast(): Boolean {
        // Defaults to true, so the weak-network toast is on until setLiveNetToast(false) is
        // called.
        return get(LIVE_NET_TOAST_KEY + currentUid, true)
    }

    fun dismissTipDialog() {
        put(SHOW_TIP_DIALOG_KEY + currentUid, false)
    }

    fun isShowTipDialog(): Boolean {
        // Defaults to true, so the dialog shows until dismissTipDialog is called for this user.
        return get(SHOW_TIP_DIALOG_KEY + currentUid, true)
    }

    fun setUseNofiChannel(advanced: Boolean) {
        put(USE_NOFI_CHANNEL_KEY + currentUid, advanced)
    }

    fun isUseNofiChannel(): Boolean {
        // Both this flag and isUseSameBitrate default to true when unset.
        return get(USE_NOFI_CHANNEL_KEY + currentUid, true)
    }

    fun setUseSameBitrate(advanced: Boolean) {
        put(USE_SAME_BITMATE_KEY + currentUid, advanced)
    }

    fun isUseSameBitrate(): Boolean {
        return get(USE_SAME_BITMATE_KEY + currentUid, true)
    }

    private val currentUid: String
        get() = HelperRepository.getInstance().userInfo.uid ?: ""

    companion object {

        private val ABOARD_CAR_KEY = "aboard_car" //是否已进入车载模式
        private val LIVE_TYPE_KEY = "LIVE_TYPE"//直播间类型
        private val SCREEN_QUALITY_KEY = "ScreenQuality"//清晰度选择
        private val LIVE_NET_TOAST_KEY = "LIVE_NET_TOAST"//直播间弱网提示
        private val SHOW_TIP_DIALOG_KEY = "SHOW_TIP_DIALOG"//提示弹窗是否显示
        private val USE_NOFI_CHANNEL_KEY = "USE_NOFI_CHANNEL"
        private val USE_SAME_BITMATE_KEY = "USE_SAME_BITMATE"
        private val PLAY_WITH_TIP_ACTIVITY_KEY = "PLAY_WITH_TIP_ACTIVITY"

        private val HELPER_PREF_NAME = "helper_stm"

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var instance: ScreenPreference? = null

        /**
         * The method-level lock stops concurrent first calls from each creating an instance.
         */
        @Synchronized
        fun getInstance(): ScreenPreference {
            if (instance == null) {
                synchronized(ScreenPreference::class.java) {
                    instance = ScreenPreference()
                }
            }
            return if (instance != null) instance!! else ScreenPreference()
        }
    }
}
