package app.puzzle.mapper

import app.image.Image

// Orders images by daily date, newest first
class ImageComparator : Comparator<Image> {
    override fun compare(first: Image, second: Image): Int {
        // Arguments are swapped for descending order; a null dailyDate sorts after any dated
        // image.
        return compareValues(second.dailyDate, first.dailyDate)
    }
}
