// Stands in for the runtime's base of suspending lambdas: a continuation that runs n() when resumed.
package h4

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class g_2(arity: Int, private val completion: Continuation<Any?>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    open fun k(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        throw UnsupportedOperationException("k() is not overridden")

    abstract fun n(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        // This calls completion directly, while the library's base unrolls chains of completions
        // in a loop.
        val outcome = try {
            n(result.getOrElse { d4.d_2(it) })
        } catch (e: Throwable) {
            completion!!.resumeWith(Result.failure(e))
            return
        }
        if (outcome !== COROUTINE_SUSPENDED) completion!!.resumeWith(Result.success(outcome))
    }
}
