/*
 * Gives unzippers a context and the archive entry names they extract.
 */
package app.unzip

import android.content.Context

abstract class BaseUnzipper(
    val context: Context
) {

    companion object {
        val wantedFiles = arrayOf("object.data", "texture.jpg")
    }
}
