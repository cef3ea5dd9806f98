/*
 * Routes every toast request to InnerLuxToast, passing 0 as the last argument for the regular
 * style and 1 for the Alt style, and filling in an empty icon path or a gravity of 0 where the
 * caller gives none. Resource-id variants either pass the id straight on or resolve it with
 * getString first; an id of 0 then either skips the toast or yields empty text. Success and
 * failure helpers default their text to the shared lux_set_success or lux_set_failed strings.
 * Loading helpers return the Dialog that InnerLuxToast creates, so the caller keeps it and
 * dismisses it later.
 */
package com.velvatra.lux.widget.toast

import android.app.Dialog
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

import com.velvatra.lux.R
import com.velvatra.lux.utils.getString
import kotlin.ReplaceWith

object LuxToast {

    /**
     * Toast公用样式
     * @param msg 文本
     * @param duration 时长，LENGTH_SHORT 或者 LENGTH_LONG
     * @param iconFontPath Iconfont的图标
     */
    @JvmOverloads
    @JvmStatic
    fun showIconToast(
        msg: CharSequence?,
        duration: Int = Toast.LENGTH_SHORT,
        iconFontPath: String = "") {
        // 第四个参数为 gravity，最后一个参数为样式：0 常规，1 Alt
        InnerLuxToast.showWithIcon(msg, duration, iconFontPath, 0, 0)
    }

    /**
     * Toast公用样式
     * @param msgRes 文本id
     * @param duration 时长，LENGTH_SHORT 或者 LENGTH_LONG
     * @param iconFontPath Iconfont的图标
     */
    @JvmOverloads
    @JvmStatic
    fun showIconToastRes(
        @StringRes msgRes: Int,
        duration: Int = Toast.LENGTH_SHORT,
        iconFontPath: String = "") {
        // The raw id goes on with no zero check, unlike the success and failure Res variants,
        // which test for 0 and resolve the text here.
        InnerLuxToast.showWithResId(msgRes, duration, iconFontPath, 0,
            0)
    }

    @JvmStatic
    fun showToastWithGravity(
        msg: CharSequence?,
        duration: Int,
        gravity: Int = 0) {
        // The icon path is fixed to empty and the style to 0, so only the gravity differs from
        // showIconToast.
        InnerLuxToast.showWithIcon(msg, duration, "", gravity, 0)

    }

    @JvmStatic
    fun showToastResWithGravity(
        @StringRes msgRes: Int,
        duration: Int,
        gravity: Int = 0) {
        InnerLuxToast.showWithResId(msgRes, duration, "", gravity, 0)
    }

    /**
     * Toast公用样式
     * @param msg 文本
     * @param duration 时长，LENGTH_SHORT 或者 LENGTH_LONG
     * @param iconFontPath Iconfont的图标
     */
    @JvmOverloads
    @JvmStatic
    fun showAltIconToast(
        msg: CharSequence?,
        duration: Int = Toast.LENGTH_SHORT,
        iconFontPath: String = "") {
        // Style argument 1 selects the Alt look; everything else matches showIconToast.
        InnerLuxToast.showWithIcon(msg, duration, iconFontPath, 0, 1)
    }

    /**
     * Toast公用样式
     * @param msgRes 文本id
     * @param duration 时长，LENGTH_SHORT 或者 LENGTH_LONG
     * @param iconFontPath Iconfont的图标
     */
    @JvmOverloads
    @JvmStatic
    fun showAltIconToastRes(
        @StringRes msgRes: Int,
        duration: Int = Toast.LENGTH_SHORT,
        iconFontPath: String = "") {
        InnerLuxToast.showWithResId(msgRes, duration, iconFontPath, 0,
            1)
    }

    @JvmStatic
    fun showAltToastWithGravity(
        msg: CharSequence?,
        duration: Int,
        gravity: Int = 0) {
        InnerLuxToast.showWithIcon(msg, duration, "", gravity, 1)

    }

    @JvmStatic
    fun showAltToastResWithGravity(
        @StringRes msgRes: Int,
        duration: Int,
        gravity: Int = 0) {
        InnerLuxToast.showWithResId(msgRes, duration, "", gravity, 1)
    }

    /**
     * Toast: 操作成功
     * @param msg 文本
     */

    @JvmStatic
    fun showSuccess(msg: CharSequence? = getString(R.string.lux_set_success)) {
        // The default text is looked up on each call that omits msg, and getString can return
        // null, so a null message may reach InnerLuxToast.
        InnerLuxToast.showSuccess(msg, 0)
    }

    /**
     * Toast: 操作成功
     * @param msgRes 文本id
     */

    @JvmStatic
    fun showSuccessRes(@StringRes msgRes: Int = R.string.lux_set_success) {
        // An id of 0 stands for no text, so showSuccessRes(0) returns without showing anything.
        if (msgRes != 0) {
            val msgStr = getString(msgRes)
            this.showSuccess(msgStr)
        }
    }

    /**
     * Toast: 操作成功
     */
    @JvmStatic
    fun showDefaultSuccess() {
        // This relies on the lux_set_success default of showSuccess.
        showSuccess()
    }

    /**
     * Toast: 操作成功
     * @param msg 文本
     */

    @JvmStatic
    fun showAltSuccess(msg: CharSequence? = getString(R.string.lux_set_success)) {
        // This is the same as showSuccess, except that style 1 is passed.
        InnerLuxToast.showSuccess(msg, 1)
    }

    /**
     * Toast: 操作成功
     * @param msgRes 文本id或为0
     */

    @JvmStatic
    fun showAltSuccessRes(@StringRes msgRes: Int = R.string.lux_set_success) {
        // As in showSuccessRes, an id of 0 shows nothing rather than an empty Alt toast.
        if (msgRes != 0) {
            val msgStr = getString(msgRes)
            this.showAltSuccess(msgStr)
        }
    }

    /**
     * Toast: 操作成功
     */
    @JvmStatic
    fun showDefaultAltSuccess() {
        showAltSuccess()
    }

    /**
     * Toast: 操作失败
     * @param msg 文本
     */

    @JvmStatic
    fun showFailure(msg: CharSequence? = getString(R.string.lux_set_failed)
    ) {
        // This is a regular-style failure toast; pair it with showAltFailure for the Alt look.
        InnerLuxToast.showFailure(msg, 0)
    }

    /**
     * Toast: 操作失败
     * @param msgRes 文本id
     */

    @JvmStatic
    fun showFailureRes(@StringRes msgRes: Int = R.string.lux_set_failed) {
        if (msgRes != 0) {
            val msgStr = getString(msgRes)
            this.showFailure(msgStr)
        }
    }

    /**
     * Toast: 操作失败
     */
    @JvmStatic
    fun showDefaultFailure() {
        showFailure()
    }

    /**
     * Toast: 操作失败
     * @param msg 文本
     */

    @JvmStatic
    fun showAltFailure(msg: CharSequence? = getString(R.string.lux_set_failed)) {
        InnerLuxToast.showFailure(msg, 1)
    }

    /**
     * Toast: 操作失败
     * @param msgRes 文本id
     */

    @JvmStatic
    fun showAltFailureRes(@StringRes msgRes: Int = R.string.lux_set_failed) {
        if (msgRes != 0) {
            val msgStr = getString(msgRes)
            this.showAltFailure(msgStr)
        }
    }

    /**
     * Toast: 操作失败
     */
    @JvmStatic
    fun showDefaultAltFailure() {
        showAltFailure()
    }

    @JvmStatic
    fun showLoadingToast(context: Context, msg: CharSequence? = ""): Dialog {
        // It passes true where showLoadingToastAutoShow lets the caller choose. The returned
        // Dialog belongs to the caller, who must dismiss it.
        return InnerLuxToast.createLoadingDialog(context, msg, true)
    }

    @JvmStatic
    fun showLoadingToastRes(context: Context, @StringRes msgRes: Int): Dialog {
        // The elvis binds to the getString call only, so an id of 0 and a null lookup both give
        // "", and msgStr is never null.
        val msgStr = if (msgRes == 0) "" else getString(msgRes) ?: ""
        return showLoadingToast(context, msgStr)
    }

    @JvmStatic
    @kotlin.Deprecated("Deprecated", replaceWith = ReplaceWith("showLoadingToast(context, msg)"))
    fun showLoadingToastAutoShow(context: Context, msg: CharSequence? = "",
        isAutoShow: Boolean
            = true): Dialog {
        // This is the only loading helper that can pass false as the third argument.
        return InnerLuxToast.createLoadingDialog(context, msg, isAutoShow)
    }

    @JvmStatic
    fun showDefaultLoadingToast(context: Context): Dialog {
        // msg falls back to the empty-string default of showLoadingToast.
        return showLoadingToast(context)
    }

    /** A plain short toast of the text. */
    @JvmStatic
    fun show(msg: CharSequence?) {
        // It shows a short toast with gravity 0, style 0 and an empty icon path.
        showToastWithGravity(msg, Toast.LENGTH_SHORT)
    }
}
