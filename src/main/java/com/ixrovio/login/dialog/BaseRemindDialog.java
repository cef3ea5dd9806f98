/*
 * Provides a base for reminder dialogs on DialogFragment. Subclasses supply a layout and
 * initViews, and may override the getters that shape the window. onAttach stores the context,
 * onCreateView inflates and binds the layout, onActivityCreated runs initViews and then the
 * listener's onShow, and onStart applies dim, gravity, transparent background, animation, flags
 * and width. Subscriptions added through addDisposable last until onDismiss clears them, and
 * onDestroyView reports onDismiss to the listener. Showing and dismissing both tolerate saved
 * state and swallow exceptions.
 */
package com.ixrovio.login.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.ixrovio.login.R;
import com.mivomex.common.util.FixMemLeak;
import com.mivomex.common.view.BaseDialogFragment;
import com.velvatra.tracker.annotation.PageId;
import com.velvatra.util.base.ScreenUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Description: 通用弹窗提醒
 */

public abstract class BaseRemindDialog extends DialogFragment {
    private static final String TAG = "BaseRemindDialog";
    /**
     * Root of the inflated layout, set in onCreateView and open to subclasses from then on.
     */
    protected View contentView;
    /**
     * Context from onAttach, also passed to the input-method cleanup in onDismiss.
     */
    protected Context context;
    /**
     * Created once per dialog and cleared, not disposed, in onDismiss, so it still accepts
     * disposables if the same dialog is shown again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Optional observer set through setDialogListener; it gets onShow after initViews and
     * onDismiss when the view is destroyed.
     */
    private BaseDialogFragment.DialogListener listener;

    public BaseRemindDialog() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs only after onCreateView has inflated and bound the layout, so subclasses
        // can use contentView and bound fields.
        initViews();
        //观察者通知
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here, after super.onStart(); a dialog without a window keeps the
        // platform defaults.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setDimAmount(getDimAmount());
        window.setGravity(getGravity());
        // A transparent window background makes the inflated layout's own background the visible
        // surface.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(getAnimationStyle());
        window.addFlags(getWindowFlags());
        //设置宽度
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the width is replaced; height and the other attributes keep the values the window
        // already had.
        attributes.width = getDialogWidth();
        window.setAttributes(attributes);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //无TitleBar
        getDialog().requestWindowFeature(1);
        //点击外部
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        //view
        contentView = inflater.inflate(getLayoutId(), container, false);
        // Binding right after inflation makes the annotated view fields usable in initViews.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * 绑定view
     */
    protected abstract void initViews();

    @Override
    public void dismiss() {
        //防止crash
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws once
        // the activity has saved its state; anything else thrown is swallowed.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            //忽略
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //取消注册
        disposables.clear();
        //输入法内存泄露
        FixMemLeak.clearInputMethodLeak(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reported when the view is torn down, so the listener also hears it when the view goes
        // away for a reason other than a user dismiss.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * 添加取消注册
     */
    public void addDisposable(Disposable disposable) {
        // A disposable added after a dismiss stays in the set until the next onDismiss clears it.
        disposables.add(disposable);
    }

    /**
     * The dialog is added only if it is not added yet and no fragment already uses the class simple name
     * as tag, so two instances of one subclass share that tag. The commit runs either way and its
     * exceptions are ignored.
     */
    public void show(@NonNull FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = getClass().getSimpleName();
        if (!this.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            transaction.add(this, tag);
        }
        //防止崩溃
        try {
            // commitAllowingStateLoss lets the add go through even after the host saved its state,
            // where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            //忽略
        }
    }

    /**
     * 布局id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 获取动画样式
     */
    @StyleRes
    protected int getAnimationStyle() {
        return R.style.MenuBottomDialogAnimation;
    }

    /**
     * 对齐方式
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 获取灰色背景
     */
    protected float getDimAmount() {
        // Dim amount runs from 0, no dimming, to 1, fully dark; 0.3 gives a light shade.
        return 0.3f;
    }

    /**
     * 获取对话框宽度数据
     */
    protected int getDialogWidth() {
        // Landscape and portrait use different ScreenUtil values; isLandscape is false until the dialog
        // is added.
        if (isLandscape()) {
            return ScreenUtil.getScreenHeight();
        }
        return ScreenUtil.getScreenWidth();
    }

    /**
     * 获取窗口flag
     */
    protected int getWindowFlags() {
        return WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * 是否点击外部隐藏
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * 屏幕是否横向
     */
    protected boolean isLandscape() {
        // The resources are read only once the dialog is added; until then portrait is assumed.
        if (!this.isAdded()) {
            return false;
        }
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setDialogListener(BaseDialogFragment.DialogListener listener) {
        this.listener = listener;
    }

    private boolean isPageIdMissing() {
        return getClass().getAnnotation(PageId.class) == null;
    }

    public interface DialogListener {
        default void onDialogShown() {

        }

        default void onDialogCancel() {

        }
    }
}
