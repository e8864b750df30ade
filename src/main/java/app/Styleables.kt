/*
 * Re-exports the CircleCountdownView attribute array from R under a Kotlin object.
 */
package app

import com.mitalix.paintbynumber.R

/**
 * Attribute arrays the views read with obtainStyledAttributes.
 */
object Styleables {
    val CircleCountdownView: IntArray = R.styleable.CircleCountdownView
}
