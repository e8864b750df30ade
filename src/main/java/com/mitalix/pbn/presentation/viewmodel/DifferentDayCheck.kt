/*
 * Reports whether two calendars differ in one chosen field, treating a missing earlier calendar as
 * different; the companion shares one instance.
 */
package com.mitalix.pbn.presentation.viewmodel

import java.util.Calendar

class DifferentDayCheck : Function3<Calendar?, Calendar, Int, Boolean> {
    companion object {
        val instance = DifferentDayCheck()

        fun isDifferentDay(last: Calendar?, current: Calendar, field: Int) = instance(last, current, field)
    }

    override operator fun invoke(last: Calendar?, current: Calendar, field: Int): Boolean {
        return last == null || last[field] != current[field]
    }
}
