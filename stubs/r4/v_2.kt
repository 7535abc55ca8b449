// Stands in for the runtime's cancellable continuation: the waiter a receiver parks in a channel cell.
package r4

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class v_2 private constructor(private val delegate: Continuation<Any?>) {
    // EMPTY until t() suspends (SUSPENDED) or the result comes first (the result itself).
    private val state = AtomicReference<Any?>(EMPTY)

    // Nothing to untie: a parked waiter is only ever resumed, by a send or by the channel's close.
    fun a(segment: t4.k_2, cell: Int) {}

    fun f(result: Any?) {
        if (state.compareAndSet(EMPTY, result)) return
        delegate.resumeWith(if (result is d4.d_2) Result.failure(result.exception) else Result.success(result))
    }

    fun B(value: Any?, onCancellation: ((Throwable) -> Unit)?) = f(value)

    fun A() {}

    fun t(): Any? {
        if (state.compareAndSet(EMPTY, SUSPENDED)) return COROUTINE_SUSPENDED
        return state.get().also { y1.a_2.N(it) }
    }

    companion object {
        private val EMPTY = Any()
        private val SUSPENDED = Any()

        fun c(delegate: Continuation<Any?>) = v_2(delegate)
    }
}
