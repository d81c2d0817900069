/*
 * Computes MD5 digests of files and strings as lowercase hex. File hashing reads in chunks, then
 * gives the 16-byte digest either to bytesToHex for 32 characters or to bytesToHex16 for the first
 * 16. String hashing always uses the full form. A failed file hash returns null, and a failed
 * string hash returns an empty string.
 */
package com.oplus.lordenor.common

import com.oplus.lordenor.common.IoUtils.closeQuietly
import com.oplus.lordenor.common.UxLog.TAG_COMMON
import com.oplus.lordenor.common.UxLog.errorWithException
import com.oplus.lordenor.common.UxLog.warnWithException
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

abstract class Md5Utils {

    companion object {

        private val hexChars = "0123456789abcdef".toCharArray()

        /**
         * Feeds each chunk to the digest while read() returns a positive count. Passing bs lets
         * one buffer be reused across files; otherwise a new 8 KB array is made per call. Any
         * exception, such as a missing file, is logged and gives null.
         */
        private fun computeFileMd5(file: File, shortHex: Boolean, bs: ByteArray?): String? {
            val buf = bs ?: ByteArray(8192)
            var stream: FileInputStream? = null
            try {
                stream = FileInputStream(file)
                val digest = MessageDigest.getInstance("MD5")
                var len = stream.read(buf)
                while (len > 0) {
                    digest.update(buf, 0, len)
                    len = stream.read(buf)
                }
                return if (shortHex) bytesToHex16(digest.digest()) else bytesToHex(digest.digest())
            } catch (e: Exception) {
                warnWithException(
                    TAG_COMMON,
                    "MD5Utils", "get md5 error: ${e.message}"
                )
                return null
            } finally {
                closeQuietly(stream, "MD5Utils")
            }
        }

        fun computeFileMd5ByPath(filePath: String, shortHex: Boolean = false, bs: ByteArray? = null): String? {
            return computeFileMd5(File(filePath), shortHex, bs)
        }

        /**
         * 字符串转换成MD5
         *
         */
        fun computeStringMd5(content: String): String {
            var md5 = ""
            try {
                val instance = MessageDigest.getInstance("MD5")
                // toByteArray() without an argument encodes with UTF-8, so equal text always
                // hashes the same.
                instance.update(content.toByteArray())
                md5 = bytesToHex(instance.digest()) ?: ""
            } catch (e: Exception) {
                errorWithException(
                    TAG_COMMON,
                    "MD5Utils", "getStringMD5 error: $e", exception = e)
            }
            return md5
        }

        /**
         * 只取md5加密后的前16位转换成md5
         *
         */
        private fun bytesToHex16(bytes: ByteArray?): String? {
            // Encodes bytes 0 to 7 as 16 hex characters, the first 16 of the full hash. Fewer
            // than 8 bytes throws inside the try, which logs and returns null.
            if (bytes != null) {
                try {
                    if (bytes.isNotEmpty()) {
                        val sb = StringBuilder()
                        for (index in 0..7) {
                            val b = bytes[index].toInt()
                            sb.append(hexChars[b ushr 4 and 0x0F])
                            sb.append(hexChars[b and 0x0F])
                        }
                        return sb.toString()
                    }
                } catch (e: Exception) {
                    warnWithException(
                        TAG_COMMON,
                        "MD5Utils", "encrypt error: ${e.message}"
                    )
                }
            }
            return null
        }

        private fun bytesToHex(bytes: ByteArray?): String? {
            if (bytes != null && bytes.isNotEmpty()) {
                // This local array shadows the companion's hexChars, hence this.hexChars below.
                // Each byte fills two slots, so a 16-byte digest gives 32 characters.
                val hexChars = CharArray(bytes.size * 2)
                var j = 0
                val length = bytes.size
                var i = 0
                while (i < length) {
                    // toInt() sign-extends, so byte 0xAB becomes -85 (0xFFFFFFAB). ushr 4 and the
                    // 0x0F mask keep 0xA, which gives "a", and the low mask keeps 0xB, which gives
                    // "b".
                    val b = bytes[i].toInt()
                    // chInt is the slot for the low nibble; j then jumps two past its start for
                    // the next byte.
                    val chInt = j + 1
                    hexChars[j] = this.hexChars[b ushr 4 and 0x0F]
                    j = chInt + 1
                    hexChars[chInt] = this.hexChars[b and 0x0F]
                    i += 1
                }
                return String(hexChars)
            }
            // Null or empty input gives null, which computeStringMd5 turns into "".
            return null
        }
    }
}
