/*
 * Filters Android log output by logLevel and prefixes every tag with "UXNetwork::". NO_LOG prints
 * nothing, and LOG_NAME prints the message plus only the exception's class name. LOG_DETAIL
 * appends detailInfo and then either the full throwable or just its message. debug, warn and error
 * differ only in the printer they pass to logOutput and in whether the stack trace may be shown.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util

import android.util.Log

class LogUtils(val logLevel: Int) {

    companion object {
        // no log output
        const val NO_LOG = 0
        // log Name
        const val LOG_NAME = 1
        // log Detail
        const val LOG_DETAIL = 2

        /**
         * Gives an empty string for a null throwable or for a class with no canonical name, such
         * as an anonymous class.
         */
        private fun formatThrowable(throwable: Throwable?): String =
            throwable?.javaClass?.canonicalName ?: ""
    }

    fun debug(
        tag: String,
        message: String,
        detailInfo: String? = null,
        throwable: Throwable? = null
    ) = logOutput(
        tag, message, detailInfo, throwable,
        Log::d
    )

    fun warn(
        tag: String,
        message: String,
        detailInfo: String?,
        throwable: Throwable?
    ) = logOutput(tag, message, detailInfo, throwable, WarnLog)

    fun error(
        tag: String,
        message: String,
        detailInfo: String?,
        throwable: Throwable?
    ) = logOutput(
        tag, message, detailInfo, throwable,
        Log::e, true
    )

    @Suppress("LongParameterList")
    private fun logOutput(
        loggerName: String,
        message: String,
        detailInfo: String?,
        throwable: Throwable?,
        printFunction: (String, String, Throwable?) -> Int,
        displayThrowable: Boolean = false
    ) {
        // Any logLevel other than 0, 1 or 2 matches no branch, so nothing is logged.
        when (logLevel) {
            NO_LOG -> Unit
            // The throwable is passed as null, so no stack trace is printed even for error. For
            // example, an IOException adds the line "java.io.IOException".
            LOG_NAME -> printFunction(
                "UXNetwork::$loggerName",
                "$message\n${formatThrowable(throwable)}",
                null
            )
            LOG_DETAIL -> {
                // Only error sets displayThrowable, so only error hands the throwable itself to
                // the printer.
                if (displayThrowable) {
                    printFunction(
                        "UXNetwork::$loggerName",
                        "$message${detailInfo ?: ""}",
                        throwable
                    )
                } else {
                    // The message, the detail and the "throwable: " suffix are joined with no
                    // separator.
                    printFunction(
                        "UXNetwork::$loggerName",
                        "$message${detailInfo ?: ""}" +
                        (if (throwable != null) { "throwable: ${throwable.message}" } else { "" }),
                        null
                    )
                }
            }
        }
    }
}
