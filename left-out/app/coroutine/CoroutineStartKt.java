/*
 * Starts a coroutine by intercepting it and resuming it once with Unit through a cancellable
 * dispatch. The coroutine can be built from a one-argument block, built from a receiver-taking
 * block, or passed in as an existing continuation. If creating, intercepting or resuming throws,
 * the shared failure path resumes the completion with that failure and then rethrows it. Both the
 * completion and the caller therefore see the error. The $default overload decides whether a
 * cancellation handler is passed on.
 */
package app.coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStartKt {
    // Resumes the completion with the failure, then rethrows it.
    public static final void failAndRethrow(Continuation completion, Throwable e) {
        // Throwing inside the try sends the error through the catch, so e, or anything resumeWith
        // throws first, leaves via sneakyThrow unchanged and undeclared.
        try {
            Result.Companion companion = Result.Companion;
            completion.resumeWith(Result.constructor_impl(ResultKt.createFailure(e)));
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void startCancellable(Function1 block, Continuation completion) {
        try {
            // The coroutine is created without a dispatcher and then intercepted, so its first
            // step is dispatched through the context's interceptor.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            failAndRethrow(completion, e);
        }
    }

    public static final void startCancellableWithReceiver(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Result.constructor_impl(Unit.INSTANCE), onCancellation);
        } catch (Throwable e) {
            failAndRethrow(completion, e);
        }
    }

    public static final void startCancellableContinuation(Continuation continuation, Continuation completion) {
        try {
            // The continuation already exists, so it is only intercepted, not created.
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            failAndRethrow(completion, e);
        }
    }

    public static void startCancellableWithReceiver$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object unused) {
        // Bit 4 of the mask marks the handler as omitted: mask 4 passes null, while mask 0 passes
        // onCancellation as given.
        startCancellableWithReceiver(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows a throwable without declaring the checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so thrown is thrown as is. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...) where the compiler needs a
        // throw.
        throw (T) thrown;
    }
}
