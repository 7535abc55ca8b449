// Stands in for the flow library's flow: f() hands each value to the collector.
package u4

fun interface d_2 {
    fun f(collector: e_2, cont: f4.d_2<Any?>): Any?
}
