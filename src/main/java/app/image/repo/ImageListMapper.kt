/*
 * Converts each server image into a database record, in the same order, for use as an Rx map step.
 */
package app.image.repo

import app.db.image.ImageDb
import app.data.remote.RemoteImage
import io.reactivex.functions.Function

object ImageListMapper : Function<List<RemoteImage>, List<ImageDb>> {

    override fun apply(t: List<RemoteImage>): List<ImageDb> {
        return t.map { ImageDb.factory.fromRemote(it) }.toList()
    }
}
