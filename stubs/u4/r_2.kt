// Stands in for the flow library's first-value operator.
package u4

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object r_2 {
    // The flow's first value, or null when it ends with none; collection stops after it.
    fun c(flow: d_2, cont: Continuation<Any?>): Any? = suspend {
        val stop = CancellationException("The first value came")
        var first: Any? = null
        try {
            suspendCoroutineUninterceptedOrReturn<Any?> { flow.f({ value, _ -> first = value; throw stop }, it) }
        } catch (e: CancellationException) {
            if (e !== stop) throw e
        }
        first
    }.startCoroutineUninterceptedOrReturn(cont)
}
