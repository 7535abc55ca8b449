// Stands in for the flow library's flow: f() hands each value to the collector.
package u4

import kotlin.coroutines.Continuation

fun interface d_2 {
    fun f(collector: e_2, cont: Continuation<Any?>): Any?
}
