/*
 * Static helpers that each open one FragmentManager transaction, queue a replace, add or remove,
 * and commit it with commitAllowingStateLoss. The two IfNotAdded wrappers pass through to
 * addFragmentIfNotAdded, which picks the add overload from whether a container id and a tag are
 * present. A separate check reports whether a Context is an Activity that is finishing or already
 * destroyed.
 */
package com.elralix.ui.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ActivityUtils {

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        AppMethodBeat.i(36170);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        // commitAllowingStateLoss schedules the commit rather than running it now, and does not
        // throw if the host has already saved its state; the change may then be lost when that
        // state is restored. Every method here commits this way.
        transaction.commitAllowingStateLoss();
        AppMethodBeat.o(36170);
    }

    public static void switchFragment(FragmentManager fragmentManager, Fragment hideFragment, Fragment newFragment, int frameId) {
        AppMethodBeat.i(36171);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A null hideFragment skips the remove. The explicit remove also covers a fragment outside
        // frameId, since replace only clears fragments added to that container. Both steps commit
        // together in one transaction.
        if (hideFragment != null) {
            transaction.remove(hideFragment);
        }
        transaction.replace(frameId, newFragment);
        transaction.commitAllowingStateLoss();
        AppMethodBeat.o(36171);
    }

    public static void replaceFragmentWithTag(FragmentManager fragmentManager, Fragment fragment, int frameId, String tag) {
        AppMethodBeat.i(36172);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment, tag);
        transaction.commitAllowingStateLoss();
        AppMethodBeat.o(36172);
    }

    public static void addFragmentWithTag(FragmentManager fragmentManager, Fragment fragment, String tag) {
        AppMethodBeat.i(36173);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added with no container id, so the fragment gets no view slot and is found again only by
        // its tag.
        transaction.add(fragment, tag);
        transaction.commitAllowingStateLoss();
        AppMethodBeat.o(36173);
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        AppMethodBeat.i(36175);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        AppMethodBeat.o(36175);
    }

    public static void addFragmentWithoutTagIfNotAdded(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        AppMethodBeat.i(36177);
        // With a null tag, a nonzero frameId takes the add(frameId, fragment) branch; a frameId of
        // 0 queues nothing.
        addFragmentIfNotAdded(fragmentManager, fragment, frameId, null);
        AppMethodBeat.o(36177);
    }

    public static void addFragmentWithTagIfNotAdded(FragmentManager fragmentManager, Fragment fragment, String tag) {
        AppMethodBeat.i(36178);
        // A frameId of 0 with a non-empty tag takes the add(fragment, tag) branch; a null or empty
        // tag queues nothing.
        addFragmentIfNotAdded(fragmentManager, fragment, 0, tag);
        AppMethodBeat.o(36178);
    }

    /**
     * Picks the call by which of frameId (0 means none) and tag (null or empty means none) are
     * given. If fragment.isAdded() is true, or both are absent, the transaction is still finished with
     * nothing queued.
     */
    public static void addFragmentIfNotAdded(FragmentManager fragmentManager, Fragment fragment, int frameId, String tag) {
        AppMethodBeat.i(36179);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            // TextUtils.isEmpty treats null and zero-length tags alike, so only frameId decides
            // between the first two branches.
            if (frameId != 0 && !TextUtils.isEmpty(tag)) {
                transaction.add(frameId, fragment, tag);
            } else if (frameId != 0 && TextUtils.isEmpty(tag)) {
                transaction.add(frameId, fragment);
            } else if (frameId == 0 && !TextUtils.isEmpty(tag)) {
                transaction.add(fragment, tag);
            }
        }
        transaction.commitAllowingStateLoss();
        AppMethodBeat.o(36179);
    }

    public static boolean isActivityDestroyedOrFinishing(Context context) {
        AppMethodBeat.i(36180);
        // Any Context that is not an Activity, such as the Application, yields false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isFinishing turns true as soon as finish() has been called, before onDestroy, so an
            // Activity on its way out is also reported.
            boolean destroyedOrFinishing = activity.isDestroyed() || activity.isFinishing();
            AppMethodBeat.o(36180);
            return destroyedOrFinishing;
        }
        // Both exits pass the same number to AppMethodBeat.o as the entry call, so the pair
        // matches on every path.
        AppMethodBeat.o(36180);
        return false;
    }
}
