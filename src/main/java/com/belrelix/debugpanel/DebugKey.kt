/*
 * Names the debug panel's actions, each with the label the panel list shows.
 */
package com.belrelix.debugpanel

import java.io.Serializable

/**
 * value is held on the single enum constant, so a change is seen process-wide; the panel finishes
 * at once on null and opens an edit dialog otherwise.
 */
enum class DebugKey(val keyName: String, var value: Float? = null) : Serializable {
    FINISH_PUZZLE("Finish puzzle"),
    FINISH_PUZZLE_WITHOUT_ONE("Finish puzzle without one"),
    RESET_PUZZLE("Reset puzzle"),
    FINISH_PUZZLES("Finish all puzzles"),
    FREE_CONTENT("Free content"),
    CLEAR_DATA("Clear data"),
    RESET_TUTORIAL("Reset tutorial"),
    RESET_NO_ADS_PURCHASE("Reset no ads purchase"),
    RESET_PUSH_COUNTER("Reset push counter for text"),
    SHOW_ALL_PUSHES("Show all the pushes"),
    FIND_SMALLEST_SEGMENT("Show smalles segments"),
    SET_REMOTE_CONFIG_UPDATE_TIME("Set remote config update time"),
    UPDATE_DIALOG("Show update dialog")
}
