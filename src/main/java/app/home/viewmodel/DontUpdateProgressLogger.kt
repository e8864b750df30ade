package app.home.viewmodel

import app.util.AppUtils

/**
 * Logs that the progress wasn't updated
 */
object DontUpdateProgressLogger : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // Reported through logCrash rather than logError, unlike the view model loggers.
        AppUtils.logCrash("don't update progress", error)
    }

}
