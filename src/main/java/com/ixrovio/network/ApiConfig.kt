package com.ixrovio.network

import android.net.Uri
import com.elralix.net.ApiServiceManager
import com.elralix.net.retrofit.BaseApiConfig
import com.velvatra.environment.EnvironmentService

/**
 * 接口与H5地址配置: the API and web hosts of the environment the app runs in, and the H5 pages
 * built on them.
 */
object ApiConfig {

    const val TEST_URL = "https://api-test.streaming.example"
    const val PRE_URL = "https://api-pre.streaming.example"
    const val RELEASE_URL = "https://api.streaming.example"
    const val TEST_GATEWAY_URL = "https://gateway-test.streaming.example"
    const val PRE_GATEWAY_URL = "https://gateway-pre.streaming.example"
    const val WEB_HOST = "https://h5.streaming.example"
    const val WEB_PATH = "/xxq"
    private const val TEST_WEB_HOST = "https://h5-test.streaming.example"
    private const val PRE_WEB_HOST = "https://h5-pre.streaming.example"

    private var baseUrl = RELEASE_URL
    private var webHost = WEB_HOST

    /** The app's network configuration, handed over at start to the network module's services. */
    @JvmStatic
    var config: BaseApiConfig? = null
        private set

    /** Takes the API host from the environment (the release host when it names none). */
    @JvmStatic
    fun init() {
        baseUrl = EnvironmentService.getInstance().baseUrl?.takeIf { it.isNotEmpty() }?.trimEnd('/') ?: RELEASE_URL
        webHost = when (baseUrl) {
            TEST_URL -> TEST_WEB_HOST
            PRE_URL -> PRE_WEB_HOST
            else -> WEB_HOST
        }
    }

    @JvmStatic
    fun setConfig(config: BaseApiConfig) {
        this.config = config
        ApiServiceManager.getInstance().setConfig(config)
    }

    @JvmStatic
    fun getBaseUrl(): String = baseUrl

    @JvmStatic
    fun getHost(): String = webHost

    @JvmStatic
    fun getWebHost(): String = webHost

    @JvmStatic
    fun getWebBaseUrl(): String = webHost

    @JvmStatic
    fun getH5BaseUrl(): String = webHost

    /** The music-scale game page; type 1 is the anchor's, 2 the audience's. */
    @JvmStatic
    fun getUrl(type: Int): String = "$webHost$WEB_PATH/flappy-boke/index.html?type=$type"

    @JvmStatic
    fun getBillCenterUrl(): String = "$webHost$WEB_PATH/bill-center/index.html"

    @JvmStatic
    fun getIncomeDetailUrl(): String = "$webHost$WEB_PATH/income-detail/index.html"

    @JvmStatic
    fun getEmojiRealizeUrl(): String = "$webHost$WEB_PATH/emoji-realize/index.html"

    @JvmStatic
    fun getEmojiIntroduceUrl(): String = "$webHost$WEB_PATH/emoji-introduce/index.html"

    @JvmStatic
    fun getForgetPasswordUrl(): String = "$webHost$WEB_PATH/forget-password/index.html"

    @JvmStatic
    fun getCreateRedPacketUrl(): String = "$webHost$WEB_PATH/red-packet/create.html"

    @JvmStatic
    fun getHelpPageUrl(): String = "$webHost$WEB_PATH/help-center/index.html"

    @JvmStatic
    fun getMicPermissionUrl(): String = "$webHost$WEB_PATH/mic-permission/index.html"

    @JvmStatic
    fun getRealNameAuthUrl(): String = "$webHost$WEB_PATH/real-name-auth/index.html"

    @JvmStatic
    fun getFeedbackUrl(): String = "$webHost$WEB_PATH/feedback/index.html"

    /** 身份认证 page opened by the spending-limit prompt */
    @JvmStatic
    val identityUrl: String
        get() = "$webHost$WEB_PATH/identity/index.html"

    @JvmStatic
    val feedbackUrl: String
        get() = getFeedbackUrl()

    /**
     * 举报: the query that the configured report page (config "xxqReportUrl") takes, naming the
     * scene, the live and the reported user.
     */
    enum class H5ReportConfig(private val scene: String) {
        LIVE_ANCHOR("liveAnchor"),
        LIVE_USER("liveUser"),
        LIVE_MESSAGE("liveMessage");

        fun getReportUrl(liveId: String?, uid: String?): String =
            "?scene=$scene&liveId=${Uri.encode(liveId.orEmpty())}&targetUid=${Uri.encode(uid.orEmpty())}"

        object IM {
            @JvmStatic
            fun getReportUrl(uid: String?): String = "?scene=im&targetUid=${Uri.encode(uid.orEmpty())}"
        }
    }
}
