// Stands in for the collector that hands each value of an observed flow to a callback.
package p0

import kotlin.coroutines.Continuation

class a_2(index: Int, private val callback: r.a_2) : u4.e_2 {
    override fun j(value: Any?, cont: Continuation<Any?>): Any? = callback.onChanged(value as b0.b_2)
}
