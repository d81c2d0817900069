package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Intermediate operator that transforms the upstream flow in some way (e.g. by changing its context).
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField
    public val upstream: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    /**
     * Both fast paths apply only to OPTIONAL_CHANNEL capacity. Any other capacity always goes
     * through a channel.
     */
    override suspend fun collect(collector: FlowCollector<T>) {
        // Fast path when we don't need to create an intermediate channel and can use our context
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectCtx = coroutineContext
            val newContext = collectCtx + context
            // Merging adds nothing new, so upstream is collected straight in the caller's
            // coroutine with no channel.
            if (newContext == collectCtx) {
                return collectSafely(collector)
            }
            // Only non-interceptor elements differ. Upstream runs undispatched in newContext, and
            // emissions are switched back to the caller's context.
            if (newContext[ContinuationInterceptor] == collectCtx[ContinuationInterceptor]) {
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // the general non-optimized case
        super.collect(collector)
    }

    /**
     * Channel path: each upstream value is sent into the producer scope.
     */
    override suspend fun collectTo(scope: ProducerScope<T>): Unit = collectSafely(SendingCollector(scope))

    // Collects upstream in newContext without dispatching, while emitting downstream in the original context
    private suspend fun collectWithContextUndispatched(
        collector: FlowCollector<T>,
        newContext: CoroutineContext
    ) = withContextUndispatched(
        newContext,
        collector.withUndispatchedContextCollector(coroutineContext),
        block = { collectSafely(it) }
    )

    /**
     * Collects the upstream flow into the given collector.
     */
    protected abstract suspend fun collectSafely(collector: FlowCollector<T>)

    override fun toString(): String = "$upstream -> ${super.toString()}"
}
