/*
 * Helpers for the verification screens: splitting a signature string into name, parenthesised and
 * bracketed parts, lenient Long parsing, delayed soft-keyboard display, app label lookup, secret
 * decoding, a two-level MD5 signature from account and user ids, and a toolbar close button. The
 * functions are independent and share no state, except that buildSign relies on getLastSixChars
 * for fixed six-character inputs. Every function brackets its body with AppMethodBeat.i and
 * AppMethodBeat.o using the same number and calls o before each return, so any new exit path must
 * do the same.
 */
package com.elralix.verification

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.ResultReceiver
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.util.ActivityUtils
import com.velvatra.lux.utils.getStringById
import com.velvatra.lux.widget.toolbar.LuxToolbar
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.mivomex.common.util.MD5

import java.nio.charset.StandardCharsets

import org.apache.commons.lang3.StringUtils

/**
 * 按最后一个 '(' 及其后的括号、方括号把字符串拆成三段
 */
internal fun splitSignature(signature: String?): List<String> {
    AppMethodBeat.i(12696);
    if (signature.isNullOrBlank()) {
        AppMethodBeat.o(12696);
        return emptyList()
    }
    var parenthesesIndex = signature.length - 1
    var minIndex = 0
    var squareBracketsIndex = 0
    var closeSquareBracketsIndex = 0

    // 从末尾向前扫描，遇到 '(' 停止；未找到时起点为 0
    while (true) {
        // No '(' at all: the start is clamped to 0, so the first part is empty and the second part
        // starts at index 1.
        if (parenthesesIndex < 0) {
            parenthesesIndex = 0
            break
        }
        val c = signature[parenthesesIndex]
        if (c == '(') {
            break
        }
        // The scan runs right to left and later hits overwrite earlier ones, so the three indexes
        // end up holding the leftmost ')', '[' and ']' that lie after the last '('.
        when (c) {
            ')' -> minIndex = parenthesesIndex
            '[' -> squareBracketsIndex = parenthesesIndex
            ']' -> closeSquareBracketsIndex = parenthesesIndex
        }
        parenthesesIndex--
    }
    // Example: "a.b.c(int,long)[x]" finds '(' at 5, ')' at 14, '[' at 15 and ']' at 17, giving
    // ["a.b.c", "int,long", "x"]; a missing ')' or bracket pair yields "" for that part.
    val list = mutableListOf<String>()
    list.add(signature.substring(0, parenthesesIndex))
    list.add(if (minIndex > parenthesesIndex) signature.substring(parenthesesIndex + 1, minIndex) else "")
    list.add(if (closeSquareBracketsIndex > squareBracketsIndex) signature.substring(squareBracketsIndex + 1, closeSquareBracketsIndex) else "")
    AppMethodBeat.o(12696);
    return list
}

/**
 * Returns the parsed value, or defValue when the receiver is null, blank or not a valid Long; the
 * text is not trimmed, so "12" gives 12 but " 12" falls back to defValue.
 */
internal fun String?.parseLongOrDefault(defValue: Long = 0): Long {
    AppMethodBeat.i(12698);
    if (!isNullOrBlank()) {
        try {
            val value = toLong();
            AppMethodBeat.o(12698);
            return value;
        } catch (e: Exception) {
        }
    }
    AppMethodBeat.o(12698);
    return defValue
}

/**
 * 延迟显示键盘
 */
internal fun showKeyboardDelayed(activity: Activity?, view: View?) {
    AppMethodBeat.i(12701);
    if (activity != null && !activity.isFinishing && view != null) {
        // The work runs 500 ms later, and the activity is checked again inside run because it may
        // have been finished or destroyed during the delay.
        view.postDelayed(object : Runnable {
            override fun run() {
                AppMethodBeat.i(12691);
                try {
                    if (ActivityUtils.isActivityDestroyedOrFinishing(activity)) {
                        AppMethodBeat.o(12691);
                        return
                    }
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            ?: run {
                                AppMethodBeat.o(12691);
                                return;
                            }
                    view.requestFocus()
                    // Looks up showSoftInputUnchecked(int, ResultReceiver) by reflection and calls
                    // it with flags 0 and no receiver; any failure, including the method not being
                    // found, is caught and only printed.
                    var method = inputMethodManager.javaClass.getMethod("showSoftInputUnchecked", Int::class.java, ResultReceiver::class.java)
                    method.isAccessible = true
                    method.invoke(inputMethodManager, 0, null)
                }catch (exception: Exception) {
                    exception.printStackTrace()
                }
                AppMethodBeat.o(12691);
            }
        }, 500)
    }
    AppMethodBeat.o(12701);
}

/**
 * 应用名称
 */
internal fun getAppName(application: Application):String {
    AppMethodBeat.i(12703);
    // Resolves the application's label resource id to a string, falling back to an empty string
    // when the lookup gives null.
    val string = getStringById(application.applicationInfo.labelRes) ?: "";
    AppMethodBeat.o(12703);
    return string
}

/**
 * Base64 解码后去掉前 6 个字符
 */
internal fun decodeSecret(secret: String?): String? {
    AppMethodBeat.i(12705);
    var decodedString:String?
    if (secret.isNullOrBlank()){
        decodedString = null
    } else{
        val decodedBytes = Base64.decode(secret, Base64.DEFAULT)
        // The first six characters of the UTF-8 decoded text are dropped; null or blank input
        // returns null without decoding.
        decodedString = String(decodedBytes, StandardCharsets.UTF_8).substring(6);
    }
    AppMethodBeat.o(12705);
    return decodedString;
}

/**
 * 由 accId 与 uid 的后六位生成签名
 */
internal fun buildSign(prefix: Int, accId: String, uid: String): String? {
    AppMethodBeat.i(12707);
    // An empty id returns null; blank but non-empty ids pass through and are padded by
    // getLastSixChars.
    if (StringUtils.isAnyEmpty(accId, uid)) {
        AppMethodBeat.o(12707);
        return null;
    }
    val lastSixAcc = getLastSixChars(accId)
    val lastSixUid = getLastSixChars(uid)
    var sb = StringBuilder()
    // Interleaves the two six-character tails: accId "1234567" and uid "89" give tails "234567"
    // and "890000", hence "283940506070".
    for (i in 0..5) {
        sb.append(lastSixAcc[i].toString())
        sb.append(lastSixUid[i].toString())
    }
    // 签名规则：md5(md5(prefix + 交错拼接的后六位字符) + accId)
	val sign = MD5.getMD5("${MD5.getMD5("$prefix${sb}")}$accId");
    AppMethodBeat.o(12707);
    return sign;
}

private fun getLastSixChars(s: String): CharArray {
    AppMethodBeat.i(12708);
    // Shorter strings are right-padded with zeros to six characters ("89" becomes "890000");
    // longer ones keep only their last six.
    val str = if (s.length < 6) {
        s + String.format("%0${6 - s.length}d", 0)
    } else {
        s
    }
    val chars = str.substring(str.length - 6).toCharArray();
    AppMethodBeat.o(12708);
    return chars;
}


internal fun LuxToolbar.addCloseButton(activity: Activity): LuxToolbar {
    AppMethodBeat.i(12709);
    // Adds a close icon as a left toolbar item; tapping it calls the activity's onBackPressed and
    // then reports the click to the auto tracker. The function returns whatever addLeftItem
    // returns.
    var toolbar = ImageView(this.context).apply {
        setImageResource(R.drawable.verify_toolbar_close)
    }.let {
        this.addLeftItem(ToolbarItem(2, it).setOnClickListener { view ->
            activity.onBackPressed();
            AutoTrackerHelper.trackViewOnClick(view)
        })
    }
    AppMethodBeat.o(12709);
    return toolbar;
}
