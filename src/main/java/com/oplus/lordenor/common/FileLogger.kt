/*
 * Appends log lines to one file per day inside the directory given to setLogDirectory, doing all
 * file work on a single background HandlerThread. writeLog formats the line on the caller's thread
 * and posts it as message 1. LogWriterCallback opens the day's file lazily, writes and flushes
 * each line, and closes the writer after five idle seconds via message 2. Lines handled before
 * setLogDirectory is called are dropped.
 */
package com.oplus.lordenor.common

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Arrays

object FileLogger {

    private var logHandler : Handler?  = null
    private var logDirectory : File? = null

    private val timeFormat = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS")
    private val dateFormatForFile = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    @JvmStatic
    fun obtainLogHandler(): Handler {
        // The thread and Handler are created on first use, checked again inside the lock so that
        // concurrent first calls start only one thread.
        if (logHandler == null) {
            synchronized(dateFormatForFile) {
                if (logHandler == null) {
                    val fileLogThread = HandlerThread("file-logger").also { it.start() }
                    logHandler = Handler(fileLogThread.looper, LogWriterCallback())
                }
            }
        }
        return logHandler!!
    }

    @JvmStatic
    fun writeLog(tag: String, msg: String, e: Exception?) {
        val time = LocalDateTime.now().format(timeFormat)
        val pid = Process.myPid()
        val tid = Process.myTid()
        // Fields are separated by spaces: time, pid-tid, tag, message; an exception's stack trace
        // follows on new lines.
        val line1 = String.format("%s %s %s %s", time, "$pid-$tid", tag, msg)
        val line = if (e != null) {
            val stackTraceString = Log.getStackTraceString(e)
            "$line1\n$stackTraceString"
        } else {
            line1
        }
        // what 1：写入一行日志
        Message.obtain(obtainLogHandler(), 1, line).sendToTarget()
    }

    class LogWriterCallback : Handler.Callback {

        private var writer: PrintWriter? = null
        private var currentLogPath: String? = null
        private val tag = "LogWriterCallback"

        override fun handleMessage(msg: Message): Boolean {
            val root = logDirectory ?: return true
            when (msg.what) {
                1 -> {
                    val content = msg.obj as String
                    val date = LocalDateTime.now().format(dateFormatForFile)
                    val logFile = File(logDirectory, date)
                    val path = logFile.path
                    // A new date yields a new path, so at day rollover the previous writer is
                    // closed and the block below opens the new file.
                    if (path != currentLogPath) {
                        closeWriter()
                    }
                    try {
                        if (writer == null) {
                            currentLogPath = path
                            // currentLogPath is set before opening, so after a failed open the
                            // writer stays null and the next line retries with the same path.
                            val parentFile = logFile.parentFile ?: return true
                            if (!parentFile.exists()) {
                                parentFile.mkdirs()
                            }
                            if (!logFile.exists()) {
                                logFile.createNewFile()
                                // Cleanup runs only when a new file was just created, and that new
                                // file is among those sorted.
                                cleanOldLogs(root)
                            }
                            if (logFile.exists()) {
                                writer = PrintWriter(FileWriter(logFile, true))
                            } else {
                                Log.e(tag, "log file not exit ${logFile.path}")
                            }
                        }
                        writer?.println(content)
                        writer?.flush()
                        // 空闲 5 秒后关闭写入流
                        logHandler?.removeMessages(2)
                        logHandler?.sendEmptyMessageDelayed(2, 5 * 1000L)
                    } catch (e: Exception) {
                        Log.e(tag, "Error writing logs to file", e)
                        // The writer is dropped so that the next line reopens the file.
                        closeWriter()
                    }
                }
                2 -> {
                    closeWriter()
                }
            }
            return true
        }


        private fun closeWriter() {
            IoUtils.closeQuietly(writer, tag)
            writer = null
        }


        private fun cleanOldLogs(file: File?) {
            if (file == null || !file.isDirectory) {
                return
            }
            val files = file.listFiles() ?: return
            // In each directory the first five plain files in LogFileComparator order are kept and
            // the rest deleted. Subdirectories are cleaned separately and do not count, so with
            // seven files the sixth and seventh are removed.
            Arrays.sort(files, LogFileComparator())
            var count = 0
            for (f in files) {
                if (f.isDirectory) {
                    cleanOldLogs(f)
                } else {
                    // 只保留排序后的前 5 个日志文件
                    val next = count + 1
                    if (next > 5) {
                        f.delete()
                    } else {
                        count = next
                    }
                }
            }
        }

    }

    @JvmStatic
    fun setLogDirectory(logDirectory: File) {
        this.logDirectory = logDirectory
    }

}
