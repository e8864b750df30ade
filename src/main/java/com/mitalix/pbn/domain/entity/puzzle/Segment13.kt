/*
 * Decodes one puzzle segment from a BinaryReader in a fixed order: skipped header bytes, width and
 * height, two ints, a triangle table, an outline index table, then three floats. The first
 * triangles are stored as three plain ints each. The remaining triangles and every outline index
 * are 16-bit values whose group number supplies the bits above 65535, using the grouping state
 * kept in RunLengthReader. After each grouped table the unused 8-byte group-length slots are
 * skipped so the trailing floats line up.
 */
package com.mitalix.pbn.domain.entity.puzzle

import android.graphics.PointF
import android.util.SizeF
import puzzle.format.BinaryReader
import app.image.puzzle.Puzzle
import app.image.puzzle.PuzzleSegment

class Segment13(puzzle: Puzzle, input: BinaryReader) : PuzzleSegment(puzzle) {


    override val size: SizeF
    private val columnCount: Int
    private val rowCount: Int
    override val triangles: Array<IntArray>
    private val indices: IntArray
    private val scale: Float
    private val center: PointF

    // Values come in groups; each group's length is read before it, and the group number is passed to the reader.
    open class RunLengthReader<T>(val reader: (Int, BinaryReader) -> T ) {
        var repeatIndex = 0
        var repeatCount = 0
        var currentRun: Int? = null

        /**
         * Group state persists across calls, so one instance must decode a whole table. A group
         * length of zero is passed over, because the inner loop keeps advancing while the count
         * still equals the length.
         */
        fun readValue(input: BinaryReader): T {
            while (currentRun == null) {
                currentRun = input.readLong().toInt()
                repeatCount = 0
            }
            while (currentRun == repeatCount) {
                currentRun = null
                repeatIndex++
                while (currentRun == null) {
                    currentRun = input.readLong().toInt()
                    repeatCount = 0
                }
            }
            repeatCount++
            return reader(repeatIndex, input)
        }
    }

    /**
     * The first limit calls return plain three-int triangles; later calls switch to grouped
     * decoding.
     */
    class TriangleReader(val limit: Int) : RunLengthReader<IntArray>(optimizedTriangleCreator) {
        var readCount: Int = 0

        fun readTriangle(input: BinaryReader): IntArray {
            if (readCount < limit) {
                readCount++
                return intArrayOf(input.readInt(), input.readInt(), input.readInt())
            }
            return readValue(input)
        }
    }

    init {
        input.skip(8)
        val width = input.readFloat()
        val height = input.readFloat()
        size = SizeF(width, height)
        input.skip(17)
        columnCount = input.readInt()
        rowCount = input.readInt()

        val triCount = input.readLong().toInt()
        val triCountC = input.readLong().toInt() // triangles past this count are run-length encoded

        require(triCount >= 0) { "Invalid triangle count: $triCount" }

        val repeatingTris = TriangleReader(triCountC)
        val triangleList = ArrayList<IntArray>()
        while (triangleList.size < triCount) {
            triangleList.add(repeatingTris.readTriangle(input))
        }
        triangles = triangleList.toTypedArray()

        // No grouped triangles were read, so none of the eight group-length slots was consumed,
        // hence 64 bytes.
        if (triCount == triCountC) {
            input.skip(64)

        } else {
            // There are eight 8-byte slots and repeatIndex + 1 of them were read; with three
            // groups (repeatIndex 2) this skips 40 bytes.
            input.skip(8 * (8 - repeatingTris.repeatIndex - 1))
        }

        val indexCount = input.readLong().toInt()

        require(indexCount >= 0) { "Invalid index count: $indexCount" }

        val indexList = ArrayList<Int>()
        var currentRun: Int? = null
        var i = 0
        var repeatIndex = 0
        var repeatCount = 0

        // Same grouping as RunLengthReader.readValue, inlined with fresh counters for the outline
        // indices.
        while (i < indexCount) {
            while (currentRun == null) {
                currentRun = input.readLong().toInt()
                repeatCount = 0
            }
            while (currentRun == repeatCount) {
                currentRun = null
                repeatIndex++
                while (currentRun == null) {
                    currentRun = input.readLong().toInt()
                    repeatCount = 0
                }
            }
            repeatCount++
            indexList.add(optimizedIndexCreator(repeatIndex, input))
            i++
        }
        this.indices = indexList.toIntArray()


        input.skip(8 * (8 - repeatIndex - 1))
        input.skip(8)


        scale = input.readFloat()
        val x = input.readFloat()
        val y = input.readFloat()
        center = PointF(x, y)
    }


    override val outline: IntArray get() = indices

    override val labelPosition: PointF get() = center

    /**
     * number, colorIndex and angle return the values read into rowCount, columnCount and scale.
     */
    override val number: Int get() = rowCount

    override val colorIndex: Int get() = columnCount

    override val angle: Float get() = scale

    companion object {
        /**
         * Reads an unsigned 16-bit value and adds the group number times 65536; group 2 with value
         * 5 gives 131077.
         */
        val optimizedIndexCreator: (repeatIndex: Int, input: BinaryReader) -> Int = { repeatIndex, input ->
            input.ensureAvailable(2)
            input.buffer.char.toInt() + repeatIndex * 65536
        }
        val optimizedTriangleCreator: (repeatIndex: Int, input: BinaryReader) -> IntArray = { repeatIndex, input ->
            IntArray(3) { optimizedIndexCreator(repeatIndex, input) }
        }
    }
}
