// Stands in for the data store's helpers: the update and the migrations' run.
package a

import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object a_2 {
    // Offers the update to the store's actor and returns the new value once handled.
    fun s(store: x.e0_2, transform: (Any?, Any?) -> Any?, cont: Continuation<Any?>): Any? = suspend {
        val ack = CompletableFuture<Any?>()
        store.actor.offer(x.p0_2(transform, ack))
        suspendCoroutine { waiter ->
            ack.whenComplete { value, failure ->
                if (failure == null) waiter.resume(value) else waiter.resumeWithException(failure)
            }
        }
    }.startCoroutineUninterceptedOrReturn(cont)

    // Hands each migration, in order, to the api.
    fun a(migrations: List<*>, api: x.l_2, cont: Continuation<Any?>): Any? {
        for (migration in migrations) api.updateData(migration as (Any?) -> Any?)
        return Unit
    }
}
