/*
 * A ViewModel that collects Rx subscriptions in one CompositeDisposable. Callers register each
 * Disposable through addDisposable, and onCleared disposes all of them when the ViewModel's owner
 * is gone for good.
 */
package com.elralix.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxViewModel extends AndroidViewModel {

    private final CompositeDisposable disposables;

    public RxViewModel(@NonNull Application application) {
        super(application);
        AppMethodBeat.i(36181);
        disposables = new CompositeDisposable();
        AppMethodBeat.o(36181);
    }

    public void addDisposable(Disposable disposable) {
        AppMethodBeat.i(36182);
        disposables.add(disposable);
        AppMethodBeat.o(36182);
    }

    @Override
    protected void onCleared() {
        AppMethodBeat.i(36183);
        super.onCleared();
        // clear disposes every held Disposable and empties the set, while leaving the container
        // open for later adds.
        disposables.clear();
        AppMethodBeat.o(36183);
    }
}
