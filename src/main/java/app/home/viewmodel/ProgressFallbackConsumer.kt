/*
 * On any error, even a null one, it calls checkBonusTime with the current device clock time in
 * milliseconds.
 */
package app.home.viewmodel

import java.util.Calendar

class ProgressFallbackConsumer(private val progressViewModel: CategoryViewModel) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        val timestamp = Calendar.getInstance().timeInMillis
        checkBonusTime(progressViewModel, timestamp)
    }
}
