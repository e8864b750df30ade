/*
 * Plays a hint one minute after scheduling, in which two views fade in, slide apart diagonally,
 * pulse and fade out. scheduleAnimation decides from the stored switch value whether to play, then
 * posts the whole build-and-start step on a Handler; disable removes that pending post and stores
 * OFF_FOREVER. Outside ON and OFF_FOREVER, the switch value holds the last-play timestamp, and a
 * separate counter tracks the days played. ReplayListener restarts the combined set while cycle is
 * below 3, and each play resets cycle to 1.
 */
package app.zoom

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Path
import android.graphics.PointF
import android.os.Handler
import android.text.format.DateUtils
import android.view.View
import analytics.Tracker
import app.data.prefs.AppPreferences
import com.mitalix.pbn.util.ZoomAnimationSwitches
import com.belrelix.analytics.AnalyticsEvent
import java.util.Calendar
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Holds ON, OFF_FOREVER or else the epoch-millisecond time of the last play.
 */
private const val PREF_ANIMATE_ZOOM_HINTS = "zoomAnimationSwitch"
/**
 * Counts days the hint played; above 3 the hint is turned off for good.
 */
private const val PREF_ANIMATE_ZOOM_HINTS_DAYS = "zoomAnimationDaysCounter"

class ZoomHintAnimator(
    private val primaryView: View,
    private val secondaryView: View,
    private val settings: AppPreferences,
    private val analytics: Tracker
) : Dismissible {
    /**
     * Home positions of the two views; they are captured on the first play and reused as path
     * starts after that.
     */
    private val startPoint = PointF(0f, 0f)
    private val endPoint = PointF(0f, 0f)
    /**
     * Read and advanced by ReplayListener; each play starts at 1, so the set runs at most three
     * times.
     */
    var cycle = 1
    /**
     * Set only by disable and never cleared here.
     */
    var stopped = false
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the object must
     * be created on a thread that has one, such as the main thread.
     */
    private val handler = Handler()

    /**
     * Only the first call acts. It drops the pending delayed start and stores OFF_FOREVER; an animation
     * already started ends its current cycle (ZoomHintListener) and does not replay.
     */
    override fun disable() {
        if (!stopped) {
            handler.removeCallbacksAndMessages(null)
            stopped = true
            settings.putValue(
                prefName = PREF_ANIMATE_ZOOM_HINTS,
                value = ZoomAnimationSwitches.OFF_FOREVER.switchValue
            )
        }
    }

    fun scheduleAnimation() {
        var allow = true
        // ON always plays and OFF_FOREVER never does. Any other value is a last-play time, so the
        // hint plays at most once a day. Once it has played on 4 days the counter is 4, and this
        // turns the hint off.
        settings.zoomAnimationSwitch.let { val1 ->
            allow = when (val1) {
                ZoomAnimationSwitches.ON.switchValue -> true
                ZoomAnimationSwitches.OFF_FOREVER.switchValue -> false
                else -> {
                    if (settings.zoomAnimationDaysCounter <= 3) {
                        // DateUtils.isToday reads the value as epoch milliseconds in the device
                        // time zone.
                        !DateUtils.isToday(val1)
                    } else {
                        // Persisted so that later calls take the OFF_FOREVER branch straight away.
                        settings.putValue(
                            prefName = PREF_ANIMATE_ZOOM_HINTS,
                            value = ZoomAnimationSwitches.OFF_FOREVER.switchValue
                        )
                        false
                    }
                }
            }
        }
        if (allow) {
            // Runs after 60,000 ms (one minute), and disable removes it if called before then. The
            // switch and counter are read again inside because they may change during the wait.
            handler.postDelayed({
                // Adds a day only when the hint really plays: the last play was not today and the
                // counter is at most 3.
                if (settings.zoomAnimationSwitch != ZoomAnimationSwitches.OFF_FOREVER.switchValue) {
                    val countOfDays = settings.zoomAnimationDaysCounter
                    if (countOfDays <= 3) {
                        if (!DateUtils.isToday(settings.zoomAnimationSwitch)) {
                            settings.putValue(prefName = PREF_ANIMATE_ZOOM_HINTS_DAYS, value = countOfDays + 1)
                        }
                    }
                }
                // Must run after the counter update above, which compares against the previous
                // timestamp. Writing first would make isToday true, and the counter would never
                // grow.
                val timeTag = Calendar.getInstance().timeInMillis
                settings.putValue(prefName = PREF_ANIMATE_ZOOM_HINTS, value = timeTag)
                cycle = 1

                analytics.trackEvent(AnalyticsEvent.EVENT_ZOOM_ANIMATION)

                // An x of 0 marks the points as not yet captured, so a view that sits at x 0 is
                // captured again on every play.
                if (startPoint.x == 0f) {
                    startPoint.x = primaryView.x
                    startPoint.y = primaryView.y
                    endPoint.x = secondaryView.x
                    endPoint.y = secondaryView.y
                }

                // Every child of the combined set starts at once, and AnimatorSet.setDuration
                // applies to each child. That gives fade-in 0 to 280 ms, slide 280 to 1680 ms,
                // pulse 1000 to 1400 ms and fade-out 1200 to 1400 ms, so the views vanish before
                // the slide ends.
                val animationFadeIn = AnimatorSet()
                val fadeInPrimary = ObjectAnimator.ofFloat(primaryView, "alpha", 0f, 1f)
                val fadeInSecondary = ObjectAnimator.ofFloat(secondaryView, "alpha", 0f, 1f)
                animationFadeIn.duration = 280
                animationFadeIn.playTogether(fadeInPrimary, fadeInSecondary)

                val animationMove1 = AnimatorSet()
                val move1 = createSlideAnimator(primaryView, false)
                val move2 = createSlideAnimator(secondaryView, true)
                animationMove1.startDelay = 280
                animationMove1.duration = 1400
                animationMove1.playTogether(move1, move2)

                val pulseAnimation = AnimatorSet()
                val pulse1 = createPulseAnimator(primaryView)
                val pulse2 = createPulseAnimator(secondaryView)
                pulseAnimation.duration = 400
                pulseAnimation.startDelay = 1000
                pulseAnimation.playTogether(pulse1, pulse2)

                val animationFadeOut = AnimatorSet()
                val fadeOutPrimary = ObjectAnimator.ofFloat(primaryView, "alpha", 1f, 0f)
                val fadeOutSecondary = ObjectAnimator.ofFloat(secondaryView, "alpha", 1f, 0f)
                animationFadeOut.duration = 200
                animationFadeOut.startDelay = 1200
                animationFadeOut.playTogether(fadeOutPrimary, fadeOutSecondary)

                // No duration or delay is set, so this set uses the default 300 ms and starts at
                // time 0. ZoomHintListener is attached to this set rather than to the combined
                // one.
                val resetAnimation = AnimatorSet()
                val translate1 = createMoveAnimator(primaryView, false)
                val translate2 = createMoveAnimator(secondaryView, true)
                resetAnimation.addListener(ZoomHintListener(this))
                resetAnimation.playTogether(translate1, translate2)

                val zoomAnimator = AnimatorSet()
                zoomAnimator.playTogether(
                    animationFadeIn,
                    animationMove1,
                    pulseAnimation,
                    animationFadeOut,
                    resetAnimation
                )
                // Restarting zoomAnimator from this listener replays all five sets together.
                zoomAnimator.addListener(ReplayListener(
                    this,
                    animationFadeIn,
                    animationMove1,
                    pulseAnimation,
                    animationFadeOut,
                    resetAnimation
                ))
                zoomAnimator.start()
            }, 60000)
        }
    }

    /**
     * Builds a straight 200 px path at 40 degrees from the captured point, with deltaX about 153.2
     * and deltaY about 128.6. The secondary view (reverseDir) goes right and up, since screen y
     * grows downward, and the primary view goes left and down, so the two move apart.
     */
    fun createSlideAnimator(view: View, reverseDir: Boolean): Animator {
        val path = Path()
        val point = if (reverseDir) endPoint else startPoint
        path.moveTo(point.x, point.y)
        val mag = 200.0
        val angle = 40.0 / 180 * PI
        val deltaX = (mag * cos(angle)).toFloat()
        val deltaY = (mag * sin(angle)).toFloat()
        if (reverseDir) {
            path.lineTo(point.x + deltaX, point.y - deltaY)
        } else {
            path.lineTo(point.x - deltaX, point.y + deltaY)
        }
        return ObjectAnimator.ofFloat(view, View.X, View.Y, path)
    }


    /**
     * Starts the path at the captured point and adds no segment to it.
     */
    fun createMoveAnimator(view: View, reverseDir: Boolean): Animator {
        val path = Path()
        val point = if (reverseDir) endPoint else startPoint
        path.moveTo(point.x, point.y)
        return ObjectAnimator.ofFloat(view, View.X, View.Y, path)
    }

    /**
     * Scales both axes from 1 to 1.25; ScaleResetListener sets the scale back to 1 when the set
     * ends, because the animators stop at 1.25.
     */
    fun createPulseAnimator(view: View): Animator {
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.25f)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.25f)
        val pulseAnimation = AnimatorSet()
        pulseAnimation.playTogether(animatorX, animatorY)
        pulseAnimation.addListener(ScaleResetListener(animatorX, animatorY, view))
        return pulseAnimation
    }

}
