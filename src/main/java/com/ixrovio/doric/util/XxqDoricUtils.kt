/*
 * String helpers that cut a resource name or URL at a fixed character; null or empty input gives
 * "".
 */
package com.ixrovio.doric.util

import com.bx.soraka.trace.core.AppMethodBeat

object XxqDoricUtils {

    /**
     * 获取 doric 资源名（第一个 '_' 之后的部分）
     */
    fun substringAfterUnderscore(resUrl: String?): String {
        AppMethodBeat.i(17828);
        val resName: String
        if (resUrl.isNullOrEmpty()) {
            resName = ""
        } else {
            // "ab_cd_ef" gives index 3 and "cd_ef"; with no '_' the index is 0, so the whole
            // string is returned.
            val underscoreIndex = resUrl.indexOf('_') + 1
            resName = resUrl.substring(underscoreIndex, resUrl.length)
        }
        AppMethodBeat.o(17828);
        return resName
    }

    /**
     * 使用截取法处理doric动态下发的 host
     * 去掉第一个 '/' 及其后一个字符之前的部分
     */
    fun stripScheme(url: String?): String {
        AppMethodBeat.i(17829);
        val strippedUrl: String
        if (url.isNullOrEmpty()) {
            strippedUrl = ""
        } else {
            val startIndex = url.indexOf('/') + 2
            strippedUrl = url.substring(startIndex, url.length)
        }
        AppMethodBeat.o(17829);
        return strippedUrl
    }
}
