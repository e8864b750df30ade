/*
 * Builds an ItemColorBarView inside a plain Robolectric activity and checks its label's font, and
 * that its countdown ring asks for a new layout when its radius changes.
 */
package com.mitalix.pbn.presentation.view

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A colour bar item as the paint screen's colour list shows it. */
@RunWith(RobolectricTestRunner::class)
class ItemColorBarViewTest {

    /**
     * Each call builds a fresh activity and sets the view as its whole content, so the view is
     * attached and laid out.
     */
    private fun item() = Robolectric.buildActivity(Activity::class.java).setup().get().let { activity ->
        ItemColorBarView(activity, Robolectric.buildAttributeSet().build()).also { activity.setContentView(it) }
    }

    /**
     * Advances the main looper clock and runs what falls due, including pending layout passes.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    @Test fun theLabelHasItsFontAndANewRingRadiusIsLaidOut() {
        val item = item()
        // Children are read by index: 1 is the countdown ring and 2 is the label.
        val label = item.getChildAt(2) as TextView
        assertEquals("sans-serif-medium", shadowOf(label.typeface).fontDescription.familyName)

        val ring = item.getChildAt(1) as CircleCountdownView
        later(100)
        // Once the pending layout has run, no new layout is requested until the radius changes.
        assertFalse(ring.isLayoutRequested)
        ring.setCircleRadiusInDp(30f)
        assertTrue(ring.isLayoutRequested)
    }
}
