/*
 * Collapses a tab's text to zero width; reassigning the layout params requests a new layout.
 */
package app.ui.gallery

import android.widget.TextView

internal class TabTextWidthResetTask(private val tabText: TextView) : Runnable {
    override fun run() {
        tabText.layoutParams = tabText.layoutParams.apply { width = 0 }
    }
}
