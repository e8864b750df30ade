package app.home.viewmodel

import java.util.Calendar

class ProgressFallbackConsumer(private val progressViewModel: CategoryViewModel) : m.a.e0.f<Throwable> {

    override fun accept(error: Throwable?) {
        // On any error the current device time is used instead.
        val timestamp = Calendar.getInstance().timeInMillis
        progressViewModel.checkBonusTime(timestamp)
    }
}
