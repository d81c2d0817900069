package network.json

import okhttp3.RequestBody
import java.lang.reflect.Type

/**
 * Turns F into T (a JSON string into a type, a value into a request body).
 */
interface Converter<F, T> {
    fun convert(from: F): T

    interface Factory {
        fun responseBodyConverter(toType: Type): Converter<String, *>?

        fun requestBodyConverter(fromClass: Class<*>): Converter<Any?, RequestBody>?
    }
}
