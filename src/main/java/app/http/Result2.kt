/*
 * A call outcome: loading, success with optional data, or an error holding its throwable.
 */
package app.http

sealed class Result2 {
    data class Success(val data: Any?) : Result2()
    data class Error(val throwable: Throwable) : Result2()
    class Loading : Result2()
}
