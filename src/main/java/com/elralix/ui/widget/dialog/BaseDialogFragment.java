/*
 * Base class for dialog fragments. It applies a transparent style in onCreate, inflates and binds
 * the subclass layout with ButterKnife in onCreateView, and styles the dialog window in onStart
 * through overridable hooks for dim, gravity, flags and width. Subclasses must supply
 * getLayoutResId and initViews, and may override onViewReady and the hook methods. EventBus
 * registration is opt-in through isEventBusEnabled: it is registered when the view is created and
 * unregistered on dismiss, while the ButterKnife binding is released in onDestroyView. showDialog
 * and dismiss wrap the fragment transactions and swallow their exceptions.
 */
package com.elralix.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elralix.ui.R;
import com.velvatra.util.base.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog 类型组件的基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Root returned by onCreateView; it stays null until the view is created.
     */
    protected View view;
    protected Context context;
    private Unbinder unbinder;
    protected DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach for subclasses; this class does not clear it later.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.TransparentDialogStyle);
    }

    /**
     * 设置dialog窗口样式及显示大小
     */
    @Override
    public void onStart() {
        // Styling runs after super.onStart(); if the dialog's window is null, none of the settings below
        // are applied.
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Written into the attributes object, so it only takes effect when setAttributes runs at
        // the end.
        layoutParams.dimAmount = getDimAmount();
        window.setGravity(getGravity());
        window.setBackgroundDrawableResource(R.color.transparent);
        window.addFlags(getWindowFlags());
        window.setWindowAnimations(R.style.BottomEnterAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The width checks run in order and a later one overwrites an earlier one: if both
        // isMatchParentWidth and isWidthNinetyPercent return true, the width ends at 90%. On a
        // 1080 px screen, 80% gives 864 and 90% gives 972. If none returns true, the width keeps
        // its current value.
        if (isMatchParentWidth()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (isWidthEightyPercent()) {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.8);
        }
        if (isWidthNinetyPercent()) {
            layoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.9);
        }
        window.setAttributes(layoutParams);
    }

    /**
     * 设置弹窗样式，加载弹窗layout视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Style is set in onCreate and the title feature before inflating. ButterKnife binds before onViewReady
        // and initViews, so both see bound fields.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        // With attachToRoot true and a non-null container, inflate returns the container, not the
        // layout's own root.
        view = inflater.inflate(getLayoutResId(), container, true);
        unbinder = ButterKnife.bind(this, view);
        setEventBusRegistered(true);
        onViewReady();
        initViews();
        return view;
    }

    /**
     * Acts only when isEventBusEnabled returns true. The isRegistered checks make repeated calls
     * with the same flag do nothing, so a recreated view is not registered twice.
     */
    private void setEventBusRegistered(boolean isRegistered) {
        if (!isEventBusEnabled()) {
            return;
        }
        if (isRegistered && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else if (!isRegistered && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    /**
     * Empty hook, called after binding and before initViews.
     */
    protected void onViewReady() {

    }

    /**
     * Called from onDismiss, after the base handling and the EventBus unregistering.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 展示弹窗方法
     */
    public void showDialog(FragmentManager fragmentManager) {
        // Adds under the class's simple name only when not added yet. Exceptions from the commit are
        // swallowed, so a failed show gives the caller no signal.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // If the fragment is already added, an empty transaction is committed.
        if (!isAdded()) {
            transaction.add(this, getClass().getSimpleName());
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismiss() {
        // No-op when the activity is null or finishing. Exceptions from the dismiss are swallowed.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Counterpart of the registration made in onCreateView.
        setEventBusRegistered(false);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran, so there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 获取dialog的窗口标记，默认为透明状态栏
     *
     * @return dialog的标记
     */
    protected int getWindowFlags() {
        return WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * dialog显示位置，默认中心位置显示
     *
     * @return dialog位置标记
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 是否充满屏幕宽度（不包含padding）
     *
     * @return true:屏幕宽度充满；否则部分充满
     */
    protected boolean isMatchParentWidth() {
        return false;
    }

    /**
     * 是否80%屏幕宽度显示
     *
     * @return true:80%屏幕宽度；否则部分充满
     */
    protected boolean isWidthEightyPercent() {
        return false;
    }

    /**
     * 是否90%屏幕宽度显示
     *
     * @return true:90%屏幕宽度；否则部分充满
     */
    protected boolean isWidthNinetyPercent() {
        return false;
    }

    /**
     * 背景昏暗值，默认为0.2
     *
     * @return 值
     */
    protected float getDimAmount() {
        // Window dim is a fraction from 0 (no dimming) to 1 (fully dark).
        return 0.2f;
    }

    /**
     * 是否允许在外部区域关闭
     *
     * @return true:允许；否则不允许
     */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * 是否需要使用EventBus -- 默认不需要
     *
     * @return 是否使用EventBus
     */
    protected boolean isEventBusEnabled() {
        return false;
    }
}
