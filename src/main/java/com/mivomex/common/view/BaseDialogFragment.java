package com.mivomex.common.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the dialogs of the live modules: the subclass names its layout (getLayoutId, or
 * getLayoutResId / getLayoutRes) and fills it in initView (or initViews); the window takes the
 * gravity, size, dim and animation the subclass asks for (a size set on the window's attributes in
 * initView stands). Like
 * com.elralix.ui.widget.dialog.BaseDialogFragment, the window background is transparent, so the
 * layout alone draws the dialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Told when the dialog shows, is confirmed and is dismissed.
     */
    public interface DialogListener {
        default void onShow() {
        }

        default void onConfirm() {
        }

        default void onDismiss() {
        }
    }

    protected View rootView;
    protected DialogListener dialogListener;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getAnimationStyle() {
        return 0;
    }

    protected int getDialogStyle() {
        return STYLE_NO_TITLE;
    }

    protected int getThemeResId() {
        return 0;
    }

    protected boolean cancelOnTouchOutside() {
        return true;
    }

    /**
     * Called when the dialog goes away, before the listener hears of it.
     */
    protected void onDismiss() {
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(getDialogStyle(), getThemeResId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        if (layout == 0) {
            layout = getLayoutResId();
        }
        if (layout == 0) {
            layout = getLayoutRes();
        }
        rootView = inflater.inflate(layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window's size before initView, so that a subclass can set its own there.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().width = getDialogWidth();
            getDialog().getWindow().getAttributes().height = getDialogHeight();
        }
        initView();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside());
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        params.dimAmount = getDimAmount();
        if (getAnimationStyle() != 0) {
            params.windowAnimations = getAnimationStyle();
        }
        window.setAttributes(params);
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }

    public View findChildView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** Subclasses that keep their own view cache clear it here. */
    public void clearViewCache() {
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Shows the dialog under its class name, once; nothing happens while it is already added or
     * after the manager saved its state.
     */
    public void show(FragmentManager manager) {
        if (manager == null || isAdded() || manager.isStateSaved()) {
            return;
        }
        enqueueShow(manager);
    }

    /** Shows the dialog now; subclasses that queue their dialogs show them later instead. */
    protected void enqueueShow(FragmentManager manager) {
        show(manager, getDialogTag());
    }

    public String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismiss();
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }
}
