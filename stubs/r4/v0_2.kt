// Stands in for the runtime's job, also a scope whose context is itself.
package r4

import java.util.concurrent.CancellationException

class v0_2 : t {
    @Volatile
    private var cancellation: CancellationException? = null
    private val cancellationActions = mutableListOf<(CancellationException) -> Unit>()

    override fun e(): v0_2 = this

    fun a(key: Any): Any? = if (key === s_2.f) this else null

    fun F(): Boolean = cancellation == null

    fun x(): CancellationException = checkNotNull(cancellation) { "Job is still active" }

    /**
     * No children: cancel only records the cause and runs actions; a library job also cancels its
     * children.
     */
    fun cancel(cause: CancellationException = CancellationException("Job was cancelled")) {
        val actions = synchronized(this) {
            if (cancellation != null) return
            cancellation = cause
            cancellationActions.toList().also { cancellationActions.clear() }
        }
        actions.forEach { it(cause) }
    }

    fun invokeOnCancellation(action: (CancellationException) -> Unit) {
        val cause = synchronized(this) {
            if (cancellation == null) cancellationActions += action
            cancellation
        } ?: return
        action(cause)
    }
}
