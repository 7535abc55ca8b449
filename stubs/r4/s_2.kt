// Stands in for the runtime's job key, under which a scope's context holds its job.
package r4

object s_2 {
    @JvmField
    val f: Any = this
}
