/*
 * Wraps single-step fragment transactions that all commit with commitAllowingStateLoss, and finds
 * the activity behind a context to report whether it is finishing or destroyed.
 */
package com.mivomex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions of the screens that host one fragment, and the check that a view's
 * activity is gone.
 */
public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commitAllowingStateLoss does not throw after the activity has saved its state, but a
        // change committed then can be lost if the activity is restored.
        fragmentManager.beginTransaction().add(frameId, fragment).commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // An already added fragment is skipped, because adding it a second time makes the fragment
        // manager throw.
        if (fragment.isAdded()) {
            return;
        }
        fragmentManager.beginTransaction().add(frameId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().replace(frameId, fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** Shows [fragment] in [frameId], adding it the first time and hiding the frame's other fragments. */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment other : fragmentManager.getFragments()) {
            // Only fragments in the same container are hidden; fragments in other containers keep
            // their state.
            if (other != fragment && other.getId() == frameId) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(frameId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** True when the context belongs to no activity any more: finishing or destroyed. */
    public static boolean isDestroyed(Context context) {
        Activity activity = findActivity(context);
        // A context that leads to no activity, such as the application context, gives false.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isActivityDestroyed(Context context) {
        return isDestroyed(context);
    }

    private static Activity findActivity(Context context) {
        // Wrappers such as a themed context around an activity are unwrapped through
        // getBaseContext until an Activity is found or the chain ends.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
