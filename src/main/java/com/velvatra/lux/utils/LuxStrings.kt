/*
 * Wraps Base64 and fastjson conversions as extension functions that catch any Exception and return
 * a fallback instead: an empty string, "{}" or a caller-supplied value. Each function brackets its
 * body with AppMethodBeat.i and AppMethodBeat.o under one id, calling o before every return, early
 * null returns included.
 */
package com.velvatra.lux.utils

import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.bx.soraka.trace.core.AppMethodBeat

fun <T> T.encodeBase64(flags: Int = Base64.NO_WRAP): String {
    AppMethodBeat.i(28980)
    val result = try {
        // A null receiver becomes the empty string, which encodes to an empty result; text is
        // turned into bytes as UTF-8.
        Base64.encodeToString(this?.toString().orEmpty().toByteArray(), flags)
    } catch (e: Exception) {
        ""
    }
    AppMethodBeat.o(28980)
    return result
}

fun String?.decodeBase64(flags: Int = Base64.NO_WRAP): String {
    AppMethodBeat.i(28990)
    val result = try {
        // Bytes are read back as UTF-8, and invalid Base64 input lands in the catch and yields an
        // empty string.
        String(Base64.decode(this.orEmpty(), flags))
    } catch (e: Exception) {
        ""
    }
    AppMethodBeat.o(28990)
    return result
}

fun String?.decodeBase64(): String {
    AppMethodBeat.i(28993)
    val decodeBase64 = decodeBase64(Base64.NO_WRAP)
    AppMethodBeat.o(28993)
    return decodeBase64
}

fun <T> T.toJsonString(value: String = "{}"): String {
    AppMethodBeat.i(28994)
    if (this == null) {
        AppMethodBeat.o(28994)
        // Null skips serialization entirely.
        return value
    }
    val result = try {
        JSON.toJSONString(this)
    } catch (e: Exception) {
        value
    }
    AppMethodBeat.o(28994)
    return result
}

/**
 * A plain call encodeBase64() resolves here rather than to the defaulted overload, because Kotlin
 * prefers a candidate needing no default arguments.
 */
fun <T> T.encodeBase64(): String {
    AppMethodBeat.i(28986)
    val encodeBase64 = encodeBase64(Base64.NO_WRAP)
    AppMethodBeat.o(28986)
    return encodeBase64
}

fun <T> T.toJsonString(): String {
    AppMethodBeat.i(28997)
    val jsonString = toJsonString("{}")
    AppMethodBeat.o(28997)
    return jsonString
}

fun <T> String?.parseObject(clazz: Class<T>, error: T? = null): T? {
    AppMethodBeat.i(28998)
    if (this == null) {
        AppMethodBeat.o(28998)
        return error
    }
    val result = try {
        JSON.parseObject(this, clazz)
    } catch (e: Exception) {
        error
    }
    AppMethodBeat.o(28998)
    return result
}

fun <T> String?.parseObject(clazz: Class<T>): T? {
    AppMethodBeat.i(29002)
    val parseObject = parseObject(clazz, null)
    AppMethodBeat.o(29002)
    return parseObject
}

fun <T> String?.parseObject(type: TypeReference<T>, error: T? = null): T? {
    AppMethodBeat.i(29005)
    if (this == null) {
        AppMethodBeat.o(29005)
        return error
    }
    val result = try {
        // TypeReference keeps generic arguments, such as a list's element type, that a Class
        // cannot carry.
        JSON.parseObject(this, type)
    } catch (e: Exception) {
        error
    }
    AppMethodBeat.o(29005)
    return result
}

fun <T> String?.parseObject(type: TypeReference<T>): T? {
    AppMethodBeat.i(29008)
    val parseObject = parseObject(type, null)
    AppMethodBeat.o(29008)
    return parseObject
}
