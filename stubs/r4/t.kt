// Stands in for the runtime's coroutine scope: e() is its context, which holds its job.
package r4

interface t {
    fun e(): v0_2
}
