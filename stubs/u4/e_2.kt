// Stands in for the flow library's collector: j() takes one value.
package u4

import kotlin.coroutines.Continuation

fun interface e_2 {
    fun j(value: Any?, cont: Continuation<Any?>): Any?
}
