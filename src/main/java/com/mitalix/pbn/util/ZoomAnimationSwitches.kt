/*
 * Zoom animation switch states, each carrying a Long value.
 */
package com.mitalix.pbn.util

enum class ZoomAnimationSwitches(val switchValue: Long) {
    ON(0L),
    OFF_FOREVER(-1L)
}
