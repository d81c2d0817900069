/*
 * Holds a continuation's final state: a result plus optional cancellation callbacks. A non-null
 * cause marks it cancelled, and dispatchCancellation runs the handler before onCancellation.
 */
package kotlinx.coroutines

internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    val isCancelled: Boolean get() = cancelCause != null

    fun dispatchCancellation(continuation: CancellableContinuationImpl<*>, cause: Throwable) {
        cancelHandler?.let { continuation.callCancelHandler(it, cause) }
        onCancellation?.let { continuation.callOnCancellation(it, cause) }
    }
}
