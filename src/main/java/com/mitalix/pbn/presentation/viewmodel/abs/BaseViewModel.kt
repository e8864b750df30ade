/*
 * Base for the app's view models: a disposable bag that is released when the view model is
 * cleared, a Tracker fetched lazily from Koin, and string lookup through App.
 */
package com.mitalix.pbn.presentation.viewmodel.abs

import analytics.Tracker
import android.app.Application
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import com.mitalix.pbn.App
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.get

abstract class BaseViewModel(
    application: Application
) : AndroidViewModel(application) {

    val disposables = CompositeDisposable()

    val analytics: Tracker by lazy { app.get<Tracker>() }

    public override fun onCleared() {
        // Disposing before super ends every subscription that was added to disposables.
        disposables.dispose()
        super.onCleared()
    }

    open fun onInitialize() {}

    open fun onSaveInstanceState(outState: Bundle) {}

    /**
     * The cast throws if the running Application is not App.
     */
    val app: App
        get() = getApplication<Application>() as App

    fun getString(@StringRes id: Int): String =
        app.getString(id)
}
