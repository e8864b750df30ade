/*
 * Passes each emitted timestamp straight to checkBonusTime for the category view model.
 */
package app.home.viewmodel

class ProgressTimestampConsumer(private val progressViewModel: CategoryViewModel) : io.reactivex.functions.Consumer<Long> {

    override fun accept(timestamp: Long) {
        checkBonusTime(progressViewModel, timestamp)
    }
}
