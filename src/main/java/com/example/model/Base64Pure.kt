/*
 * Converts bytes to and from Base64 text over the standard alphabet, each three input bytes
 * becoming four characters. Encoding always emits whole padded groups. Decoding accepts unpadded
 * text.
 */
package com.example.model

/**
 * Pure-Kotlin Base64 encoder & decoder with zero Android dependencies.
 */
object Base64Pure {

    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

    fun encode(data: ByteArray): String {
        val sb = StringBuilder()
        var i = 0
        while (i < data.size) {
            val b0 = data[i].toInt() and 0xFF
            val b1 = if (i + 1 < data.size) data[i + 1].toInt() and 0xFF else 0
            val b2 = if (i + 2 < data.size) data[i + 2].toInt() and 0xFF else 0

            // Missing trailing bytes count as zero, e.g. a lone 0x4D gives 0x4D0000, whose top
            // sextets are 19 and 16, so the output is "TQ==".
            val combined = (b0 shl 16) or (b1 shl 8) or b2

            sb.append(CHARS[(combined shr 18) and 0x3F])
            sb.append(CHARS[(combined shr 12) and 0x3F])

            // '=' replaces each character whose source byte was absent, so the output length is
            // always a multiple of four.
            if (i + 1 < data.size) {
                sb.append(CHARS[(combined shr 6) and 0x3F])
            } else {
                sb.append('=')
            }

            if (i + 2 < data.size) {
                sb.append(CHARS[combined and 0x3F])
            } else {
                sb.append('=')
            }
            i += 3
        }
        return sb.toString()
    }

    fun decode(str: String): ByteArray {
        // Every '=' is removed wherever it appears, and only outer whitespace is trimmed.
        val cleanStr = str.replace("=", "").trim()
        val out = mutableListOf<Byte>()

        var i = 0
        while (i < cleanStr.length) {
            // A character outside the alphabet is read as index 0, so it yields zero bits rather
            // than an error.
            val c0 = CHARS.indexOf(cleanStr[i]).coerceAtLeast(0)
            val c1 = if (i + 1 < cleanStr.length) CHARS.indexOf(cleanStr[i + 1]).coerceAtLeast(0) else 0
            val c2 = if (i + 2 < cleanStr.length) CHARS.indexOf(cleanStr[i + 2]).coerceAtLeast(0) else 0
            val c3 = if (i + 3 < cleanStr.length) CHARS.indexOf(cleanStr[i + 3]).coerceAtLeast(0) else 0

            val combined = (c0 shl 18) or (c1 shl 12) or (c2 shl 6) or c3

            out.add(((combined shr 16) and 0xFF).toByte())
            // A group of 2 to 4 characters yields one byte fewer than its length, e.g. "TQ" gives
            // one byte. A single leftover character still yields one byte.
            if (i + 2 < cleanStr.length) {
                out.add(((combined shr 8) and 0xFF).toByte())
            }
            if (i + 3 < cleanStr.length) {
                out.add((combined and 0xFF).toByte())
            }
            i += 4
        }
        return out.toByteArray()
    }
}
