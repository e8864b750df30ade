/*
 * Checks under Robolectric that TrackerGroup routes each event and user property only to the
 * trackers meant for it. Amplitude output is read back from the rows its client stores for upload.
 * Adjust output is read from the log lines ShadowLog captures. Both arrive on background threads,
 * so every check polls through await.
 */
package analytics

import android.Manifest
import android.database.sqlite.SQLiteOpenHelper
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.belrelix.analytics.AnalyticType
import com.belrelix.analytics.AnalyticsEvent
import com.belrelix.analytics.AnalyticsUserProperty
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TrackerGroupTest {

    /**
     * A getter, so each access returns the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Calls probe every 50 ms, up to 200 times (about 10 seconds), and returns the first non-null
     * result, or fails when time runs out.
     */
    private fun <T> await(what: String, probe: () -> T?): T {
        repeat(200) {
            probe()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    // Rows Amplitude has stored for upload: the JSON of each event or identify, read through the
    // database helper of Amplitude's process-wide client (an earlier test's App may have created it)
    private fun amplitudeHelper() = AmplitudeClient::class.java.getDeclaredField("dbHelper")
        .apply { isAccessible = true }.get(Amplitude.getInstance()) as SQLiteOpenHelper?

    private fun amplitudeRows(table: String): List<JSONObject> {
        // If there is no database helper yet, or the query throws (for example because the table
        // does not exist yet), the result is empty and await keeps polling.
        val helper = amplitudeHelper() ?: return emptyList()
        return try {
            // Each row holds one JSON text in its event column. use closes the cursor once the
            // sequence has been read in full.
            helper.readableDatabase.rawQuery("SELECT event FROM $table", null).use { c ->
                generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)) else null }.toList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Only log lines that begin with "Added package" count as packages Adjust queued.
     */
    private fun adjustPackages() = ShadowLog.getLogsForTag("Adjust").map { it.msg }.filter { it.startsWith("Added package") }

    @Test
    fun eventsAndPropertiesReachTheTrackersOfTheirTypes() {
        // Granted before the trackers are built.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // what the app's screens sent in earlier tests is not this test's
        amplitudeHelper()?.writableDatabase?.run { delete("events", null, null); delete("identifys", null, null) }
        // "10_pictures" has no token here, so Adjust must not get it
        val group = TrackerGroup(TrackerGroup.TrackerGroupConfig(app).apply {
            trackers[AnalyticType.AMPLITUDE] = AmplitudeTracker(app, "test-api-key")
            trackers[AnalyticType.ADJUST] = AdjustTracker(app, "abcdefghijkl", true, Tracker.TrackerConfig.tokens - "10_pictures")
        })

        // TAP_GALLERY has a place parameter, which must appear in Amplitude's event_properties.
        // Adjust must receive nothing for it.
        group.trackEvent(AnalyticsEvent.TAP_GALLERY.apply { setParams(mapOf("place" to "test")) })
        group.setUserProperty(AnalyticsUserProperty.VIBRO.apply { value = "on" })
        // The test requires that TEN_PICTURES reach neither tracker: Adjust has no token for it,
        // and Amplitude must store no event ending in _pictures.
        group.trackEvent(AnalyticsEvent.TEN_PICTURES)
        // FIVE_PICTURES must become the only Adjust event package.
        group.trackEvent(AnalyticsEvent.FIVE_PICTURES.apply { params = mapOf("picture_id" to "p1") })

        val event = await("amplitude event") { amplitudeRows("events").firstOrNull { it.getString("event_type") == "tap_gallery" } }
        assertEquals("test", event.getJSONObject("event_properties").getString("place"))
        val identify = await("amplitude identify") { amplitudeRows("identifys").firstOrNull() }
        // A user property arrives as an identify whose $set object maps vibro to "on".
        assertEquals("on", identify.getJSONObject("user_properties").getJSONObject("\$set").getString("vibro"))

        // Waits until at least one Adjust event package has been logged.
        val sent = await("adjust event") { adjustPackages().filter { it.contains("event") }.takeIf { it.isNotEmpty() } }
        // Compares the text inside each line's parentheses. A line ending "(event'x')" gives
        // event'x', so exactly one event package with the expected token must be present.
        assertEquals(listOf("event'2lvyws'"), sent.map { it.substringAfter("(").removeSuffix(")") })
        assertFalse(amplitudeRows("events").any { it.getString("event_type").endsWith("_pictures") })
        assertTrue(adjustPackages().none { it.contains("tap_gallery") })
        // a debug tracker sends to Adjust's sandbox
        assertTrue(ShadowLog.getLogsForTag("Adjust").any { it.msg.contains("Sandbox") })
    }
}
