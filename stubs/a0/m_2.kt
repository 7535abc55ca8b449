// Stands in for the edit's transform: copies the preferences, lets the callback change the copy, returns it.
package a0

import kotlin.coroutines.Continuation

class m_2(private val callback: (Any?) -> Any?, completion: Continuation<Any?>?, index: Int) : (Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?): Any? = (a as b0.b_2).copy().also { callback(it) }
}
