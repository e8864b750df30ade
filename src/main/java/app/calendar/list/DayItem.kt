/*
 * Holds one calendar grid day: its index, its displayed number, its counts and colors computed
 * once at construction from an RGB float array. equals and hashCode cover only index, state and
 * the two counts. DayModel's DIFF_CALLBACK therefore rebinds a cell when those change, but not
 * when only the colors differ.
 */
package app.calendar.list

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import app.util.AppUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Concrete [DayModel] backing the calendar grid cells.
 */
class DayItem(
    darkColor: Int,
    limeColor: Int,

    override val index: Int,
    override val number: Int,

    rgb: FloatArray,

    var totalCount: Int,
    override var selectedCount: Int

) : DayModel {

    override var state = 1


    override val accentColor: Int =
        AppUtils.floatArrayToColor(rgb)


    /**
     * Uses limeColor on accents below 0.5 luminance and darkColor on brighter ones.
     */
    override val textColor: Int =
        if (ColorUtils.calculateLuminance(accentColor) < 0.5) limeColor else darkColor


    override val progressColor =
        if (ColorUtils.calculateLuminance(accentColor) < 0.8f) Color.WHITE else {

            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(accentColor, hsl)

            // Only very bright accents, with luminance of at least 0.8, reach this line. For
            // example, lightness 0.95 becomes 0.65, and the clamp keeps the value within 0..1.
            hsl[2] -= 0.3f
            hsl[2] = max(0f, min(hsl[2], 1f))

            ColorUtils.HSLToColor(hsl)
        }


    override fun progress(): Float {
        // Float division: 3 of 12 gives 0.25. A totalCount of 0 gives NaN or Infinity instead of
        // throwing.
        return selectedCount.toFloat() / totalCount
    }


    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is DayItem) return false

        if (index != other.index) return false
        if (state != other.state) return false
        if (totalCount != other.totalCount) return false
        if (selectedCount != other.selectedCount) return false

        return true
    }

    override fun hashCode(): Int {

        var result = index
        result = 31 * result + state
        result = 31 * result + selectedCount
        result = 31 * result + totalCount

        return result
    }

    override fun toString(): String {
        return "index = $index"
    }
}
