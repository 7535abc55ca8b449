// Stands in for the flow library's collector: j() takes one value.
package u4

fun interface e_2 {
    fun j(value: Any?, cont: f4.d_2<Any?>): Any?
}
