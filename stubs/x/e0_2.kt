// Stands in for the preferences data store: keeps the preferences in memory; updates go through its actor.
package x

import app.datastore.coroutine.DataStoreLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class e0_2(@JvmField val scope: r4.t, migrations: List<(Any?) -> Any?>) {
    @Volatile
    @JvmField
    var data = e_2(b0.b_2())

    @JvmField
    val actor = d3.g0_2(scope, DataStoreLambda(this, null, 8))

    // The data flow's collectors waiting for the data to change.
    private val waiting = mutableListOf<Continuation<Unit>>()

    init {
        r4.runBlocking(DataStoreLambda(migrations, null, 6), l_2(this))
    }

    // Emits the current data, then each new one.
    fun g(): v4.c_2 = v4.c_2(u4.d_2 { collector, cont ->
        suspend {
            var seen: e_2? = null
            while (true) {
                val now = data
                if (now === seen) {
                    suspendCoroutine { waiter ->
                        synchronized(waiting) {
                            if (data === now) {
                                waiting += waiter
                                return@suspendCoroutine
                            }
                        }
                        waiter.resume(Unit)
                    }
                } else {
                    seen = now
                    suspendCoroutineUninterceptedOrReturn<Any?> { collector.j(now.b, it) }
                }
            }
        }.startCoroutineUninterceptedOrReturn(cont)
    })

    // A transform that throws fails the message and changes nothing.
    private suspend fun update(message: p0_2) {
        val updated = try {
            suspendCoroutineUninterceptedOrReturn<Any?> { DataStoreLambda(message.transform, data, null).invoke(null, it) }
        } catch (e: Throwable) {
            message.ack.completeExceptionally(e)
            return
        }
        data = e_2(updated)
        message.ack.complete(updated)
        val woken = synchronized(waiting) { waiting.toList().also { waiting.clear() } }
        woken.forEach { it.resume(Unit) }
    }

    companion object {
        fun c(store: e0_2, message: p0_2, cont: Continuation<Any?>): Any? =
            suspend { store.update(message) }.startCoroutineUninterceptedOrReturn(cont)
    }
}
