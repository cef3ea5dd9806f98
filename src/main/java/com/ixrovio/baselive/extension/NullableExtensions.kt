@file:JvmName("NullableExtensions")

package com.ixrovio.baselive.extension

import com.google.gson.Gson
import com.ixrovio.baselive.user.LiveUserManager

/*
 * Null-safe readers for the optional fields of server beans and room messages. Each comes as a
 * call, as a property, or taking the value as its argument, the forms the room code reads them in.
 */

private val extensionGson = Gson()

fun Int?.intOrZero(): Int = this ?: 0

val Int?.intOrZero: Int
    get() = this ?: 0

/** A missing or non-numeric string reads as 0. */
@JvmName("stringIntOrZero")
fun String?.intOrZero(): Int = this?.trim()?.toIntOrNull() ?: 0

@JvmName("intOrZeroOf")
fun intOrZero(value: Int?): Int = value ?: 0

fun Int?.intOrDefault(defVal: Int): Int = this ?: defVal

fun Long?.longOrZero(): Long = this ?: 0L

val Long?.longOrZero: Long
    get() = this ?: 0L

@JvmName("stringLongOrZero")
fun String?.longOrZero(): Long = this?.trim()?.toLongOrNull() ?: 0L

fun Long?.longOrDefault(defVal: Long): Long = this ?: defVal

fun floatOrZero(value: Number?): Float = value?.toFloat() ?: 0f

fun Boolean?.booleanOrFalse(): Boolean = this ?: false

val Boolean?.booleanOrFalse: Boolean
    get() = this ?: false

fun Boolean?.booleanOrDefault(defVal: Boolean): Boolean = this ?: defVal

/** Whether the id is the signed-in user's. */
fun String?.isLiveUserId(): Boolean = LiveUserManager.getInstance().isCurrentUser(this)

val String?.isLiveUserId: Boolean
    @JvmName("isLiveUserIdValue")
    get() = isLiveUserId()

@JvmName("isLiveUserIdOf")
fun isLiveUserId(uid: String?): Boolean = uid.isLiveUserId()

/** Parses JSON into [clazz]; a malformed string gives null. */
fun <T> parseObject(json: String?, clazz: Class<T>): T? =
    try {
        extensionGson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
