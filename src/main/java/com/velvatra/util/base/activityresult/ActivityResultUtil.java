/*
 * Launches activities for a result from an Activity or an androidx Fragment. It finds or adds a
 * single headless ActivityResultFragment on the activity's platform FragmentManager under a fixed
 * tag, then forwards every request to it. Results arrive either as an Observable of
 * ActivityResultInfo or through the Callback interface, and the overloads that take a Class build
 * an explicit Intent first. Because the fragment is looked up by tag, all instances created for
 * one activity share that fragment and its pending requests.
 */
package com.velvatra.util.base.activityresult;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.Observable;

public class ActivityResultUtil {

    private static final String tag;

    static {
        AppMethodBeat.i(16864);
        // The simple class name is the tag used both to find an attached fragment and to add a new
        // one, so lookup and add always agree.
        tag = ActivityResultUtil.class.getSimpleName();
        AppMethodBeat.o(16864);
    }

    public interface Callback {

        /**
         * Callback response
         * @param requestCode request code
         * @param resultCode result code
         * @param data data intent
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private ActivityResultFragment fragment;

    public static ActivityResultUtil fromActivity(Activity activity) {
        AppMethodBeat.i(16847);
        ActivityResultUtil util = new ActivityResultUtil(activity);
        AppMethodBeat.o(16847);
        return util;
    }

    public static ActivityResultUtil fromFragment(Fragment fragment) {
        AppMethodBeat.i(16848);
        ActivityResultUtil util = new ActivityResultUtil(fragment);
        AppMethodBeat.o(16848);
        return util;
    }

    private ActivityResultUtil(Activity activity) {
        AppMethodBeat.i(16849);
        fragment = getOrAddFragment(activity);
        AppMethodBeat.o(16849);
    }

    private ActivityResultUtil(Fragment fragment) {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity, so this path works only while it is attached.
        this(fragment.requireActivity());
        AppMethodBeat.i(16850);
        AppMethodBeat.o(16850);
    }

    private ActivityResultFragment getOrAddFragment(Activity activity) {
        AppMethodBeat.i(16852);
        ActivityResultFragment activityResultFragment = findFragment(activity);
        if (activityResultFragment == null) {
            activityResultFragment = new ActivityResultFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // Committing with state loss allowed lets the fragment be added even after the
            // activity has saved its state. Executing pending transactions right away attaches the
            // fragment now, so startActivityForResult can be called on it and the next
            // findFragment sees it.
            fragmentManager.beginTransaction().add(activityResultFragment, tag).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        AppMethodBeat.o(16852);
        return activityResultFragment;
    }

    private ActivityResultFragment findFragment(Activity activity) {
        AppMethodBeat.i(16854);
        ActivityResultFragment fragment = (ActivityResultFragment) activity.getFragmentManager().findFragmentByTag(tag);
        AppMethodBeat.o(16854);
        return fragment;
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent, int requestCode) {
        AppMethodBeat.i(16856);
        Observable<ActivityResultInfo> observable = fragment.startForResult(intent, requestCode);
        AppMethodBeat.o(16856);
        return observable;
    }

    public Observable<ActivityResultInfo> startForResult(Class<?> cls, int requestCode) {
        AppMethodBeat.i(16858);
        // The fragment's activity serves as the Intent context, which yields an explicit Intent
        // for the given class.
        Intent intent = new Intent(fragment.getActivity(), cls);
        Observable<ActivityResultInfo> observable = startForResult(intent, requestCode);
        AppMethodBeat.o(16858);
        return observable;
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        AppMethodBeat.i(16860);
        fragment.startForResult(intent, requestCode, callback);
        AppMethodBeat.o(16860);
    }

    public void startForResult(Class<?> cls, int requestCode, Callback callback) {
        AppMethodBeat.i(16862);
        Intent intent = new Intent(fragment.getActivity(), cls);
        startForResult(intent, requestCode, callback);
        AppMethodBeat.o(16862);
    }
}
