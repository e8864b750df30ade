package app.unzip

import com.mitalix.pbn.exception.UnzipException
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import puzzle.format.PuzzleFiles
import puzzle.format.PuzzleLoader
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SevenZipUnzipperTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()

    /** A 7z pack, LZMA2-compressed as SevenZOutputFile writes by default. */
    private fun pack(vararg entries: Pair<String, ByteArray>) = tmp.newFile().also { archive ->
        SevenZOutputFile(archive).use { out ->
            entries.forEach { (name, bytes) ->
                out.putArchiveEntry(SevenZArchiveEntry().apply { this.name = name })
                out.write(bytes)
                out.closeArchiveEntry()
            }
        }
    }

    @Test
    fun extractsPuzzleAndTextureThatThenLoad() {
        val archive = pack(
            "object.data" to PuzzleFiles.v13(), "texture.jpg" to byteArrayOf(1, 2), "notes.txt" to byteArrayOf(3)
        )
        val objectData = archive.inputStream().use { SevenZipUnzipper(context).extractObjectData(it, "pic1") }

        val folder = File(context.filesDir, "images/pic1")
        assertEquals(File(folder, "object.data"), objectData)
        assertEquals(listOf("object.data", "texture.jpg"), folder.list()!!.sorted())
        val puzzle = PuzzleLoader.load(objectData)
        assertEquals(File(folder, "texture.jpg").path, puzzle.name)
        assertEquals(2, puzzle.segments.size)
        assertEquals(mapOf(1 to 1, 3 to 2), puzzle.numbers)
        assertFalse(File(context.cacheDir, "tempSevenZ.7z").exists())
    }

    @Test
    fun aPackThatBreaksInsideAnEntryIsClosed() {
        val archive = pack("object.data" to ByteArray(100_000) { (it * 7 % 251).toByte() })
        val bytes = archive.readBytes()
        bytes[bytes.size / 3] = (bytes[bytes.size / 3] + 1).toByte()
        assertThrows(java.io.IOException::class.java) {
            bytes.inputStream().use { SevenZipUnzipper(context).extractObjectData(it, "pic3") }
        }
        val temp = File(context.cacheDir, "tempSevenZ.7z").canonicalPath
        val open = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { it.canonicalPath }.getOrNull() }
        assertFalse(temp in open)
    }

    @Test(expected = UnzipException::class)
    fun packWithoutObjectDataFails() {
        val archive = pack("texture.jpg" to byteArrayOf(1), "data/object.data" to PuzzleFiles.v13())
        archive.inputStream().use { SevenZipUnzipper(context).extractObjectData(it, "pic2") }
    }
}
