package com.mitalix.pbn.presentation.viewmodel.abs

import analytics.Tracker
import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import com.mitalix.pbn.App
import m.a.d0.a
import org.koin.android.ext.android.get

/**
 * Base for view models that need the App instance, shared Rx disposables and the analytics
 * tracker.
 */
abstract class BaseViewModel(
    application: Application
) : AndroidViewModel(application) {

    val disposables = a()

    /**
     * Resolved through Koin on first use, so a view model that never logs never looks up the
     * Tracker.
     */
    val analytics: Tracker by lazy { app.get<Tracker>() }

    /**
     * Disposes subscriptions before the framework clears the view model.
     */
    public override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    open fun onInitialize() {}

    /**
     * Throws ClassCastException if the Application is not an App.
     */
    val app: App
        get() = getApplication<Application>() as App

    fun getString(@StringRes id: Int): String =
        app.getString(id)
}
