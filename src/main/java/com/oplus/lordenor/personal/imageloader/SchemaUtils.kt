/*
 * Builds and parses semicolon-separated key:value strings such as "schema:VIEW;cardType:3".
 * Parsing splits on ";" and then on ":", and returns the value of the first pair whose key matches
 * exactly.
 */
package com.oplus.lordenor.personal.imageloader

import android.text.TextUtils

object SchemaUtils {

    /**
     * 构建schema，目前系统级字段为
     * 1、schema:VIEW、IPC、LOCAL
     * 2、cardType
     */
    fun buildSchema(schema: String?, cardType: Any?): String {
        // A null argument is written as the text "null", e.g. buildSchema(null, 3) gives
        // "schema:null;cardType:3".
        return "schema:$schema;cardType:$cardType"
    }

    /**
     * 获取schema
     */
    fun getSchema(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }

        val items = url!!.split(";".toRegex()).toTypedArray()
        for (item in items) {
            val prop = item.split(":".toRegex()).toTypedArray()
            // Pairs that do not split into exactly two parts are skipped, so a value that itself
            // contains ":" can never be returned.
            if (prop.size != 2) {
                continue
            }
            if ("schema" == prop[0]) {
                return prop[1]
            }
        }

        // Null when no pair has the key; ImageLoaderUtils treats this as a parse failure.
        return null
    }

    fun getCardType(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }

        val items = url!!.split(";".toRegex()).toTypedArray()
        for (item in items) {
            val prop = item.split(":".toRegex()).toTypedArray()
            if (prop.size != 2) {
                continue
            }
            if ("cardType" == prop[0]) {
                return prop[1]
            }
        }

        return null
    }
}
