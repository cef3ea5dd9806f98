/*
 * Identifies which app build is running by comparing a resolved package name against fixed names,
 * and also offers a map-to-string helper. The name is resolved once and kept in a private field:
 * first from AppUtil, and if that is empty, from the EnvironmentService base URL value. Every
 * is-property reads that cached name, so the first access decides the answers for the rest of the
 * object's life.
 */
package com.ixrovio.basemoments.util

import android.text.TextUtils

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.base.AppUtil

object PackageUtils {

    /**
     * An empty string means "not resolved yet". It stops being empty after the first read of
     * currentPackageName.
     */
    private var packageName = ""

    val isXiaoyuzhou: Boolean
        get() {
            AppMethodBeat.i(7717)
            val result = "com.mivomex.xiaoyuzhou" == currentPackageName
            AppMethodBeat.o(7717)
            return result
        }

    val isUniverseHelper: Boolean
        get() {
            AppMethodBeat.i(7718)
            val result = "com.ixrovio.helper" == currentPackageName
            AppMethodBeat.o(7718)
            return result
        }

    val isGaigai: Boolean
        get() {
            AppMethodBeat.i(7719)
            val result = "com.yitantech.gaigai" == currentPackageName
            AppMethodBeat.o(7719)
            return result
        }

    val isYuer: Boolean
        get() {
            AppMethodBeat.i(7720)
            val result = "com.velvatra.yuer" == currentPackageName
            AppMethodBeat.o(7720)
            return result
        }

    /**
     * 是否是母包: the main app or its helper build
     */
    fun isMainApp(): Boolean = isXiaoyuzhou || isUniverseHelper

    private val currentPackageName: String
        get() {
            AppMethodBeat.i(7721)
            if (TextUtils.isEmpty(packageName)) {
                packageName = AppUtil.getPackageName()
            }
            // Two specific values map to fixed names, and any other value falls to the default.
            // Because of that, the fallback always yields a non-empty name.
            if (TextUtils.isEmpty(packageName)) {
                packageName = when (EnvironmentService.getInstance().getBaseUrl()) {
                    "1" -> "com.yitantech.gaigai"
                    "2" -> "com.velvatra.yuer"
                    else -> "com.mivomex.xiaoyuzhou"
                }
            }
            AppMethodBeat.o(7721)
            return packageName
        }

    /**
     * 从map中按key取出字符串值，取不到、为空或为"null"时返回空串
     */
    fun getStringValue(map: Map<String, Any>?, key: String): String {
        AppMethodBeat.i(7723)
        var s = ""
        // For example, true becomes "1", 5L becomes "5", and a Double or a nested map becomes an
        // empty string because those types are not handled.
        if (map != null && map.containsKey(key)) {
            val o = map[key]
            s = when (o)
            {
                is String -> o
                is Int -> o.toString()
                is Long -> o.toString()
                is Boolean -> if (o) "1" else "0"
                else -> ""
            }
        }

        // A stored string "null" is turned into an empty string here.
        val rs = if (!isEmptyOrNull(s)) s else ""
        AppMethodBeat.o(7723)
        return rs
    }

    /**
     * True for null, for an empty string, or for the literal text "null".
     */
    private fun isEmptyOrNull(s: String?): Boolean {
        AppMethodBeat.i(7724)
        val result = TextUtils.isEmpty(s) || "null" == s
        AppMethodBeat.o(7724)
        return result
    }
}
