/*
 * Writes PuzzleFiles data into a temporary object.data file and checks what PuzzleLoader.load
 * reads back for versions 1.0 and 1.3, and that another version is rejected. A texture.jpg beside
 * the data file, when present, gives the puzzle its name.
 */
package puzzle.format

import android.graphics.PointF
import com.mitalix.pbn.exception.NotSupportFormatException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PuzzleLoaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Each call writes into a new temporary folder, so a texture file placed beside one data file
     * belongs only to that file.
     */
    private fun objectData(bytes: ByteArray) = File(tmp.newFolder(), "object.data").apply { writeBytes(bytes) }

    @Test
    fun loadsVersion10WithoutTextureAndAcrossTheReadBuffer() {
        // 1020 points put the segment's first field across the reader's 8192-byte buffer end
        val points = PuzzleFiles.square + List(1016) { 3f to 4f }
        // The 20-byte header and the 8-byte point count bring 1020 points to byte 8188, so the
        // next 8-byte value spans the 8192 mark.
        val puzzle = PuzzleLoader.load(objectData(PuzzleFiles.v10(points)))

        // No texture.jpg sits beside this file, so the name is null.
        assertNull(puzzle.name)
        assertEquals(2f, puzzle.size.width)
        assertEquals(1020, puzzle.points.size)
        assertEquals(PointF(3f, 4f), puzzle.points.last())
        val segment = puzzle.segments.single()
        assertEquals(1, segment.colorIndex)
        assertEquals(7, segment.number)
        assertArrayEquals(intArrayOf(0, 2, 3), segment.triangles[1])
        assertArrayEquals(intArrayOf(0, 1, 2, 3), segment.outline)
        assertEquals(0.5f, segment.angle)
        assertEquals(PointF(0.25f, -0.5f), segment.labelPosition)
        assertArrayEquals(floatArrayOf(1f, 0f, 0f, 1f), segment.color, 0f)
        // black (0) and white (2) get no number; the others are numbered in file order
        assertEquals(mapOf(1 to 1, 3 to 2), puzzle.numbers)
    }

    @Test
    fun loadsVersion13WithTextureAndBankedIndices() {
        val file = objectData(PuzzleFiles.v13())
        // A one-byte texture.jpg is enough, since only its path is expected as the name.
        val texture = File(file.parentFile, "texture.jpg").apply { writeBytes(byteArrayOf(1)) }
        val puzzle = PuzzleLoader.load(file)

        assertEquals(texture.path, puzzle.name)
        val (first, second) = puzzle.segments
        // values of bank k are offset by k * 65536
        assertArrayEquals(arrayOf(intArrayOf(0, 1, 2), intArrayOf(0, 2, 3), intArrayOf(65536, 65537, 65538)), first.triangles)
        assertArrayEquals(intArrayOf(0, 1, 131074), first.outline)
        assertEquals(PointF(0.25f, -0.5f), first.labelPosition)
        assertEquals(3 to 9, second.colorIndex to second.number)
        // Segment 2's two plain triangles give six vertices.
        assertEquals(6, second.vertexCount)
        assertArrayEquals(intArrayOf(0, 1, 2, 3), second.outline)
        assertEquals(0.75f, second.angle)
        assertArrayEquals(floatArrayOf(0f, 0f, 1f, 1f), second.color, 0f)
        assertEquals(mapOf(1 to 1, 3 to 2), puzzle.numbers)
    }

    @Test(expected = NotSupportFormatException::class)
    fun otherVersionIsRejected() {
        // A 1.2 version float followed by one long is enough for load to reject the file.
        PuzzleLoader.load(objectData(PuzzleFiles.file { putFloat(1.2f); putLong(0) }))
    }
}
