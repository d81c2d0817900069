/*
 * Checks the MD5 helper on a temporary file holding "abc": the full form is the known 32-character
 * hex digest of that text, and the short form is its first 16 characters.
 */
package com.oplus.lordenor.common

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class Md5UtilsTest {
    @Test
    fun shortFileHashIsTheFirstSixteenCharactersOfTheFullOne() {
        val file = File.createTempFile("md5", ".txt").apply { writeText("abc"); deleteOnExit() }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.computeFileMd5ByPath(file.path))
        assertEquals("900150983cd24fb0", Md5Utils.computeFileMd5ByPath(file.path, shortHex = true))
    }
}
