package com.mivomex.common.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the panels that slide up from the bottom: the subclass names its layout (getLayoutId)
 * and fills it in one of the init hooks, which run in this order once the view exists: initView,
 * initViews, setupRecyclerView, initPanel. The listener hears when the panel's view is made.
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Told once the panel's view is made and filled.
     */
    public interface DialogListener {
        void onDialogCreated();
    }

    private DialogListener dialogListener;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupRecyclerView() {
    }

    protected void initPanel() {
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initViews();
        setupRecyclerView();
        initPanel();
        if (dialogListener != null) {
            dialogListener.onDialogCreated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setDimAmount(getDimAmount());
        }
    }

    /** Shows the panel once in the manager, under its class name. */
    public void show(FragmentManager manager) {
        String tag = getClass().getSimpleName();
        if (isAdded() || manager.findFragmentByTag(tag) != null) {
            return;
        }
        show(manager, tag);
    }
}
