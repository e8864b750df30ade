/*
 * Error handler for a timestamp stream: applies the current device time to both the tin paint time
 * and the gift timestamp.
 */
package app.home.viewmodel

import io.reactivex.functions.Consumer
import java.util.Calendar

class FallbackTimestampConsumer(
    private val viewModel: MainViewModel,
    private val fromGift: Boolean
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        viewModel.applyTinPaintTime(fromGift, Calendar.getInstance().timeInMillis)
        viewModel.applyGiftTimestamp(fromGift, Calendar.getInstance().timeInMillis)
    }
}
