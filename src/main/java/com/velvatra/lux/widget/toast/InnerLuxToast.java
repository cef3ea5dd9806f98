/*
 * Shows centered custom-layout toasts, either plain text or text with an icon-font glyph, and
 * builds a loading dialog with a spinning image. The public show methods drop empty text and fall
 * back from an icon toast to a text toast when no glyph resource is given. On the main thread they
 * build and show the toast at once; from any other thread they post the same work to a main-looper
 * handler. Both toast builders share the static currentToast and keepPrevious: unless keepPrevious
 * is set, each new toast cancels the tracked one and replaces it. Builder.apply is the only path
 * shown that writes keepPrevious from outside.
 */
package com.velvatra.lux.widget.toast;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatra.lux.Lux;
import com.velvatra.lux.R;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.LuxIconFont;

/**
 * 统一的toast样式控件
 */
public class InnerLuxToast {
    /**
     * Default asset font, used whenever a caller passes an empty font path.
     */
    private static final String FONT_PATH = "fonts/luxiconfont.ttf";
    /**
     * Last toast created while keepPrevious was false; it is cancelled when the next such toast is
     * built, and the show paths build toasts only on the main thread.
     */
    private static Toast currentToast = null;
    /**
     * When true, new toasts neither cancel nor replace currentToast.
     */
    private static boolean keepPrevious = false;

    /**
     * Bound to the main looper so toast work from other threads runs where views may be created.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private InnerLuxToast(Builder builder) {
        keepPrevious = builder.keepPrevious;
    }

    /**
     * Holds a keepPrevious setting locally; nothing changes globally until apply() is called.
     */
    public static class Builder {
        private boolean keepPrevious = false;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Clears only the builder's own field; the static flag keeps its value until apply runs
         * again.
         */
        public void reset() {
            keepPrevious = false;
        }

        public Builder setKeepPrevious(boolean keepPrevious) {
            this.keepPrevious = keepPrevious;
            return this;
        }

        /**
         * Writes the flag into static state, so it affects every later toast from any caller.
         */
        public void apply() {
            InnerLuxToast.keepPrevious = keepPrevious;
        }
    }

    /**
     * Null or empty text shows nothing; otherwise the toast is built here or on the main looper
     * via showNow.
     */
    private static void showOnMainThread(CharSequence charSequence, int duration) {
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        if (isOnMainThread()) {
            createTextToast(charSequence, duration).show();
        } else {
            mainHandler.post(() -> showNow(charSequence, duration));
        }
    }

    private static void showNow(CharSequence charSequence, int duration) {
        createTextToast(charSequence, duration).show();
    }

    /**
     * 显示一个带icon的toast
     *
     * @param strResId  toast里的文字资源
     * @param fontResId 图标文字资源 LuxFontIcon中的字符串引用,必传
     * @param duration  时长
     */
    public static void showWithResId(int strResId, int fontResId, String fontPath, int fontSize, int duration) {
        // A zero resource id shows nothing.
        if (strResId != 0) {
            showWithIcon(getAppContext().getString(strResId), fontResId, fontPath, fontSize, duration);
        }
    }

    /**
     * 显示一个带icon的toast
     *
     * @param charSequence toast里的文字
     * @param fontResId    图标文字资源 LuxFontIcon中的字符串引用,必传
     * @param duration     时长
     */
    public static void showWithIcon(CharSequence charSequence, int fontResId, String fontPath, int fontSize, int duration) {
        if (TextUtils.isEmpty(fontPath)) {
            fontPath = FONT_PATH;
        }
        // Text without a glyph becomes a plain toast, e.g. showWithIcon("Saved", 0, ...) gives a
        // text toast; empty text shows nothing at all.
        if (TextUtils.isEmpty(charSequence) || fontResId == 0) {
            if (!TextUtils.isEmpty(charSequence)) {
                showOnMainThread(charSequence, duration);
            }
            return;
        }
        if (isOnMainThread()) {
            createIconToast(charSequence, fontResId, fontPath, fontSize, duration).show();
        } else {
            // fontPath was reassigned above, so it is not effectively final and needs this copy
            // before the lambda can capture it.
            final String font = fontPath;
            mainHandler.post(() -> showIconNow(charSequence, fontResId, font, fontSize, duration));
        }
    }

    /**
     * 显示成功提示
     *
     * @param charSequence toast里的文字
     * @param duration     时长
     */
    public static void showSuccess(CharSequence charSequence, int duration) {
        if (!TextUtils.isEmpty(charSequence)) {
            // An empty path and size 0 select FONT_PATH through the asset-path branch in
            // createIconToast.
            showWithIcon(charSequence, R.string.lux_iconfont_toast_successful, "", 0, duration);
        }
    }

    /**
     * 显示失败提示
     *
     * @param charSequence toast里的文字
     * @param duration     时长
     */
    public static void showFailure(CharSequence charSequence, int duration) {
        if (!TextUtils.isEmpty(charSequence)) {
            showWithIcon(charSequence, R.string.lux_iconfont_toast_failure, "", 0, duration);
        }
    }

    private static Toast createTextToast(CharSequence charSequence, int duration) {
        // Empty text because the inflated view set below carries the message.
        ToastCompat toast = ToastCompat.makeText(getAppContext(), "", duration);
        // Null parent since a toast view has no container to attach to.
        @SuppressLint("InflateParams")
        View view = ((LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lux_toast_common_layout, null);
        TextView textView = view.findViewById(R.id.tv_msg);
        textView.setText(charSequence);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        // Cancels the earlier tracked toast before tracking this one, so only the newest of these
        // stays tracked.
        if (!keepPrevious) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = toast;
        }
        return toast;
    }

    private static Toast createIconToast(CharSequence charSequence, int fontResId, String fontPath, int fontSize, int duration) {
        ToastCompat toast = ToastCompat.makeText(getAppContext(), "", duration);
        @SuppressLint("InflateParams")
        View view = ((LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lux_toast_pic_layout, null);
        LuxIconFont iconFont = view.findViewById(R.id.icon_font);
        TextView textView = view.findViewById(R.id.tv_msg);
        // A non-zero size takes precedence, and the asset path is then not applied; showSuccess
        // passes size 0, so it reaches setAssetsPath(FONT_PATH).
        if (fontSize != 0) {
            iconFont.setFont(fontSize);
        }
        else if (!TextUtils.isEmpty(fontPath)) {
            iconFont.setAssetsPath(fontPath);
        }
        // fontResId is a string resource holding the glyph character.
        iconFont.setText(fontResId);
        textView.setText(charSequence);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        if (!keepPrevious) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = toast;
        }

        return toast;
    }

    /**
     * 创建加载进度框
     *
     * @param context 触发加载的Context
     * @param message 提示信息
     * @return loading dialog
     */
    public static Dialog createLoadingDialog(Context context, CharSequence message, boolean cancelable) {
        // Returns null when no activity can be resolved from the context, so callers must
        // null-check.
        Activity activity = LuxScreenUtil.getActivity(context);
        if (activity == null) {
            return null;
        }
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.lux_toast_loading_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_msg);
        ImageView progressBar = view.findViewById(R.id.progressBar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
        // With no message the text is hidden and the spinner's top margin is 20dp; with a message
        // it is 10dp.
        if (TextUtils.isEmpty(message)) {
            tv.setVisibility(View.GONE);
            layoutParams.topMargin = LuxScreenUtil.dp2px(20);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
            layoutParams.topMargin = LuxScreenUtil.dp2px(10);
        }
        progressBar.setLayoutParams(layoutParams);
        // One full turn every 1000 ms at constant speed, repeating until cancelled.
        ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f);
        progressBarAnimator.setDuration(1000);
        progressBarAnimator.setInterpolator(new LinearInterpolator());
        progressBarAnimator.setRepeatCount(ValueAnimator.INFINITE); //动画无限次数
        Dialog dialog = new Dialog(context, R.style.LuxLoadingDialogStyle);
        dialog.setContentView(view);
        // Back presses and outside touches never close it, whatever cancelable is, so the caller
        // must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The animator runs only while the dialog is showing: it starts on show and is cancelled
        // on dismiss or cancel.
        dialog.setOnDismissListener(dialogInterface -> stopOnDismiss(progressBarAnimator, dialogInterface));
        dialog.setOnCancelListener(dialogInterface -> stopOnCancel(progressBarAnimator, dialogInterface));
        dialog.setOnShowListener(dialogInterface -> startOnShow(progressBarAnimator, dialogInterface));
        // Shown here only when the activity is alive and cancelable is true; otherwise the dialog
        // is returned unshown for the caller to show.
        if (!isActivityGone(activity) && cancelable) {
            dialog.show();
        }
        return dialog;
    }

    private static void stopOnDismiss(ObjectAnimator progressBarAnimator, DialogInterface dialogInterface) {
        if (progressBarAnimator != null) {
            progressBarAnimator.cancel();
        }
    }

    private static void stopOnCancel(ObjectAnimator progressBarAnimator, DialogInterface dialogInterface) {
        if (progressBarAnimator != null) {
            progressBarAnimator.cancel();
        }
    }

    private static void startOnShow(ObjectAnimator progressBarAnimator, DialogInterface dialogInterface) {
        if (progressBarAnimator != null) {
            progressBarAnimator.start();
        }
    }

    /**
     * A null, destroyed or finishing activity counts as gone, and the dialog is then not shown.
     */
    private static boolean isActivityGone(Activity activity) {
        return (activity == null) || activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Toasts always use the application obtained from Lux, not an activity context.
     */
    private static Context getAppContext() {
        return Lux.getApplication();
    }

    /**
     * A thread with no looper gets null from myLooper, so it counts as off the main thread.
     */
    private static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Posted counterpart of the direct icon-toast path in showWithIcon.
     */
    private static void showIconNow(CharSequence charSequence, int fontResId, String fontPath, int fontSize, int duration) {
        createIconToast(charSequence, fontResId, fontPath, fontSize, duration).show();
    }
}
