/*
 * Maps the module's message kinds onto ToastUtil: messages, hints and tips show briefly, while
 * errors and warnings show for the long duration. Resource ids are resolved to text through the
 * module's Application first.
 */
package com.mivomex.common.toastview;

import android.widget.Toast;

import com.velvatra.commonlib.utils.CommonModule;

/**
 * Tips of the common module: messages, errors, hints and warnings, shown as toasts.
 */
public class SnackBarUtil {

    public static void show(CharSequence msg) {
        ToastUtil.show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        // The string is looked up before ToastUtil's null check, so this needs CommonModule's
        // application to be set.
        show(CommonModule.getApplication().getString(resId));
    }

    public static void showMessage(CharSequence msg) {
        show(msg);
    }

    public static void showError(CharSequence msg) {
        ToastUtil.show(msg, Toast.LENGTH_LONG);
    }

    public static void showHint(CharSequence msg) {
        show(msg);
    }

    public static void showTip(CharSequence msg) {
        show(msg);
    }

    public static void showWarning(int resId) {
        ToastUtil.show(CommonModule.getApplication().getString(resId), Toast.LENGTH_LONG);
    }
}
