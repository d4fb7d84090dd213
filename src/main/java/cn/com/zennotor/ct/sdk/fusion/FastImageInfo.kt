/*
 * Reads an image's MIME type, width and height from the first 30 bytes of the file. Each format
 * keeps its size at fixed offsets, which are decoded with small byte helpers. JPEG is the
 * exception: it rewinds and walks the marker segments until it reaches the frame header. All three
 * properties are set once, during construction, and are read-only outside. A file shorter than 30
 * bytes, or in an unknown format, makes the constructor throw an IOException.
 */
package cn.com.zennotor.ct.sdk.fusion

import java.io.DataInputStream
import java.io.File
import java.io.IOException

/**
 * Width and height of a PNG, GIF, JPEG, BMP or WebP image, read from the file's header only.
 */
class FastImageInfo(file: File) {
    var width = 0
        private set
    var height = 0
        private set
    var mimeType = ""
        private set

    init {
        // use closes the stream even when read throws, so a failed parse leaves no file handle
        // open.
        DataInputStream(file.inputStream().buffered()).use { read(it) }
    }

    private fun read(s: DataInputStream) {
        val h = ByteArray(30)
        // The mark is set before the 30-byte header is read so that the JPEG branch can reset to
        // the start of the file. The limit of 64 covers those 30 bytes.
        s.mark(64)
        // readFully throws EOFException for files under 30 bytes, even for formats whose fields
        // end earlier.
        s.readFully(h, 0, 30)
        fun u8(i: Int) = h[i].toInt() and 0xff
        // For example, with the bytes 0x03,0x20, be16 gives 0x0320 = 800 and le16 gives 0x2003.
        fun be16(i: Int) = (u8(i) shl 8) or u8(i + 1)
        fun le16(i: Int) = u8(i) or (u8(i + 1) shl 8)
        fun be32(i: Int) = (be16(i) shl 16) or be16(i + 2)
        fun le32(i: Int) = le16(i) or (le16(i + 2) shl 16)
        when {
            // The PNG IHDR chunk holds big-endian width and height at offsets 16 and 20.
            u8(0) == 0x89 && h[1] == 'P'.code.toByte() && h[2] == 'N'.code.toByte() -> {
                mimeType = "image/png"; width = be32(16); height = be32(20)
            }
            h[0] == 'G'.code.toByte() && h[1] == 'I'.code.toByte() && h[2] == 'F'.code.toByte() -> {
                mimeType = "image/gif"; width = le16(6); height = le16(8)
            }
            h[0] == 'B'.code.toByte() && h[1] == 'M'.code.toByte() -> {
                // BMP stores a negative height for top-down rows, so only its magnitude is kept.
                mimeType = "image/bmp"; width = le32(18); height = Math.abs(le32(22))
            }
            h[0] == 'R'.code.toByte() && h[8] == 'W'.code.toByte() && h[12] == 'V'.code.toByte() -> {
                mimeType = "image/webp"
                // Byte 15 ends the first chunk tag: a space for lossy VP8, 'L' for lossless and
                // 'X' for extended. Lossy sizes are 14-bit values. Lossless packs two 14-bit
                // values, each minus one, from offset 21. Extended stores 24-bit values minus one,
                // so the bytes 0x1F,0x03,0x00 give 799+1 = 800.
                when (h[15].toInt().toChar()) {
                    ' ' -> { width = le16(26) and 0x3fff; height = le16(28) and 0x3fff }
                    'L' -> { val b = le32(21); width = (b and 0x3fff) + 1; height = ((b shr 14) and 0x3fff) + 1 }
                    'X' -> { width = (u8(24) or (u8(25) shl 8) or (u8(26) shl 16)) + 1; height = (u8(27) or (u8(28) shl 8) or (u8(29) shl 16)) + 1 }
                }
            }
            u8(0) == 0xff && u8(1) == 0xd8 -> {
                mimeType = "image/jpeg"
                // The stream goes back to the start and skips the two-byte start marker, so the
                // loop begins at the first segment.
                s.reset()
                s.skipBytes(2)
                while (true) {
                    var marker = s.readUnsignedByte()
                    if (marker != 0xff) throw IOException("bad jpeg marker")
                    // Extra 0xff fill bytes before a marker code are skipped.
                    while (marker == 0xff) marker = s.readUnsignedByte()
                    // The segment length counts its own two bytes, which is why the skip below is
                    // len - 2.
                    val len = s.readUnsignedShort()
                    // SOF0..SOF15 except DHT(c4), JPG(c8), DAC(cc) carry the frame size
                    if (marker in 0xc0..0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                        // This skips the sample-precision byte. The frame header stores height
                        // before width.
                        s.skipBytes(1)
                        height = s.readUnsignedShort()
                        width = s.readUnsignedShort()
                        break
                    }
                    s.skipBytes(len - 2)
                }
            }
            else -> throw IOException("unsupported image format")
        }
    }

    override fun toString() = "FastImageInfo(mimeType=$mimeType, width=$width, height=$height)"
}
