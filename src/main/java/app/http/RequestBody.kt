/*
 * Models a request body either as form fields or as raw content with its type and an optional tag;
 * a null field map becomes empty, and reads return copies.
 */
package app.http

sealed class RequestBody {
    // 传null时使用空map
    class FormBody(fields: Map<String, String>?): RequestBody() {
        private val fieldMap: Map<String, String> = fields ?: emptyMap()

        val fields: Map<String, String>
            get() = fieldMap.toMap()
    }

    /**
     * 自定义contentType 和 content
     */
    class ContentBody(val contentType: String, val content: String, val tag: Any?): RequestBody()
}
