// Stands in for the runtime's launch and runBlocking builders. No dispatchers: a coroutine runs in the thread
// that starts or resumes it.
package r4

import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Returns nothing, unlike the coroutines library's launch, which returns the Job of the new
 * coroutine.
 */
fun launch(scope: t, block: (Any?, Any?) -> Any?) {
    val completion = Continuation<Any?>(EmptyCoroutineContext) { result ->
        val failure = result.exceptionOrNull() ?: return@Continuation
        if (failure is CancellationException) {
            scope.e().cancel(failure)
        } else {
            failure.printStackTrace()
            scope.e().cancel(CancellationException(failure.toString()).apply { initCause(failure) })
        }
    }
    try {
        block(scope, completion)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

fun runBlocking(block: (Any?, Any?) -> Any?, argument: Any? = null): Any? {
    val done = CompletableFuture<Any?>()
    val outcome = block(argument, Continuation<Any?>(EmptyCoroutineContext) { result ->
        result.fold(done::complete, done::completeExceptionally)
    })
    if (outcome !== COROUTINE_SUSPENDED) return outcome
    try {
        return done.get()
    } catch (e: ExecutionException) {
        throw e.cause!!
    }
}
