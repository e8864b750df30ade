package app.home.viewmodel

class ProgressTimestampConsumer(private val progressViewModel: CategoryViewModel) : m.a.e0.f<Long> {

    override fun accept(timestamp: Long) {
        // Passes the received timestamp unchanged to checkBonusTime.
        progressViewModel.checkBonusTime(timestamp)
    }
}
