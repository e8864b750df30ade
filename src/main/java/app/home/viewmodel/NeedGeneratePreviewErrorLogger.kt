/*
 * Logs errors from preview-flag updates as crashes through AppUtils.logCrash. The shared instance
 * is typed for Any, so one object can serve as the error consumer for any stream.
 */
package app.home.viewmodel

import app.util.AppUtils
import io.reactivex.functions.Consumer

class NeedGeneratePreviewErrorLogger<T> : Consumer<T> {

    /**
     * Sends the error to logCrash. A value that is not a Throwable throws ClassCastException.
     */
    override fun accept(value: T) {
        val error = value as Throwable
        AppUtils.logCrash("error updating need generate preview", error)
    }

    companion object {
        @JvmField
        val instance = NeedGeneratePreviewErrorLogger<Any>()
    }
}
