/*
 * Builds little-endian puzzle data files in memory for the loader tests. file() hands a fill block
 * a buffer and returns just the bytes it wrote, while the ByteBuffer extensions write the repeated
 * parts. v10() writes the older layout with doubles and plain int indices. v13() writes the newer
 * one with floats and 16-bit indices split into eight banks.
 */
package puzzle.format

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Writes puzzle data files with the byte layout PuzzleData/ShapeSegment and Puzzle13Data/Segment13 read. */
object PuzzleFiles {
    /** Colours black, red, white, blue: only red (1) and blue (3) get numbers, {1 to 1, 3 to 2}. */
    val colors = listOf(
        floatArrayOf(0f, 0f, 0f, 1f), floatArrayOf(1f, 0f, 0f, 1f),
        floatArrayOf(1f, 1f, 1f, 1f), floatArrayOf(0f, 0f, 1f, 1f)
    )
    /**
     * The four corners of a 2 × 2 square, used as the default point list.
     */
    val square = listOf(-1f to -1f, 1f to -1f, 1f to 1f, -1f to 1f)

    fun file(fill: ByteBuffer.() -> Unit): ByteArray {
        // Capacity is 65536 bytes, and a fill that writes more throws BufferOverflowException;
        // copyOf(position) trims the unused rest.
        val b = ByteBuffer.allocate(1 shl 16).order(ByteOrder.LITTLE_ENDIAN).apply(fill)
        return b.array().copyOf(b.position())
    }

    fun ByteBuffer.points(points: List<Pair<Float, Float>>) {
        // Writes a 64-bit count, then each point as two 32-bit floats, so n points take 8 + 8n
        // bytes.
        putLong(points.size.toLong()); points.forEach { putFloat(it.first); putFloat(it.second) }
    }

    /** Version 1.0: colorIndex 1, number 7, square of two triangles, angle 0.5, label (0.25, -0.5). */
    fun v10(points: List<Pair<Float, Float>> = square) = file {
        // The version float, then two doubles.
        putFloat(1f); putDouble(2.0); putDouble(2.0)
        points(points)
        putLong(1)
        put(ByteArray(8)); putDouble(2.0); putDouble(2.0); put(ByteArray(49)); putLong(1); putLong(7)
        // Two triangles as six 32-bit indices; each index group is preceded by its count.
        putLong(2); intArrayOf(0, 1, 2, 0, 2, 3).forEach { putInt(it) }
        putLong(4); intArrayOf(0, 1, 2, 3).forEach { putInt(it) }
        put(ByteArray(8)); putDouble(0.5); putDouble(0.25); putDouble(-0.5)
        // Version 1.0 stores each colour as four doubles, whereas version 1.3 uses floats.
        putLong(colors.size.toLong()); colors.forEach { c -> c.forEach { putDouble(it.toDouble()) } }
    }

    /** Eight banks: bank k = count, then count × width u16 values, each stored as value - k * 65536. */
    fun ByteBuffer.banks(width: Int, vararg banks: IntArray) = (0 until 8).forEach { k ->
        val values = banks.getOrElse(k) { IntArray(0) }
        // The count is of items, values.size / width, so a triangle bank counts triangles.
        // Subtracting k × 65536 and toChar keep the low 16 bits: 65537 in bank 1 is written as 1,
        // and 131074 in bank 2 as 2.
        putLong((values.size / width).toLong()); values.forEach { putChar((it - k * 65536).toChar()) }
    }

    /** Version 1.3 segment: [plain] triangles as i32, then [triBanks] (flattened triangles) and [outline] banks. */
    fun ByteBuffer.segment13(
        colorIndex: Int, number: Int, plain: IntArray, triBanks: Array<IntArray>, outline: Array<IntArray>, angle: Float
    ) {
        put(ByteArray(8)); putFloat(2f); putFloat(2f); put(ByteArray(17)); putInt(colorIndex); putInt(number)
        // The first count covers plain and banked triangles, the second only plain ones: for
        // segment 1 of v13 these are (3 + 6) / 3 = 3 and 3 / 3 = 1.
        putLong(((plain.size + triBanks.sumOf { it.size }) / 3).toLong()); putLong((plain.size / 3).toLong())
        plain.forEach { putInt(it) }
        banks(3, *triBanks)
        // The outline total is written before its banks; segment 1 of v13 has 2 + 0 + 1 = 3
        // indices.
        putLong(outline.sumOf { it.size }.toLong()); banks(1, *outline)
        put(ByteArray(8)); putFloat(angle); putFloat(0.25f); putFloat(-0.5f)
    }

    /** Version 1.3: segment 1 has one plain triangle and two in banks 0 and 1; segment 2 only plain ones. */
    fun v13() = file {
        putFloat(1.3f); putFloat(2f); putFloat(2f)
        points(square)
        putLong(2)
        segment13(1, 7, intArrayOf(0, 1, 2), arrayOf(intArrayOf(0, 2, 3), intArrayOf(65536, 65537, 65538)),
            arrayOf(intArrayOf(0, 1), IntArray(0), intArrayOf(131074)), 0.5f)
        // emptyArray() leaves all eight triangle banks with a count of 0.
        segment13(3, 9, intArrayOf(0, 1, 2, 0, 2, 3), emptyArray(), arrayOf(intArrayOf(0, 1, 2, 3)), 0.75f)
        putLong(colors.size.toLong()); colors.forEach { c -> c.forEach { putFloat(it) } }
    }
}
