package executor

import java.util.concurrent.Executor

/**
 * Creates the wrapped executor on the first task, so an unused pool starts no threads.
 */
class LazyExecutor(factory: () -> Executor) : Executor {
    private val executor by lazy(factory)

    override fun execute(command: Runnable) = executor.execute(command)
}
