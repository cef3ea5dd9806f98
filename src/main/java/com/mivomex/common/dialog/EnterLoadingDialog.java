/*
 * Shows a DialogFragment with a spinning progress image and an optional line of text. The factory
 * methods store the text in the fragment arguments. onCreateView reads the text back, then starts
 * an endless rotation that onDestroyView clears. The show methods add the fragment under its class
 * simple name and do nothing when a fragment with that tag already exists. dismiss does nothing
 * without an activity or while the activity is finishing, and it dismisses allowing state loss.
 */
package com.mivomex.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivomex.common.R;

import org.greenrobot.eventbus.EventBus;

public class EnterLoadingDialog extends DialogFragment {
    private static final String TAG = "EnterLoadingDialog";

    /**
     * This is the argument key under which the text is stored and read back in onCreateView.
     */
    private static final String REMIND_CONTENT_KEY = "remindContent";


    private AppCompatImageView progressImage;
    private AppCompatTextView loadingText;

    public static EnterLoadingDialog newInstance() {
        // An empty string stores no key, so the text view is hidden.
        return newInstanceWithContent("");
    }

    public static EnterLoadingDialog newInstanceWithContent(String remindText) {
        EnterLoadingDialog dialog = new EnterLoadingDialog();
        putArguments(remindText, dialog);
        return dialog;
    }

    private static void putArguments(String remindText, EnterLoadingDialog dialog) {
        Bundle bundle = new Bundle();
        // Empty text is never stored. getString then returns null, and setRemindText hides the
        // text view.
        if (!TextUtils.isEmpty(remindText)) {
            bundle.putString(REMIND_CONTENT_KEY, remindText);
        }
        dialog.setArguments(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only taps outside the dialog are ignored. Whether the back key can cancel it is left to
        // the defaults.
        getDialog().setCanceledOnTouchOutside(false);
        view = inflater.inflate(R.layout.common_dialog_fragment_loading, container, false);
        progressImage = view.findViewById(R.id.ivProgress);
        loadingText = view.findViewById(R.id.loading2Text);
        // Both factories always set arguments, so the else branch is reached only when the
        // fragment was created some other way.
        if (getArguments() != null) {
            setRemindText(getArguments().getString(REMIND_CONTENT_KEY));
        } else {
            loadingText.setVisibility(View.GONE);
        }
        startRotateAnimation();
        return view;
    }

    private void setRemindText(String remindText) {
        if (TextUtils.isEmpty(remindText)) {
            loadingText.setVisibility(View.GONE);
        } else {
            loadingText.setText(remindText);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    private void startRotateAnimation() {
        // With both pivots at 0.5 relative to itself, the image turns about its own center. Each
        // full turn takes 1000 ms at a constant speed and repeats until cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        progressImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clearing stops the endless rotation started in onCreateView.
        progressImage.clearAnimation();
    }

    public void show(FragmentManager manager) {
        if (!isAdded()) {
            // The tag is the class simple name, so any EnterLoadingDialog already in this manager
            // blocks this instance from being added.
            if (manager.findFragmentByTag(this.getClass().getSimpleName()) != null) {
                return;
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, this.getClass().getSimpleName());
            try {
                // commit throws an IllegalStateException once the host's state is saved. The
                // exception is only printed, so the dialog is then not shown.
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void show(String remindText, FragmentManager manager) {
        if (!isAdded()) {
            if (manager.findFragmentByTag(this.getClass().getSimpleName()) != null) {
                return;
            }
            // The arguments are replaced before the fragment is added, so onCreateView shows this
            // text and not the text from the factory.
            putArguments(remindText, this);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, this.getClass().getSimpleName());
            try {
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // There is no activity to dismiss from, or it is already finishing, so the call returns
        // without touching the fragment manager.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            // Allowing state loss lets dismissal proceed after the host has saved its state. Any
            // exception it still throws is swallowed.
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }
}
