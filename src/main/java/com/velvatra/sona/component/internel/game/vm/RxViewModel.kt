/*
 * Base ViewModel that collects Rx subscriptions in one CompositeDisposable and clears them in
 * onCleared, so work registered through addDisposable stops with the owner.
 */
package com.velvatra.sona.component.internel.game.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class RxViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable?) {
        disposables.add(disposable!!)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
