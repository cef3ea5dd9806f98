package com.ixrovio.baselive.constant

object LiveSchemeConstants {
    //公共
    const val SCHEME_PREFIX = "liveapp://"
    /**
     * All three composed plugin URLs contain this host, but OPEN_WITH_URL does not.
     */
    const val PLUGIN_HOST = "plugin"

    //Path
    //个人主页
    const val USER_DETAIL_PATH = "/Userdetail"

    //主页圈子
    const val LIVE_PLUGIN_PATH = "/LivePlugin"

    //消息界面
    const val MESSAGE_PLUGIN_PATH = "/MessagePlugin"

    //宣发调用 拉起圈子
    const val OPEN_WITH_URL = "xyz://deeplink.example/openwith"

    //跳转个人主页
    const val USER_DETAIL_URL = "$SCHEME_PREFIX$PLUGIN_HOST$USER_DETAIL_PATH"

    //跳转
    const val LIVE_PLUGIN_URL = "$SCHEME_PREFIX$PLUGIN_HOST$LIVE_PLUGIN_PATH"

    //跳转
    const val MESSAGE_PLUGIN_URL = "$SCHEME_PREFIX$PLUGIN_HOST$MESSAGE_PLUGIN_PATH"
}
