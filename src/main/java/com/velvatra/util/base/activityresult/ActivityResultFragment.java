/*
 * A headless platform fragment that launches activities for a result and routes each result back
 * by request code, either to an RxJava PublishSubject or to a Callback. Pending subjects and
 * callbacks are kept in two maps keyed by request code. onActivityResult removes the entry it
 * delivers to, so each registration fires at most once. Retaining the instance keeps both maps
 * across configuration changes.
 */
package com.velvatra.util.base.activityresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultFragment extends Fragment {

    private Map<Integer, PublishSubject<ActivityResultInfo>> subjects;
    private Map<Integer, ActivityResultUtil.Callback> callbacks;

    public ActivityResultFragment() {
        AppMethodBeat.i(16841);
        subjects = new HashMap<>();
        callbacks = new HashMap<>();
        AppMethodBeat.o(16841);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(16842);
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        AppMethodBeat.o(16842);
    }

    public Observable<ActivityResultInfo> startForResult(final Intent intent, final int requestCode) {
        AppMethodBeat.i(16843);
        PublishSubject<ActivityResultInfo> subject = PublishSubject.create();
        // Registering the same request code again replaces the earlier subject, which then never
        // emits.
        subjects.put(requestCode, subject);
        // The activity is launched only when something subscribes, and again on every further
        // subscription; an unsubscribed subject stays in the map until a result with its code
        // arrives.
        Observable<ActivityResultInfo> observable = subject.doOnSubscribe(disposable -> launchActivity(intent, requestCode, disposable));
        AppMethodBeat.o(16843);
        return observable;
    }

    private void launchActivity(Intent intent, int requestCode, Disposable disposable) throws Exception {
        AppMethodBeat.i(16846);
        startActivityForResult(intent, requestCode);
        AppMethodBeat.o(16846);
    }

    public void startForResult(Intent intent, int requestCode, ActivityResultUtil.Callback callback) {
        AppMethodBeat.i(16844);
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
        AppMethodBeat.o(16844);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(16845);
        super.onActivityResult(requestCode, resultCode, data);

        // A subject receives exactly one ActivityResultInfo and then completes, so subscribers see
        // a single-item stream.
        PublishSubject<ActivityResultInfo> subject = subjects.remove(requestCode);
        if (subject != null) {
            subject.onNext(new ActivityResultInfo(requestCode, resultCode, data));
            subject.onComplete();
        }

        // The two maps are checked independently, so if one request code was registered in both
        // styles, both receive the result.
        ActivityResultUtil.Callback callback = callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
        AppMethodBeat.o(16845);
    }
}
