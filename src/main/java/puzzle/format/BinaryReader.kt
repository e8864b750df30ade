/*
 * Reads little-endian numbers from a file through one 8192-byte buffer. The constructor fills the
 * buffer at once. Each read first calls ensureAvailable, which keeps any unread bytes and refills
 * the rest from the stream. The caller closes input when done.
 */
package puzzle.format

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

class BinaryReader(file: File) {
    val input: InputStream = FileInputStream(file)
    var buffer: ByteBuffer = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN)

    init {
        buffer.clear()
        buffer.put(readBytes(8192))
        buffer.flip()
    }

    // Refills the buffer from the stream when fewer than the requested bytes remain.
    fun ensureAvailable(bytes: Int) {
        // Example: with position 8190 and limit 8192, a 4-byte read needs 8194, which is past the
        // limit. The 2 unread bytes move to the front, 8190 more bytes are read in, and flip sets
        // position to 0.
        if (buffer.position() + bytes > buffer.limit()) {
            // If nothing is left unread, clear resets the buffer without moving any bytes.
            if (buffer.position() == buffer.limit()) {
                buffer.clear()
            } else {
                buffer.compact()
            }
            buffer.put(readBytes(buffer.limit() - buffer.position()))
            buffer.flip()
        }
    }

    fun readBytes(numBytes: Int): ByteArray {
        var result = ByteArray(numBytes)
        var offset = 0
        var bytesRemaining = numBytes
        while (bytesRemaining > 0) {
            val bytesRead = input.read(result, offset, bytesRemaining)
            // A negative count means the stream has ended.
            if (bytesRead < 0) {
                break
            }
            bytesRemaining -= bytesRead
            offset += bytesRead
        }
        // Stream ended early: trim to the bytes actually read
        if (bytesRemaining != 0) {
            result = Arrays.copyOf(result, offset)
        }
        return result
    }

    fun readFloat(): Float {
        ensureAvailable(4)
        return buffer.float
    }

    fun readDouble(): Double {
        ensureAvailable(8)
        return buffer.double
    }

    fun readInt(): Int {
        ensureAvailable(4)
        return buffer.int
    }

    fun readLong(): Long {
        ensureAvailable(8)
        return buffer.long
    }

    fun skip(numBytes: Int) {
        ensureAvailable(numBytes)
        buffer.position(buffer.position() + numBytes)
    }
}
