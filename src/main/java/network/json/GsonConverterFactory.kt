/*
 * Plugs Gson into the Converter.Factory contract. Response JSON strings are parsed into the
 * requested type, and request objects are serialized to JSON and wrapped in a RequestBody.
 */
package network.json

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.lang.reflect.Type

class GsonConverterFactory(private val mGson: Gson) :
    Converter.Factory {

    override fun responseBodyConverter(
        toType: Type
    ): Converter<String, *>? {
        // The target type is captured once and reused on every convert call, and this factory
        // never returns null here.
        return GsonResponseConverter<Any?>(mGson, toType)
    }

    override fun requestBodyConverter(
        fromClass: Class<*>,
    ): Converter<Any?, RequestBody>? {
        // fromClass is not consulted, so one Gson serializer handles any value passed in.
        return GsonRequestBodyConverter<Any?>(mGson)
    }

    class GsonResponseConverter<T>(
        private val mGson: Gson,
        private val mTypeOfT: Type
    ) : Converter<String, T> {
        override fun convert(from: String): T {
            return mGson.fromJson(from, mTypeOfT) //这里可以去控制一个空值的处理
        }
    }

    class GsonRequestBodyConverter<T>(private val mGson: Gson) : Converter<T, RequestBody> {

        companion object {
            private const val MEDIA_TYPE = "application/json"
        }

        override fun convert(value: T): RequestBody {
            val jsonString: String = mGson.toJson(value)
            return jsonString.toRequestBody(MEDIA_TYPE.toMediaType())
        }
    }
}
