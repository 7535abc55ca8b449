// Stands in for the flow library's channel flow over an upstream flow.
package v4

import app.datastore.coroutine.DataStoreLambda
import kotlin.coroutines.Continuation

class c_2(@JvmField val h: u4.d_2) : b_2() {
    override fun a(scope: t4.p_2, cont: Continuation<Any?>): Any? = h.f({ value, _ -> scope.send(value) }, cont)

    override fun f(collector: u4.e_2, cont: Continuation<Any?>): Any? =
        DataStoreLambda(this, null, 4).invoke(u4.e_2 { value, next -> DataStoreLambda(collector, null, 5).invoke(value, next) }, cont)
}
