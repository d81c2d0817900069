package com.oplus.lordenor.common

import java.io.File

/**
 * Orders log files newest first (by last change, then by name, since day files are named
 * yyyy-MM-dd), so FileLogger keeps the first five.
 */
class LogFileComparator : Comparator<File> {
    override fun compare(first: File, second: File): Int {
        val byTime = second.lastModified().compareTo(first.lastModified())
        return if (byTime != 0) byTime else second.name.compareTo(first.name)
    }
}
