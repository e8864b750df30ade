package app.util

import android.graphics.Color
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.math.roundToInt
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    private fun result(code: Int, message: String? = "") =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    @Test
    fun billingErrorsAreClassifiedAndDescribed() {
        // OK, a dropped connection and 10001 are not errors the user is told about; the rest are.
        assertFalse(AppUtils.isRetryableError(result(BillingResponseCode.OK)))
        assertFalse(AppUtils.isRetryableError(result(BillingResponseCode.SERVICE_DISCONNECTED)))
        assertFalse(AppUtils.isRetryableError(result(10001)))
        assertTrue(AppUtils.isRetryableError(result(1)))
        assertTrue(AppUtils.isRetryableError(result(BillingResponseCode.BILLING_UNAVAILABLE)))

        assertEquals("Code = 0, debug message = OK", AppUtils.getErrorMessage(result(0, "ignored")))
        assertEquals("Code = 6, debug message = boom", AppUtils.getErrorMessage(result(6, "boom")))
        assertEquals("Code = 3, debug message = Unknown error", AppUtils.getErrorMessage(result(3, "")))
        assertEquals("Code = 3, debug message = Unknown error", AppUtils.getErrorMessage(result(3, null)))
    }

    @Test
    fun sameDayComparesCalendarDayAndYear() {
        fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int = 0): Long =
            Calendar.getInstance().apply { clear(); set(year, month, day, hour, minute) }.timeInMillis

        assertTrue(AppUtils.isSameDay(at(2021, Calendar.MARCH, 5, 0, 1), at(2021, Calendar.MARCH, 5, 23, 59)))
        assertFalse(AppUtils.isSameDay(at(2021, Calendar.MARCH, 5, 23, 59), at(2021, Calendar.MARCH, 6, 0, 1)))
        // Day 65 of the year in both (2020 is a leap year), one year apart.
        assertFalse(AppUtils.isSameDay(at(2020, Calendar.MARCH, 5, 12), at(2021, Calendar.MARCH, 6, 12)))
    }

    @Test
    fun colourHelpers() {
        assertTrue(AppUtils.isBlack(floatArrayOf(0f, 0f, 0f, 1f)))
        assertFalse(AppUtils.isBlack(floatArrayOf(0f, 0.01f, 0f, 1f)))
        assertTrue(AppUtils.isWhite(floatArrayOf(1f, 1f, 1f, 0f)))
        assertFalse(AppUtils.isWhite(floatArrayOf(1f, 0.99f, 1f, 1f)))

        // RGBA in 0..1, alpha last; fractions are truncated.
        assertEquals(Color.argb(127, 255, 0, 127), AppUtils.floatArrayToColor(floatArrayOf(1f, 0f, 0.5f, 0.5f)))
        assertEquals(Color.BLACK, AppUtils.floatArrayToColor(floatArrayOf(0f, 0f, 0f, 1f)))
    }

    @Test
    fun dpFollowsTheLogicalDensityNotThePhysicalDpi() {
        val context = RuntimeEnvironment.getApplication()
        val metrics = context.resources.displayMetrics
        metrics.xdpi = metrics.densityDpi * 1.3f
        assertEquals((16 * metrics.density).roundToInt(), AppUtils.dpToPx(16, context))
    }
}
