/*
 * Defines what a calendar cell needs to render one day, plus a DiffUtil callback that keys cells
 * by index and compares their contents with equals.
 */
package app.calendar.list

import androidx.recyclerview.widget.DiffUtil

/**
 * Presentation model describing a single calendar day.
 * Holds rendering state and precomputed color variants.
 */
interface DayModel {

    companion object DayModelCallbacks {

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DayModel>() {

            override fun areItemsTheSame(oldItem: DayModel, newItem: DayModel): Boolean {
                // index is the identity key, so two days with the same index are one cell whose
                // contents may have changed.
                return oldItem.index == newItem.index
            }

            override fun areContentsTheSame(oldItem: DayModel, newItem: DayModel): Boolean {
                return oldItem == newItem
            }
        }
    }

    val index: Int

    val number: Int

    var state: Int

    fun progress(): Float

    val accentColor: Int

    val progressColor: Int

    val textColor: Int

    var selectedCount: Int
}
