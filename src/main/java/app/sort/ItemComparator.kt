/*
 * Orders items by their ImageDb dailyDate, with null dates first; arguments that are not ImageDb
 * throw ClassCastException.
 */
package app.sort

import app.db.image.ImageDb
import java.util.Comparator

class ItemComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return compareValues((o as ImageDb).dailyDate, (o1 as ImageDb).dailyDate)
    }
}
