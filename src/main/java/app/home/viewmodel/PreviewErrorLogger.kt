package app.home.viewmodel

import app.util.AppUtils

/**
 * Logs errors raised while generating a preview
 */
object PreviewErrorLogger : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // Errors are logged via logCrash and not rethrown.
        AppUtils.logCrash("error when generate preview", error)
    }

}
