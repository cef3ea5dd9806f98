/*
 * Stores per-user live-streaming settings in the preference file named by PREFS_NAME, reading and
 * writing through BaseSPUtil's get and put. Most keys are prefixed with the current account token,
 * so each logged-in account keeps its own values. The two hint keys and the live-quality key are
 * not prefixed, so all accounts on the device share them. Setter and getter pairs build the same
 * key, so they must keep matching. Quality choices are stored as JSON per push type, and a
 * built-in default is used when nothing is stored for that type.
 */
package com.ixrovio.streaming.common.tools

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.velvatra.accountservice.AccountService
import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.base.JsonUtil

/**
 * 直播阶段偏好设置
 */
class StreamPreference : BaseSPUtil(EnvironmentService.getInstance().context, PREFS_NAME) {

    companion object {
        init {
            AppMethodBeat.i(31329)
            AppMethodBeat.o(31329)
        }

        private const val PREFS_NAME = "xxq_stm"

        private var instance: StreamPreference? = null

        /**
         * The method-level lock makes the null check and the creation run for one caller at a
         * time, so only one instance is ever built; callers still receive a nullable type.
         */
        @Synchronized
        fun getInstance(): StreamPreference? {
            AppMethodBeat.i(31294)
            if (instance == null) {
                synchronized(StreamPreference::class.java) {
                    instance = StreamPreference()
                }
            }
            val preference = instance
            AppMethodBeat.o(31294)
            return preference
        }

        /**
         * These strings are the keys already saved on devices, misspellings included; changing one
         * loses the value stored under it.
         */
        private const val KEY_USED_TYPE = "UESD_KEY"
        private const val KEY_VIDEO_LINK_OPEN = "VIDEO_LINK_REC_OPEN"
        private const val KEY_VIDEO_LINK_CLOSE = "VIDEO_LINK_REC_CLOSE"
        private const val KEY_NEW_GUIDE_SHOWED = "NEW_GUIDE_SHOWED"
        private const val KEY_GUIDE_SHOWED = "GUIDE_SHOWED"
        private const val KEY_DOT_SHOW = "IS_DOT_SHOW" //RedDot show status
        private const val KEY_BACK_MUSIC_VOLUME = "BACK_MUSIC_USED_VOLUME" //背景音乐音量大小
        private const val KEY_BACK_MUSIC_PLAYKIND = "BACK_MUSIC_USED_PLAYKIND" //背景音乐播放模式
        private const val KEY_PREVIEW_TOP_VIEW_HINT = "PREVIEW_TOP_VIEW_HINT" //是否展示预推流区域提示

        private const val KEY_PUSH_SUCCESS_TYPE = "PUSH_SUCCESS_TYPE" //单个类型是否推流成功

        private const val KEY_LIVE_QUALITY = "LIVE_QUALITY" //直播画质

        /**
         * 主播端开播页，首次进房间的位置提示
         */
        private const val KEY_STM_LOCATION_SHOW: String = "STM_LOCATION_SHOW"
    }

    init {
        AppMethodBeat.i(31328)
        AppMethodBeat.o(31328)
    }

    /**
     * 设置当前用户使用的类型
     */
    fun setUsedType(value: Int) {
        AppMethodBeat.i(31298)
        // The key is the token followed by the suffix, e.g. token "abc" gives "abcUESD_KEY"; after
        // a login with a different token, this reads a separate slot.
        put(AccountService.getInstance().token + KEY_USED_TYPE, value)
        AppMethodBeat.o(31298)
    }

    /**
     * 设置当前角标是否被该用户显示过
     */
    fun setGuideShowed(key: String) {
        AppMethodBeat.i(31300)
        // The caller's key is appended after the fixed part, so each guide id has its own flag;
        // isGuideShowed reads the same key and returns false until this is called.
        put(AccountService.getInstance().token + KEY_GUIDE_SHOWED + key, true)
        AppMethodBeat.o(31300)
    }

    fun isGuideShowed(key: String): Boolean {
        AppMethodBeat.i(31299)
        val value = get(AccountService.getInstance().token + KEY_GUIDE_SHOWED + key, false)
        AppMethodBeat.o(31299)
        return value
    }

    fun getUsedType(): Int {
        AppMethodBeat.i(31301)
        // When nothing is saved, the default depends on the CommonUtils checks: fallbackType for
        // either of those apps, otherwise videoTypeId; the elvis operator also maps a null result
        // to videoTypeId.
        val value = get(AccountService.getInstance().token + KEY_USED_TYPE,
                if (CommonUtils.isGaigaiApp() || CommonUtils.isHelperApp()) PushStmType.fallbackType else PushStmType.videoTypeId)
                ?: PushStmType.videoTypeId
        AppMethodBeat.o(31301)
        return value
    }

    /**
     * 小咔咔——连麦功能使用偏好
     */
    fun openVideoLinkRec() {
        AppMethodBeat.i(31303)
        put(AccountService.getInstance().token + KEY_VIDEO_LINK_OPEN, true)
        AppMethodBeat.o(31303)
    }

    /**
     * Returns false until openVideoLinkRec is called. The open and close flags are separate keys,
     * no method here resets either one, and both can be true at once.
     */
    fun getVideoLinkRecOpen(): Boolean? {
        AppMethodBeat.i(31304)
        val videoLinkOpen = get(AccountService.getInstance().token + KEY_VIDEO_LINK_OPEN, false)
        AppMethodBeat.o(31304)
        return videoLinkOpen
    }

    fun closeVideoLinkRec() {
        AppMethodBeat.i(31305)
        put(AccountService.getInstance().token + KEY_VIDEO_LINK_CLOSE, true)
        AppMethodBeat.o(31305)
    }

    fun getVideoLinkRecClose(): Boolean? {
        AppMethodBeat.i(31306)
        val videoLinkClosed = get(AccountService.getInstance().token + KEY_VIDEO_LINK_CLOSE, false)
        AppMethodBeat.o(31306)
        return videoLinkClosed
    }

    /**
     * 是否展示开播流程引导以及用户类型选择引导
     */
    fun setNewGuideShowed() {
        AppMethodBeat.i(31307)
        put(AccountService.getInstance().token + KEY_NEW_GUIDE_SHOWED, true)
        AppMethodBeat.o(31307)
    }

    /**
     * Returns false until setNewGuideShowed has been called for this account.
     */
    fun getNewGuideShowed(): Boolean? {
        AppMethodBeat.i(31309)
        val guideShowed = get(AccountService.getInstance().token + KEY_NEW_GUIDE_SHOWED, false)
        AppMethodBeat.o(31309)
        return guideShowed
    }

    /**
     *记录导航栏入口按钮红点展示状况
     */
    fun setDotHidden(bntKind: String) {
        AppMethodBeat.i(31311)
        // Only false is ever written here; isDotShow defaults to true, so a dot shows for every
        // bntKind until this hides it.
        put(AccountService.getInstance().token + KEY_DOT_SHOW + bntKind, false)
        AppMethodBeat.o(31311)
    }

    /**
     * 查询对应按钮是否需要展示红点
     */
    fun isDotShow(bntKind: String): Boolean {
        AppMethodBeat.i(31313)
        val value = get(AccountService.getInstance().token + KEY_DOT_SHOW + bntKind, true)
        AppMethodBeat.o(31313)
        return value
    }

    /**
     * 设置背景音乐音量大小
     */
    fun setBackMusicVolume(volume: Int) {
        AppMethodBeat.i(31314)
        put(AccountService.getInstance().token + KEY_BACK_MUSIC_VOLUME, volume)
        AppMethodBeat.o(31314)
    }

    /**
     * 获取背景音乐音量大小
     */
    fun getBackMusicVolume(): Int? {
        AppMethodBeat.i(31315)
        // -1 means no volume has been saved for this account, so callers must treat it as unset
        // rather than as a volume.
        val value = get(AccountService.getInstance().token + KEY_BACK_MUSIC_VOLUME, -1)
        AppMethodBeat.o(31315)
        return value
    }

    /**
     * 设置背景音乐播放模式
     */
    fun setBackMusicPlayKind(Kind: Int) {
        AppMethodBeat.i(31316)
        put(AccountService.getInstance().token + KEY_BACK_MUSIC_PLAYKIND, Kind)
        AppMethodBeat.o(31316)
    }

    /**
     * 获取背景音乐播放模式
     */
    fun getBackMusicPlayKind(): Int? {
        AppMethodBeat.i(31317)
        // -1 means no play kind has been saved, in the same way as the volume.
        val value = get(AccountService.getInstance().token + KEY_BACK_MUSIC_PLAYKIND, -1)
        AppMethodBeat.o(31317)
        return value
    }

    /**
     * 是否展示位置Hint，消费完为false
     */
    fun consumeLocationShowHint(): Boolean {
        AppMethodBeat.i(31318)
        // The first call returns true and writes false, so every later call returns false. Because
        // the key has no token, one account using the hint uses it up for all accounts.
        val show = get(KEY_STM_LOCATION_SHOW, true)
        if (show) {
            put(KEY_STM_LOCATION_SHOW, false)
        }
        AppMethodBeat.o(31318)
        return show
    }

    /**
     * 是否展示预推流页面高度区域缩减提示
     */
    fun consumePreviewTopViewHint(): Boolean {
        AppMethodBeat.i(31320)
        // Read-then-clear, as in consumeLocationShowHint, and also shared by all accounts on the
        // device.
        val show = get(KEY_PREVIEW_TOP_VIEW_HINT, true)
        if (show) {
            put(KEY_PREVIEW_TOP_VIEW_HINT, false)
        }
        AppMethodBeat.o(31320)
        return show
    }

    /**
     * 记录当前类型是否推流成功过
     */
    fun markPushSuccess(type: Int) {
        AppMethodBeat.i(31322)
        // The type is appended in decimal; for token "abc" and type 3, the key is
        // "abcPUSH_SUCCESS_TYPE3".
        put(AccountService.getInstance().token + KEY_PUSH_SUCCESS_TYPE + type.toString(), true)
        AppMethodBeat.o(31322)
    }

    /**
     * 当前类型是否推流成功过
     */
    fun isPushSuccess(type: Int): Boolean {
        AppMethodBeat.i(31324)
        val value = get(AccountService.getInstance().token + KEY_PUSH_SUCCESS_TYPE + type.toString(), false)
        AppMethodBeat.o(31324)
        return value
    }

    /**
     * 保存直播画质
     */
    fun saveLiveQuality(qualityChoice: QualityChoice?, pushStmType: Int) {
        AppMethodBeat.i(31325)
        // A null choice leaves any stored value unchanged. The key is "LIVE_QUALITY" plus the
        // type, e.g. "LIVE_QUALITY2", with no token, so quality is per type and not per account.
        qualityChoice?.let {
            //每个直播类型和画质一一对应
            put(KEY_LIVE_QUALITY + pushStmType.toString(), JsonUtil.toJson(qualityChoice))
        }
        AppMethodBeat.o(31325)
    }

    fun getLiveQuality(pushStmType: Int): QualityChoice {
        AppMethodBeat.i(31326)
        //每个直播类型和画质一一对应
        val dataJson = get(KEY_LIVE_QUALITY + pushStmType.toString(), "")
        val choice = if (!TextUtils.isEmpty(dataJson)) {
            JsonUtil.fromJsonType(dataJson, object : TypeToken<QualityChoice>() {}.type) as QualityChoice
        } else {
            getDefaultQualityChoice()
        }
        AppMethodBeat.o(31326)
        return choice
    }

    fun getDefaultQualityChoice(): QualityChoice {
        AppMethodBeat.i(31327)
        // A new object is built on each call; getLiveQuality returns it whenever no JSON is stored
        // for the requested type.
        val defaultChoice = QualityChoice("高清", 1, 1, "20", "1200", "720P", "", "大于1.2Mbps", true)
        AppMethodBeat.o(31327)
        return defaultChoice
    }
}
