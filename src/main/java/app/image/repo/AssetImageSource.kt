/*
 * Reads a JSON list of images bundled in the app assets, marks each one as local, converts it to a
 * database record and emits the whole list once as a Single. The repository is used only for its
 * context's asset manager.
 */
package app.image.repo

import app.util.AppUtils
import app.db.image.ImageDb
import app.data.remote.RemoteImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class AssetImageSource(
    private val repository: ImageRepositoryImpl
) : SingleOnSubscribe<List<ImageDb>> {

    override fun subscribe(emitter: SingleEmitter<List<ImageDb>>) {
        val manager = repository.context.assets
        val json = AppUtils.readAssetAsString(manager, "images/documents.json")
        val gson = Gson()

        val type = object : TypeToken<List<RemoteImage>>() {}.type
        // A read or parse exception thrown inside subscribe reaches the emitter as an error, which
        // syncImages replaces with an empty list.
        val items = gson.fromJson<List<RemoteImage>>(json, type)
        val list = items.map {
            it.isLocal = true
            ImageDb.factory.fromRemote(it)
        }

        emitter.onSuccess(list.toList())
    }
}
