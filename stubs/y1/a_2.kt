// Stands in for the runtime's result check: a failed result is thrown, any other value passes.
package y1

object a_2 {
    fun N(result: Any?) {
        if (result is d4.d_2) throw result.exception
    }
}
