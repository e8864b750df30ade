/*
 * Spools a 7z stream to a fixed cache file and extracts only the wantedFiles entries into
 * images/id under filesDir. It then deletes the cache file and returns the extracted object.data.
 * It throws UnzipException when no such entry exists.
 */
package app.unzip

import android.content.Context
import app.util.logDebug
import com.mitalix.pbn.exception.UnzipException
import java.io.File
import java.io.InputStream
import org.apache.commons.compress.archivers.sevenz.SevenZFile

class SevenZipUnzipper(context: Context) : BaseUnzipper(context) {

	fun extractObjectData(imageSource: InputStream, id: String): File {

		val startInit = System.nanoTime()

		// The input stream is read to its end but not closed here, so the caller keeps ownership
		// of it.
		val cacheFile = File(context.cacheDir, "tempSevenZ.7z")

		if (cacheFile.exists()){
			cacheFile.delete()
		}

		val buffer = ByteArray(8192)
		var count: Int
		cacheFile.outputStream().use { output ->
			while (imageSource.read(buffer).also { count = it } != -1) {
				output.write(buffer, 0, count)
			}
		}

		// SevenZFile needs seekable access to the archive, which is why the stream is first copied
		// to disk.
		val sevenZFile = SevenZFile(cacheFile)

		val imageRootDirectory = File(context.filesDir, "images/$id")

		if (imageRootDirectory.exists()) {
			imageRootDirectory.delete()
		}

		imageRootDirectory.mkdirs()

		var objectData: File? = null

		// The archive is closed even when reading an entry throws.
		try {
			var entry = sevenZFile.nextEntry

			while (entry != null) {
				val entryName = entry.name

				if (entryName in wantedFiles) {
					val entryFile = File(imageRootDirectory, entryName)

					val buffer = ByteArray(8192)
					var count: Int

					entryFile.outputStream().use { output ->
						while (sevenZFile.read(buffer).also { count = it } != -1) {
							output.write(buffer, 0, count)
						}
					}

					if (entry.name == "object.data") {
						objectData = entryFile
					}
				}

				entry = sevenZFile.nextEntry
			}
		} finally {
			sevenZFile.close()
		}
		cacheFile.delete()

		logDebug(
			this,
			"duration extract for .7z = ${(System.nanoTime() - startInit) / 1000000}ms"
		)

		// The value stays null when the archive lacks object.data, for example one that holds only
		// texture.jpg.
		return objectData ?: throw UnzipException("Failure unzip file with id $id")
	}
}
