/*
 * Applies each received timestamp to both the tin paint time and the gift timestamp, passing
 * fromGift along.
 */
package app.home.viewmodel

import io.reactivex.functions.Consumer

class TimestampConsumer(
    private val viewModel: MainViewModel,
    private val fromGift: Boolean
) : Consumer<Long> {

    override fun accept(timestamp: Long) {
        viewModel.applyTinPaintTime(fromGift, timestamp)
        viewModel.applyGiftTimestamp(fromGift, timestamp)
    }
}
