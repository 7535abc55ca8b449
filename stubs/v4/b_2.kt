// Stands in for the flow library's channel flow: a flow produced into a channel.
package v4

import kotlin.coroutines.Continuation

abstract class b_2 : u4.d_2 {
    // Sends all the flow's values to the scope.
    abstract fun a(scope: t4.p_2, cont: Continuation<Any?>): Any?
}
